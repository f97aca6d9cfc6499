/*
 * Declares one method that returns an Iterator over T. It does not extend Iterable, so for-each
 * loops cannot use it.
 */
package unnamed;

import java.util.Iterator;

public interface TypedIterable<T> {
    Iterator<T> iterator();
}
