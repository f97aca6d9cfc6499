package unnamed;

/**
 * The end callback of androidx.transition's TransitionListener, taking a ViewTransition since the
 * served listener takes the library's own Transition.
 */
public interface TransitionEndListener {
    /**
     * This takes a ViewTransition, not the library's Transition, so the library's listeners can't
     * be passed here.
     */
    void onTransitionEnd(ViewTransition transition);
}
