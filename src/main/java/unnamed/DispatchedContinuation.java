/*
 * Coroutine that runs inside its caller's scope and hands its outcome back to a wrapped
 * continuation. Completion states are turned into Result values with recoverResult before the
 * continuation is resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public class DispatchedContinuation<T> extends AbstractCoroutine<T> implements CoroutineStackFrame {

    public final Continuation<T> continuation;

    public DispatchedContinuation(Continuation<T> continuation, CoroutineContext coroutineContext) {
        // The two true flags attach this coroutine to the parent job from the context and start it
        // active.
        super(coroutineContext, true, true);
        this.continuation = continuation;
    }

    @Override // unnamed.BaseCoroutine
    public final boolean isScopedCoroutine() {
        return true;
    }

    @Override // unnamed.CallerFrame
    public final CoroutineStackFrame getCallerFrame() {
        // Links debugger stack traces to the caller's frame when the wrapped continuation provides
        // one.
        Continuation<T> continuation = this.continuation;
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame (R8 had dropped it)
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override // unnamed.BaseCoroutine
    public void afterCompletion(Object obj) {
        // Resumes through the intercepted continuation, so the caller continues on its own
        // dispatcher and honours cancellation; afterResume below resumes it directly instead.
        DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(this.continuation), CompletionStateKt.recoverResult(obj, this.continuation), null);
    }

    @Override // unnamed.BaseCoroutine
    public void afterResume(Object obj) {
        this.continuation.resumeWith(CompletionStateKt.recoverResult(obj, this.continuation));
    }
}
