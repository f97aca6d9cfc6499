/*
 * Presents one iterator as a Kotlin Sequence; each iterator() call returns that same shared
 * iterator, so elements are consumed once.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IteratorAdapter implements Sequence<Object> {
    public final Iterator source;

    public IteratorAdapter(Iterator source) {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        return this.source;
    }
}
