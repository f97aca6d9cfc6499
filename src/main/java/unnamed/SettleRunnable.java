package unnamed;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Material SideSheetBehavior's settle lambda group; kind 2 settles the sheet to the state once
 * layout is done. The behaviour's startSettling is private, so run() goes through its public
 * setState, which settles at once when no layout is pending.
 */
public final class SettleRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final Object target;

    public SettleRunnable(int state, int kind, Object target) {
        this.state = state;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        ((SideSheetBehavior) this.target).setState(this.state);
    }
}
