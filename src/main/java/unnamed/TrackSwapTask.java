/*
 * Runnable that calls FragmentTransition.callSharedElementStartEnd with the items of two tracker
 * nodes and the enabled flag; the scope passed to the constructor is not kept.
 */
package unnamed;

public final class TrackSwapTask implements Runnable {
    public final Tracker.TrackerNode left;
    public final Tracker.TrackerNode right;
    public final boolean enabled;

    public TrackSwapTask(Tracker.TrackerNode leftNode, Tracker.TrackerNode rightNode, boolean enabled, Scope scope) {
        this.left = leftNode;
        this.right = rightNode;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        FragmentTransition.callSharedElementStartEnd(this.left.item, this.right.item, this.enabled);
    }
}
