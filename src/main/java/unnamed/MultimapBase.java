package unnamed;

import com.google.common.collect.ImmutableMap;

/**
 * Guava's ImmutableMultimap, whose constructor is package-private, so ListValuedMap can't extend it
 * from here: only the backing map that ListValuedMap reads.
 */
public abstract class MultimapBase<K, V> {
    public final ImmutableMap<K, ?> map;

    public MultimapBase(ImmutableMap<K, ?> map) {
        this.map = map;
    }
}
