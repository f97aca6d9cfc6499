package unnamed;

import android.view.View;

/**
 * androidx.fragment's SpecialEffectsController, which the library keeps package-private: only the
 * operation state that TrackSwapTask and ViewRemovalTask read.
 */
public abstract class Tracker {
    /** An operation: its fragment and its final state. */
    public static class TrackerNode {
        /**
         * No constructor sets these fields, so they stay null until a caller fills them in.
         */
        public FragmentHost item;
        public FragmentHost fragment;
        public Listener listener;
    }

    /** The operation's final state, applied to the fragment's view. */
    public interface Listener {
        void onRemoved(View view);
    }
}
