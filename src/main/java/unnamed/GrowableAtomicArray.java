/*
 * Index-addressed array of references that grows on demand: reads past the end return null, and
 * writes past the end copy the contents into a larger AtomicReferenceArray that is then published
 * through the volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableAtomicArray<T> {
    private volatile AtomicReferenceArray<T> array;

    public GrowableAtomicArray(int initialSize) {
        this.array = new AtomicReferenceArray<>(initialSize);
    }

    public final int size() {
        return this.array.length();
    }

    public final T get(int index) {
        AtomicReferenceArray<T> current = this.array;
        // An index beyond the current capacity reads as null rather than throwing.
        return index < current.length() ? current.get(index) : null;
    }

    public final void set(int index, T value) {
        AtomicReferenceArray<T> current = this.array;
        int currentSize = current.length();
        if (index < currentSize) {
            current.set(index, value);
            return;
        }

        // Grow to at least index + 1, doubling the capacity when that is larger
        int newSize = index + 1;
        int doubled = currentSize * 2;
        // Example: with capacity 4, set(5, v) gives max(6, 8) = 8, while set(20, v) gives max(21,
        // 8) = 21.
        int nextSize = Math.max(newSize, doubled);
        AtomicReferenceArray<T> newArray = new AtomicReferenceArray<>(nextSize);
        for (int i = 0; i < currentSize; i++) {
            newArray.set(i, current.get(i));
        }
        newArray.set(index, value);
        this.array = newArray;
    }
}
