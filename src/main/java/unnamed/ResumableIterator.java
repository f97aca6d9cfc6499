package unnamed;

import com.google.common.collect.AbstractIterator;

/**
 * Guava's com.google.common.base.AbstractIterator, which is package-private and can't be extended
 * from here: its public twin in com.google.common.collect (same computeNext and endOfData; its state
 * is private to it).
 */
public abstract class ResumableIterator<T> extends AbstractIterator<T> {
}
