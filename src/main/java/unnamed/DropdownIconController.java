package unnamed;

import android.widget.AutoCompleteTextView;

/**
 * The exposed-dropdown end-icon delegate (Material's DropdownMenuEndIconDelegate, package-private in
 * the library): only what DispatchRunnable2's default case reads after an edit.
 */
public abstract class DropdownIconController {
    /**
     * This is the text field whose popup the end icon opens and closes.
     */
    public AutoCompleteTextView autoCompleteView;
    public boolean popupDirty;
    /** When the dropdown popup was last dismissed, in milliseconds. */
    public long popupActivatedAt;

    /** Turns the end icon to match whether the dropdown shows. */
    public abstract void setIconChecked(boolean checked);
}
