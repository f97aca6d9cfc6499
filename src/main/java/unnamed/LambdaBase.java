package unnamed;

import kotlin.jvm.internal.Lambda;

/**
 * Kotlin's lambda base class under the name that the recovered code uses.
 */
public abstract class LambdaBase<R> extends Lambda<R> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
