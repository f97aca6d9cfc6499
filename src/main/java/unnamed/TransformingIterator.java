package unnamed;

import java.util.Iterator;

/**
 * Guava's TransformedIterator, which is package-private in com.google.common.collect and can't be
 * extended from here: only the constructor and the member that MapValueIterator overrides.
 */
public abstract class TransformingIterator {
    public final Iterator backingIterator;

    public TransformingIterator(Iterator backingIterator) {
        // The iterator is stored as given, not copied, so advancing it advances the caller's own
        // iterator.
        this.backingIterator = backingIterator;
    }

    public abstract Object transform(Object from);
}
