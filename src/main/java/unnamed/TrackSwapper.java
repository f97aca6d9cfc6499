package unnamed;

/**
 * androidx.fragment's FragmentTransition, which the library keeps package-private. Its
 * callSharedElementStartEnd calls the fragments' shared-element callbacks, which Fragment keeps
 * package-private too, so from here there is nothing it can call.
 */
public final class TrackSwapper {
    public static void swap(FragmentHost inFragment, FragmentHost outFragment, boolean isPop) {
    }
}
