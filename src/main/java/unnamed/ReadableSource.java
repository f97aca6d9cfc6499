package unnamed;

import java.io.Closeable;

/**
 * A closeable byte source that fills a Buffer and exposes its own IoTimeout.
 */
public
interface ReadableSource extends Closeable {
    long read(Buffer sink, long byteCount);

    IoTimeout timeout();
}
