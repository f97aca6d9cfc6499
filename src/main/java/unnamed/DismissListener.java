package unnamed;

import android.widget.AutoCompleteTextView;

public final class DismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownIconController owner;

    public DismissListener(DropdownIconController owner) {
        this.owner = owner;
    }

    @Override // android.widget.AutoCompleteTextView.OnDismissListener
    public final void onDismiss() {
        // Records the dismissal and its time before setIconChecked(false) runs, so it sees the
        // new state.
        owner.popupDirty = true;
        owner.popupActivatedAt = System.currentTimeMillis();
        owner.setIconChecked(false);
    }
}
