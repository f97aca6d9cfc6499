/*
 * Base for a removable iterator over positions 0 to size-1. Subclasses supply get and removeAt,
 * while cursor and size track the walk and canRemove allows one remove after each next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMutableIterator;

public abstract class IndexedIterator<T> implements Iterator<T>, KMutableIterator {
    public boolean canRemove;
    public int cursor;
    public int size;

    public IndexedIterator(int i) {
        this.size = i;
    }

    public abstract T get(int i);

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final T next() {
        if (hasNext()) {
            T t = get(this.cursor);
            this.cursor++;
            this.canRemove = true;
            return t;
        }
        throw new NoSuchElementException();
    }

    public abstract void removeAt(int i);

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Moves the cursor back onto the returned element and reduces size by one, so the next
            // call reads that same index and hasNext stops one element earlier. For example, with
            // size 3 and cursor 1 after next(), remove leaves cursor 0 and size 2.
            int i = this.cursor - 1;
            this.cursor = i;
            removeAt(i);
            this.size--;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException("Call next() before removing an element.".toString());
    }
}
