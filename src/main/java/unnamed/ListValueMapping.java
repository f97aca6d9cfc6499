package unnamed;

import java.util.List;

/**
 * Guava's ListMultimap, reduced to the one member that ListValuedMap implements (ListValuedMap
 * can't be a whole Guava multimap, see MultimapBase).
 */
public interface ListValueMapping<K, V> {
    List<V> get(K key);
}
