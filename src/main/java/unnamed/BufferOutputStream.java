package unnamed;

import java.io.OutputStream;

public final class BufferOutputStream extends OutputStream {
    public final DataBuffer buffer;

    public BufferOutputStream(DataBuffer dataBuffer) {
        this.buffer = dataBuffer;
    }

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
        Checks.checkParameterNotNull("data", bArr);
        this.buffer.write(bArr, i, i2);
    }
}
