package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class wi0 extends Lambda implements Function0 {
    public final CertificatePinner d;
    public final Handshake e;
    public final Address f;

    public wi0(CertificatePinner naVar, Handshake axVar, Address m2Var) {
        super(0);
        this.d = naVar;
        this.e = axVar;
        this.f = m2Var;
    }

    /**
     * Fails through Intrinsics.checkNotNull before the certificate list is built when the pinner's
     * chain cleaner is absent (OkHttp-internal; Java reaches it by its JVM name).
     */
    @Override
    public final Object invoke() {
        CertificateChainCleaner o0Var = this.d.getCertificateChainCleaner$okhttp();
        Intrinsics.checkNotNull(o0Var);
        List<Certificate> list = this.e.peerCertificates();
        try {
            return o0Var.clean(list, this.f.url().host());
        } catch (SSLPeerUnverifiedException e) {
            // Rethrown as it is, unchecked, as the Kotlin lambda lets it through.
            ResultHelpers.unwrap(ResultHelpers.wrap(e));
            return null;
        }
    }
}
