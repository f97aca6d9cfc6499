package unnamed;

import android.widget.EditText;

/**
 * The password end-icon delegate (Material's PasswordToggleEndIconDelegate, package-private in the
 * library): only what MultiActionClickListener's default case reads.
 */
public class PasswordToggleDelegate {
    public EditText editText;

    /** Brings the eye icon up to date with the field's visibility, after a toggle. */
    public void refreshIconState() {
    }
}
