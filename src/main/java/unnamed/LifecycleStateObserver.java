/*
 * Lifecycle observer that calls a() twice on its SessionHolder for every event.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final SessionHolder handler;

    public LifecycleStateObserver(SessionHolder handler) {
        this.handler = handler;
    }

    @Override
    public final void onStateChanged(LifecycleOwner baseLifecycleOwner, Lifecycle.Event event) {
        // The event type and owner are never inspected, so every transition triggers both calls,
        // one after the other.
        SessionHolder holder = this.handler;
        holder.a();
        holder.a();
    }
}
