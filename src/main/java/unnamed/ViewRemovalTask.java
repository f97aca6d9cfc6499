/*
 * Runnable that completes one pending removal. If the tracked node is still in the shared pending
 * list, it is taken out and its listener is told that the node's fragment view was removed.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewRemovalTask implements Runnable {
    public final TransitionHost owner;
    public final List pending;
    public final Tracker.TrackerNode transition;

    public ViewRemovalTask(TransitionHost transitionHost, ArrayList arrayList, Tracker.TrackerNode trackerNode) {
        this.owner = transitionHost;
        this.pending = arrayList;
        this.transition = trackerNode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list = this.pending;
        Tracker.TrackerNode trackerNode = this.transition;
        // The membership check makes the task idempotent: a second run, or a node already removed
        // from the list, does nothing.
        if (list.contains(trackerNode)) {
            list.remove(trackerNode);
            this.owner.getClass();
            View view = trackerNode.fragment.getView();
            trackerNode.listener.onRemoved(view);
        }
    }
}
