package unnamed;

/**
 * Adds indexed slot access on top of plain iteration.
 */
public interface IndexedIterable<T> extends TypedIterable<T> {
    vm getSlot(int i);
}
