/*
 * A multimap whose get always returns an ImmutableList, falling back to an empty one when the
 * inherited map has no entry for the key.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class ListValuedMap<K, V> extends MultimapBase<K, V> implements ListValueMapping<K, V> {

    public ListValuedMap(ImmutableMap backingMap) {
        super(backingMap);
    }

    @Override
    public final ImmutableList<V> get(K k) {
        // The cast assumes every value stored in the inherited map is an ImmutableList.
        ImmutableList<V> values = (ImmutableList) this.map.get(k);
        if (values == null) {
            values = ImmutableList.of();
        }
        return values;
    }
}
