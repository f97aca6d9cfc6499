package unnamed;

import android.widget.AutoCompleteTextView;

public final class DismissListener implements AutoCompleteTextView.OnDismissListener {
    public final bn owner;

    public DismissListener(bn owner) {
        this.owner = owner;
    }

    @Override // android.widget.AutoCompleteTextView.OnDismissListener
    public final void onDismiss() {
        bn owner = this.owner;
        // Records that the dropdown was dismissed and when, before t(false) runs, so t sees the
        // new state.
        owner.m = true;
        owner.o = System.currentTimeMillis();
        owner.t(false);
    }
}
