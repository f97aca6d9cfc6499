package unnamed;

import java.nio.ByteBuffer;

import androidx.emoji2.text.flatbuffer.Utf8;

public class ByteTable {
  public int vtableOffset;
  public int vtableLength;
  public ByteBuffer buffer;
  public int position;

  /**
   * Every construction checks the shared codec, so the first table made creates it.
   */
  public ByteTable() {
    // Lazily creates the shared UTF-8 codec.
    Utf8.getDefault();
  }

  /**
   * Returns the vtable entry at voffset, or 0 if voffset lies outside the vtable.
   */
  public final int getVtableEntry(int voffset) {
    // The entry is a signed 16-bit read in the buffer's own byte order, widened to int.
    return voffset < this.vtableLength
        ? (int)this.buffer.getShort(this.vtableOffset + voffset)
        : 0;
  }
}
