/*
 * Map of lists backed by an empty ImmutableMap, with one shared EMPTY instance.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

public final class EmptyCache extends ListValuedMap<Object, Object> {
    public static final EmptyCache EMPTY = new EmptyCache();

    public EmptyCache() {
        super(ImmutableMap.of());
    }
}
