/*
 * Adapts an okio Buffer to the java.io.OutputStream interface: every write goes straight into the
 * wrapped buffer, so the written bytes can be read back from that same Buffer.
 */
package unnamed;

import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;

public final class BufferOutputStream extends OutputStream {
    public final Buffer buffer;

    public BufferOutputStream(Buffer dataBuffer) {
        this.buffer = dataBuffer;
    }

    /**
     * Close and flush do nothing because writes land in memory at once, so the stream can still be
     * written after close.
     */
    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
    }

    @Override // java.io.OutputStream, java.io.Flushable
    public final void flush() {
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.buffer + ".outputStream()";
    }

    @Override // java.io.OutputStream
    public final void write(int i) {
        this.buffer.writeByte(i);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bArr, int i, int i2) {
        Intrinsics.checkNotNullParameter(bArr, "data");
        this.buffer.write(bArr, i, i2);
    }
}
