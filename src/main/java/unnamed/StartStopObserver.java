/*
 * Lifecycle observer that turns state saving on for a SavedStateRegistry when its owner starts and
 * off when it stops, ignoring all other events.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;
import kotlin.jvm.internal.Intrinsics;

public final class StartStopObserver implements LifecycleEventObserver {
    public final SavedStateRegistry target;

    public StartStopObserver(SavedStateRegistry target) {
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        SavedStateRegistry target = this.target;
        Intrinsics.checkNotNullParameter(target, "this$0");
        boolean started = true;
        // ON_START keeps started true and ON_STOP clears it; ON_CREATE, ON_RESUME and every other
        // event return before the registry is touched.
        if (event != Lifecycle.Event.ON_START) {
            started = false;
            if (event != Lifecycle.Event.ON_STOP) {
                return;
            }
        }
        // True after ON_START, false after ON_STOP. The flag is savedstate-internal; Java reaches it
        // by its JVM name.
        target.setAllowingSavingState$savedstate_release(started);
    }
}
