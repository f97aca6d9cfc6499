package unnamed;

import android.util.SparseArray;
import android.view.View;

import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

/**
 * androidx.transition's TransitionValuesMaps, which is package-private in the library and can't be
 * named from here: a transition's captured values by view, transition name, view id and item id.
 */
public final class CapturedValues {
    /**
     * Values are keyed by view. The other three maps lead from an id, item id or transition name
     * back to a view, whose values are found here.
     */
    public final IndexedMap<View, CapturedViewValues> viewValues = new IndexedMap<>();
    public final SparseArray<View> idValues = new SparseArray<>();
    public final LongSparseArray<View> itemIdValues = new LongSparseArray<>();
    public final SimpleArrayMap<String, View> nameValues = new SimpleArrayMap<>();
}
