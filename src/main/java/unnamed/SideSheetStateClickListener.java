package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One class serves two roles: a view predicate that moves a side sheet to a state, and a player
 * listener event.
 */
public final class SideSheetStateClickListener implements ListenerSet.Event, ViewPredicate {
    public final Object target;
    public final int state;

    public SideSheetStateClickListener(int state, Object target) {
        this.target = target;
        this.state = state;
    }

    @Override
    public final boolean test(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.target;
        sideSheetBehavior.getClass();
        int state = this.state;
        // Dragging and settling come only from user input or animation, so requesting them here is
        // rejected.
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("STATE_" + (state == 1 ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        // The behaviour's viewRef is private in Material; the command is set on the sheet view itself,
        // so the view it runs on is the one viewRef holds.
        Reference reference = new WeakReference<>(view);
        // With no attached view yet, the state is set directly and no animation runs.
        if (reference == null || reference.get() == null) {
            // setStateInternal is package-private; setState, with no view, sets the state the same way.
            sideSheetBehavior.setState(state);
            return true;
        }
        View view2 = (View) reference.get();
        final SettleRunnable settleRunnable = new SettleRunnable(state, 2, sideSheetBehavior);
        ViewParent parent = view2.getParent();
        // While the parent has a layout pending and the view is attached, settling is posted so it
        // runs after layout; otherwise it runs at once.
        if (parent != null && parent.isLayoutRequested()) {
            if (ViewCompat.isAttachedToWindow(view2)) {
                view2.post(settleRunnable);
                return true;
            }
        }
        settleRunnable.run();
        return true;
    }

    @Override
    public final void invoke(Object obj) {
        // Here target must be a MediaItem and the event object a Player.Listener, or the casts
        // fail.
        ((Player.Listener) obj).onMediaItemTransition((MediaItem) this.target, this.state);
    }
}
