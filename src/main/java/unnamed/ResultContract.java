/*
 * Base for a typed request and response contract: subclasses build the Intent to send from an
 * input and turn the returned Intent into an output.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultContract<I, O> {

    public static final class ImmediateResult<T> {
        public final T value;

        public ImmediateResult(T t) {
            this.value = t;
        }
    }

    /**
     * The default returns null, which means no answer is available without sending the Intent;
     * subclasses may override this to supply a result directly.
     */
    public ImmediateResult<O> getImmediateResult(Context context, I i) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract Intent createIntent(Context context, I i);

    public abstract O parseResult(Intent intent, int i);
}
