package unnamed;

public class ListValuedMap<K, V> extends MultimapBase<K, V> implements ListValueMapping<K, V> {

    public ListValuedMap(BackingMap backingMap) {
        super(backingMap);
    }

    @Override
    public final ValueList<V> get(K k) {
        ValueList<V> values = (ValueList) this.map.get(k);
        if (values == null) {
            ValueList.Sentinel sentinel = ValueList.SENTINEL;
            values = ValueListImpl.EMPTY;
        }
        return values;
    }
}
