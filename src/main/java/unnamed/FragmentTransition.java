package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * androidx.fragment's FragmentTransition, which the library keeps package-private. Its
 * callSharedElementStartEnd calls the fragments' shared-element callbacks, which Fragment keeps
 * package-private too, so from here there is nothing it can call.
 */
public final class FragmentTransition {
    public static void callSharedElementStartEnd(FragmentHost inFragment, FragmentHost outFragment, boolean isPop) {
    }

    static void setViewVisibility(ArrayList<View> views, int visibility) {
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }
}
