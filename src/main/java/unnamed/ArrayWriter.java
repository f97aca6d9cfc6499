/*
 * Writes an array by handing each element, in index order, to a wrapped element writer;
 * java.lang.reflect.Array lets it accept arrays of any component type, primitives included.
 */
package unnamed;

import java.lang.reflect.Array;

import org.jetbrains.annotations.Nullable;

public final class ArrayWriter extends ArrayElementWriter<Object> {
    public final ArrayElementWriter elementWriter;

    public ArrayWriter(ArrayElementWriter arrayElementWriter) {
        this.elementWriter = arrayElementWriter;
    }

    @Override
    public final void writeArray(RequestBuilder target, @Nullable Object obj) {
        // A null array writes nothing.
        if (obj != null) {
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                this.elementWriter.writeArray(target, Array.get(obj, i));
            }
        }
    }
}
