/*
 * Converts between a throwable and the failure form of a Result value. wrap builds the failure,
 * and unwrap rethrows it while letting every other value pass silently.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ResultHelpers {
    public static final Result.Failure wrap(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    /**
     * Any non-failure object, including null, returns without effect.
     */
    public static final void unwrap(Object obj) {
        if (obj instanceof Result.Failure) {
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
