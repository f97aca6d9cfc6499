/*
 * Mutable rectangle with float edges, a cloneable ShapeBase subtype.
 */
package unnamed;

public final class FloatRect extends ShapeBase implements Cloneable {
  public float left;
  public float top;
  public float right;
  public float bottom;
}
