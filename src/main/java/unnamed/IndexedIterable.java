/*
 * Adds to TypedIterable a way to fetch the MatchGroup at an index.
 */
package unnamed;

import kotlin.text.MatchGroup;

public interface IndexedIterable<T> extends TypedIterable<T> {
    MatchGroup getSlot(int i);
}
