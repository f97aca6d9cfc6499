/*
 * Okio sink wrapper that reports IOExceptions from the wrapped sink through a callback instead of
 * throwing them. A failure in close, flush or write sets a flag and hands the exception to the
 * callback, and from then on writes stop reaching the wrapped sink.
 */
package unnamed;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class ErrorHandlingSink extends ForwardingSink {
    /**
     * Sticky: set on any failure and never cleared, so one failure disables all later writes.
     */
    public boolean failed;
    public final Function1<IOException, Unit> onException;

    public ErrorHandlingSink(Sink sink, Function1<IOException, Unit> errorCallback) {
        super(sink);
        this.onException = errorCallback;
    }

    @Override
    public final void close() {
        try {
            // never taken; declares the IOException handled below
            if (false) {
                throw (IOException) null;
            }
            super.close();
        } catch (IOException e) {
            this.failed = true;
            this.onException.invoke(e);
        }
    }

    @Override
    public final void flush() {
        try {
            if (false) {
                throw (IOException) null;
            }
            super.flush();
        } catch (IOException e) {
            this.failed = true;
            this.onException.invoke(e);
        }
    }

    @Override
    public final void write(Buffer buffer, long byteCount) throws IOException {
        if (this.failed) {
            // Consumes the bytes from the caller's buffer as a successful write would, so the
            // caller sees them gone and gets no exception.
            buffer.skip(byteCount);
            return;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            super.write(buffer, byteCount);
        } catch (IOException e) {
            this.failed = true;
            this.onException.invoke(e);
        }
    }
}
