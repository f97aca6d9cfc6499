package unnamed;

import android.content.Intent;

public abstract class ResultContract<I, O> {

    public static final class ImmediateResult<T> {
        public final T value;

        public ImmediateResult(T t) {
            this.value = t;
        }
    }

    /**
     * By default there is no immediate result (null), so the intent is always launched. Subclasses
     * can override this to skip the launch.
     */
    public ImmediateResult<O> getImmediateResult(HostContext context, I i) {
        Intrinsics.checkNotNullParameter("context", context);
        return null;
    }

    public abstract Intent createIntent(HostContext context, I i);

    public abstract O parseResult(Intent intent, int i);
}
