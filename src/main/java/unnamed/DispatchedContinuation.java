package unnamed;

public class DispatchedContinuation<T> extends BaseCoroutine<T> implements CallerFrame {

    public final Continuation<T> continuation;

    public DispatchedContinuation(Continuation<T> continuation, CoroutineContext coroutineContext) {
        super(coroutineContext, true);
        this.continuation = continuation;
    }

    @Override // unnamed.BaseCoroutine
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override // unnamed.CallerFrame
    public final CallerFrame getCallerFrame() {
        Continuation<T> continuation = this.continuation;
        // The caller frame is exposed only when the wrapped continuation can provide one.
        if (continuation instanceof CallerFrame) {
            return (CallerFrame) continuation;
        }
        return null;
    }

    @Override // unnamed.BaseCoroutine
    public void resumeCancellable(Object obj) {
        // Resumes through the intercepted continuation, so the result is delivered on that
        // continuation's dispatcher.
        PathShape.resumeCancellableWith(BuildersKt.intercepted(this.continuation), PathShape.recoverResult(obj), null);
    }

    @Override // unnamed.BaseCoroutine
    public void afterResume(Object obj) {
        // Resumes the wrapped continuation directly with the recovered result, without
        // dispatching.
        this.continuation.resumeWith(PathShape.recoverResult(obj));
    }
}
