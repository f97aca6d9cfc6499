package unnamed;

/**
 * androidx.fragment's DefaultSpecialEffectsController, which the library keeps package-private;
 * ViewRemovalTask only checks that it is there.
 */
public abstract class TransitionHost {
}
