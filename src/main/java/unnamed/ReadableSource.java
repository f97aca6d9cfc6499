package unnamed;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

/**
 * A closeable byte source that fills a Buffer and exposes its own Timeout.
 */
public
interface ReadableSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
