package unnamed;

import java.security.cert.Certificate;
import java.util.List;

public final class wi0 extends p40 implements uu {
    public final na d;
    public final ax e;
    public final m2 f;

    public wi0(na naVar, ax axVar, m2 m2Var) {
        super(0);
        this.d = naVar;
        this.e = axVar;
        this.f = m2Var;
    }

    /**
     * Fails through k20.c before the certificate list is built when d.b is absent.
     */
    @Override
    public final Object invoke() {
        o0 o0Var = this.d.b;
        k20.c(o0Var);
        List<Certificate> list = this.e.a();
        return o0Var.b(this.f.i.d, list);
    }
}
