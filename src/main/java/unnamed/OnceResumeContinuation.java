/*
 * Wraps a coroutine continuation so it can be resumed at most once, and so that a value arriving
 * before the caller suspends can be returned directly. The result field moves from UNDECIDED
 * either to the value, when the resume comes first, or to COROUTINE_SUSPENDED, when the await
 * comes first. From the suspended state it then moves to RESUMED once the value has been forwarded
 * to the delegate. awaitResult and resumeWith change the state only through compare-and-set. The
 * context and caller frame both come from the delegate.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class OnceResumeContinuation<T> implements Continuation<T>, CoroutineStackFrame {
    /**
     * A single updater over the volatile result field, shared by every instance.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final AtomicReferenceFieldUpdater<OnceResumeContinuation<?>, Object> resultUpdater = (AtomicReferenceFieldUpdater) AtomicReferenceFieldUpdater.newUpdater(OnceResumeContinuation.class, Object.class, "result");

    public final Continuation<T> delegate;
    private volatile Object result;

    @SuppressWarnings("unchecked")
    public OnceResumeContinuation(Continuation<? super T> delegate) {
        CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
        this.delegate = (Continuation<T>) delegate;
        this.result = undecided;
    }

    /**
     * Called by the suspending code after it has handed this continuation out. If resumeWith(42)
     * already ran, the field holds 42 and 42 is returned. Otherwise the CAS stores
     * COROUTINE_SUSPENDED and returns that marker so the caller suspends, and the later resume
     * goes straight to the delegate.
     */
    public final Object awaitResult() {
        Object obj = this.result;
        CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
        if (obj == undecided) {
            AtomicReferenceFieldUpdater<OnceResumeContinuation<?>, Object> atomicReferenceFieldUpdater = resultUpdater;
            CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(this, undecided, coroutineSuspended)) {
                    return coroutineSuspended;
                }
            } while (atomicReferenceFieldUpdater.get(this) == undecided);
            obj = this.result;
        }
        // RESUMED means the value has already been passed to the delegate, so the caller must
        // still report suspension.
        if (obj == CoroutineSingletons.RESUMED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        if (obj instanceof Result.Failure) {
            // sneakyThrow never returns; its RuntimeException return type only lets this be
            // written as a throw. A failure result is rethrown instead of being returned.
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
        return obj;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation<T> continuation = this.delegate;
        // Returns null when the delegate keeps no stack frame.
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // kotlin.coroutines.jvm.internal.CoroutineStackFrame (R8 had dropped it)
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final void resumeWith(Object obj) {
        while (true) {
            Object obj2 = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            // The field is already set, and only the suspended state may go on. A stored value or
            // RESUMED means this is a second resume.
            if (obj2 != undecided) {
                CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                if (obj2 != coroutineSuspended) {
                    throw new IllegalStateException("Already resumed");
                }
                AtomicReferenceFieldUpdater<OnceResumeContinuation<?>, Object> atomicReferenceFieldUpdater = resultUpdater;
                CoroutineSingletons resumed = CoroutineSingletons.RESUMED;
                do {
                    // Only the thread that wins this CAS forwards the result, so the delegate is
                    // resumed at most once.
                    if (atomicReferenceFieldUpdater.compareAndSet(this, coroutineSuspended, resumed)) {
                        this.delegate.resumeWith(obj);
                        return;
                    }
                } while (atomicReferenceFieldUpdater.get(this) == coroutineSuspended);
            } else if (resultUpdater.compareAndSet(this, undecided, obj)) {
                return;
            }
        }
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
