/*
 * Growable circular queue of ints whose capacity is always a power of two, so indexes wrap with a
 * bitwise AND against mask instead of a modulo. addLast writes at tail; get reads relative to
 * head.
 */
package unnamed;

import kotlin.collections.ArraysKt;

public final class IntRingBuffer {
  public int head;
  public int tail;
  public int mask;
  public int[] elements;

  public IntRingBuffer() {
    int capacity = 8;
    // 8 is already a power of two, so the capacity stays 8.
    if (Integer.bitCount(8) != 1) {
      capacity = Integer.highestOneBit(7) << 1;
    }
    mask = capacity - 1;
    elements = new int[capacity];
  }

  public final void addLast(int value) {
    int[] elements = this.elements;
    int tail = this.tail;
    elements[tail] = value;
    int newTail = this.tail = mask & tail + 1;
    int head = this.head;
    // The buffer is never left full: when tail meets head, the array doubles at once, so head ==
    // tail always means empty.
    if (newTail == head) {
      int length = elements.length;
      int headToEnd = length - head;
      int newLength = length << 1;
      if (newLength < 0) {
        throw new RuntimeException("Max array capacity exceeded");
      }
      int[] newElements = new int[newLength];
      // Unwraps the contents in order, from head to the end first, then 0 to head. With length 8
      // and head 3, slots 3–7 move to 0–4 and slots 0–2 move to 5–7, and tail becomes 8.
      ArraysKt.copyInto(elements, newElements, 0, head, length);
      int[] currentElements = this.elements;
      ArraysKt.copyInto(currentElements, newElements, headToEnd, 0, this.head);
      this.elements = newElements;
      this.head = 0;
      this.tail = length;
      newLength--;
      mask = newLength;
    }
  }

  public final int get(int index) {
    if (index < 0 || index >= size()) {
      throw new ArrayIndexOutOfBoundsException();
    }
    int[] elements = this.elements;
    int position = head + index;
    return elements[mask & position];
  }

  public final int size() {
    // Masking the difference handles wrap-around: head 6, tail 2 and mask 7 give (2 - 6) & 7 = 4.
    return tail - head & mask;
  }
}
