package unnamed;

import java.io.IOException;

/**
 * Passes I/O failures to onException instead of throwing them. close and flush ignore failed and
 * still call the delegate, so onException can run more than once.
 */
public final class ErrorHandlingSink extends ForwardingSink {
    public boolean failed;
    public final Transform<IOException, Unit> onException;

    public ErrorHandlingSink(Sink sink, ErrorCallback errorCallback) {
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
    public final void write(Buffer buffer, long byteCount) {
        // After any failure, writes are dropped. Skipping the bytes still drains the caller's
        // buffer, as a successful write would.
        if (this.failed) {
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
