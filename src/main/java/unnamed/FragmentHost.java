package unnamed;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * androidx.fragment's Fragment under the name the pieces use. They also read Fragment state that
 * the library keeps package-private (its animation info and container, setAnimations), so that part
 * is declared here, with only what they read.
 */
public abstract class FragmentHost extends Fragment {
    public AnimationInfo animationInfo;
    public ViewGroup container;

    public abstract void setAnimations(int enter, int exit, int popEnter, int popExit);

    /** Fragment's package-private AnimationInfo: the transition and the four animations. */
    public static final class AnimationInfo {
        public int transition;
        public int enterAnim;
        public int exitAnim;
        public int popEnterAnim;
        public int popExitAnim;
    }
}
