package unnamed;

import androidx.transition.TransitionValues;

/**
 * androidx.transition's TransitionValues (the view and its captured values) under the name
 * SceneTransitionManager uses.
 */
public class CapturedViewValues extends TransitionValues {
}
