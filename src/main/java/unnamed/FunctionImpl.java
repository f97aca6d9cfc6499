package unnamed;

/**
 * kotlin.jvm.internal.Lambda under the name LiveStreamSelectListener uses for it.
 */
public abstract class FunctionImpl<R> extends kotlin.jvm.internal.Lambda<R> {
    public FunctionImpl(int arity) {
        super(arity);
    }
}
