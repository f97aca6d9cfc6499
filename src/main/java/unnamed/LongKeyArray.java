package unnamed;

import androidx.collection.LongSparseArray;

/**
 * androidx.collection's LongSparseArray under the name SceneTransitionManager uses.
 */
public class LongKeyArray<E> extends LongSparseArray<E> {
}
