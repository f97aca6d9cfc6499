package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * androidx.collection's ArrayMap under the name SceneTransitionManager uses.
 */
public class IndexedMap<K, V> extends ArrayMap<K, V> {
    public IndexedMap() {
    }

    public IndexedMap(SimpleArrayMap<K, V> map) {
        super(map);
    }
}
