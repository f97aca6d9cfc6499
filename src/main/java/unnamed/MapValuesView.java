package unnamed;

/**
 * The subclass that MapBackedCollection.size reads (the stdlib's EnumEntriesList, internal to the
 * stdlib with a private array): only that array.
 */
public abstract class MapValuesView<E> extends MapBackedCollection<E> {
    public final Object[] backingMap;

    public MapValuesView(Object[] backingMap) {
        this.backingMap = backingMap;
    }
}
