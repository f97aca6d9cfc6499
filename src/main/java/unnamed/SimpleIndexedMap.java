package unnamed;

import androidx.collection.SimpleArrayMap;

/**
 * androidx.collection's SimpleArrayMap under the name SceneTransitionManager uses.
 */
public class SimpleIndexedMap<K, V> extends SimpleArrayMap<K, V> {
}
