/*
 * Read-only key-value pair: both fields are fixed at construction and setValue always throws, so
 * holders can replace neither the key nor the value reference.
 */
package unnamed;

import java.io.Serializable;

/**
 * Static implementation of {@code Map.Entry}.
 */
public final class ImmutableEntry<K, V> extends AbstractEntry<K, V>
    implements Serializable {
  public final K key;
  public final V value;

  public ImmutableEntry(K key, V value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final K getKey() {
    return key;
  }

  @Override
  public final V getValue() {
    return value;
  }

  /**
   * @throws UnsupportedOperationException always
   */
  @Override
  public final V setValue(V value) {
    throw new UnsupportedOperationException();
  }
}
