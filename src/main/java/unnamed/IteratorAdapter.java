package unnamed;

import java.util.Iterator;

public final class IteratorAdapter implements wn0<Object> {
    public final Iterator source;

    public IteratorAdapter(Iterator source) {
        this.source = source;
    }

    @Override
    public final Iterator<Object> iterator() {
        // Always the same iterator, so it can be walked only once; a second call resumes where the
        // first stopped.
        return this.source;
    }
}
