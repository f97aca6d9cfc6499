package unnamed;

/**
 * The end-icon delegate that AnimationStartListener animates (Material's ClearTextEndIconDelegate,
 * which the library keeps package-private, so it can't be named from here): only what that
 * listener and MultiActionClickListener read.
 */
public class ClearTextEndIconDelegate {
    /**
     * This is the layout told through setAnimating while the end icon animates. The field is null
     * until assigned.
     */
    public Controller controller;
    /** The text field whose content the clear icon empties (MultiActionClickListener case 3). */
    public android.widget.EditText editText;

    /** Brings the icon up to date with the field, after a clear. */
    public void refreshState() {
    }

    /** The delegate's end-icon layout (Material's package-private EndCompoundLayout). */
    public interface Controller {
        void setAnimating(boolean animating);
    }
}
