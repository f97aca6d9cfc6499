/*
 * Guava Ordering that inverts another ordering by swapping the arguments of each comparison;
 * reversing it again returns the wrapped ordering itself instead of adding another wrapper.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

import com.google.common.collect.Ordering;

import org.jetbrains.annotations.Nullable;

/** An ordering that uses the reverse of a given order. */
public final class ReverseOrdering<T> extends Ordering<T> implements Serializable {
  public final Ordering<? super T> forwardOrder;

  public ReverseOrdering(Ordering<? super T> forwardOrder) {
    // A null order fails here at once rather than at the first comparison.
    this.forwardOrder = Objects.requireNonNull(forwardOrder);
  }

  @Override
  public <S extends T> Ordering<S> reverse() {
    return (Ordering<S>) forwardOrder;
  }

  @Override
  public int compare(T a, T b) {
    // Swapping a and b flips the sign: if the forward order ranks 1 before 2 (negative), this
    // returns a positive result for the same pair.
    return forwardOrder.compare(b, a);
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ReverseOrdering) {
      ReverseOrdering<?> that = (ReverseOrdering<?>) object;
      return this.forwardOrder.equals(that.forwardOrder);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Negation keeps the hash consistent with equals, which compares only the wrapped orders.
    return -forwardOrder.hashCode();
  }

  @Override
  public String toString() {
    return forwardOrder + ".reverse()";
  }
}
