/*
 * Lifecycle observer that cancels pending input events on the host's view when an ON_STOP event
 * arrives.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class FragmentStopObserver implements LifecycleEventObserver {
    public final FragmentHost fragment;

    public FragmentStopObserver(FragmentHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(LifecycleOwner baseLifecycleOwner, Lifecycle.Event event) {
        View view;
        // Every other event is ignored, and so is ON_STOP when the host's getView returns null.
        if (event != Lifecycle.Event.ON_STOP || (view = this.fragment.getView()) == null) {
            return;
        }
        view.cancelPendingInputEvents();
    }
}
