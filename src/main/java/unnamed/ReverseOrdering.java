package unnamed;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckForNull;

/** An ordering that uses the reverse of a given order. */
public final class ReverseOrdering<T> extends gf0<T> implements Serializable {
  /**
   * Comparisons delegate here with the arguments swapped.
   */
  public final gf0<? super T> forwardOrder;

  public ReverseOrdering(gf0<? super T> forwardOrder) {
    this.forwardOrder = Objects.requireNonNull(forwardOrder);
  }

  /**
   * Reversing a reversed ordering hands back the forward order instead of wrapping it again.
   */
  @Override
  public <S extends T> gf0<S> a() {
    return (gf0<S>) forwardOrder;
  }

  @Override
  public int compare(T a, T b) {
    // Swapping a and b flips the sign of every result without negating it, so Integer.MIN_VALUE
    // cannot overflow.
    return forwardOrder.compare(b, a);
  }

  @Override
  public boolean equals(@CheckForNull Object object) {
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
    // Negated so a reversed ordering usually hashes differently from its forward order.
    return -forwardOrder.hashCode();
  }

  @Override
  public String toString() {
    return forwardOrder + ".reverse()";
  }
}
