/*
 * Adapts an iterator over Map.Entry objects so that each element it yields is that entry's value.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapValueIterator extends TransformingIterator {
  @Override
  public final Object transform(Object object) {
    Map.Entry entry = (Map.Entry) object;
    return entry.getValue();
  }

  public MapValueIterator(Iterator iterator) {
    super(iterator);
  }
}
