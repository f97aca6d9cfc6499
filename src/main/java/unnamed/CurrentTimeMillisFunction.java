/*
 * Wraps System.currentTimeMillis as a Kotlin zero-argument function reference, with one shared
 * INSTANCE whose arity, owner, name and JVM signature describe that method.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeMillisFunction extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeMillisFunction INSTANCE = new CurrentTimeMillisFunction(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        // Boxes the long clock reading, because Function0 returns an Object.
        return Long.valueOf(System.currentTimeMillis());
    }
}
