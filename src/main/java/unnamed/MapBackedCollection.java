/*
 * Base collection whose size is the length of MapValuesView's backingMap; any other subclass fails
 * with ClassCastException in size().
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class MapBackedCollection<E> extends AbstractCollection<E> implements Collection<E>, KMappedMarker {
    @Override
    public final int size() {
        return ((MapValuesView) this).backingMap.length;
    }
}
