/*
 * Module with a public payload box that the constructor leaves unset.
 */
package unnamed;

public final class ModuleBinder implements Module {
    public Box<Payload> delegate;

    public ModuleBinder(Factory factory) {
    }
}
