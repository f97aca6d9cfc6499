package unnamed;

import java.util.Map;

/**
 * Guava's AbstractMapEntry, which is package-private in com.google.common.collect and can't be
 * extended from here: the Map.Entry base that ImmutableEntry extends, with nothing of its own.
 */
public abstract class AbstractEntry<K, V> implements Map.Entry<K, V> {
}
