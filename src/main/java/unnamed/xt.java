package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * androidx.fragment's FragmentTransition, which is package-private in the library, so its
 * setViewVisibility (b) can't be called from here: the same thing through View's public setter.
 */
final class xt {
    static void b(ArrayList<View> views, int visibility) {
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }
}
