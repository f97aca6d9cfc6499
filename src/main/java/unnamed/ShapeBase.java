package unnamed;

/**
 * FloatRect's base class. No served library class could be matched to it, and FloatRect uses none
 * of its members, so it is empty.
 */
public abstract class ShapeBase {
}
