package unnamed;

/**
 * androidx.transition's AutoTransition, SceneTransitionManager's default. The served AutoTransition
 * is a library Transition, not a ViewTransition, so this one has nothing of its own.
 */
public class DefaultTransition extends ViewTransition {
}
