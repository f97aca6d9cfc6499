package unnamed;

/**
 * The end-icon delegate that AnimationStartListener animates (Material's ClearTextEndIconDelegate,
 * which the library keeps package-private, so it can't be named from here): only what that
 * listener reads.
 */
public class PlayerOverlay {
    public Controller controller;

    /** The delegate's end-icon layout (Material's package-private EndCompoundLayout). */
    public interface Controller {
        void setAnimating(boolean animating);
    }
}
