package unnamed;

/**
 * androidx.transition's WindowIdImpl, which is package-private in the library and can't be
 * implemented from here. WindowIdWrapper implements none of its members, so it is empty.
 */
public interface WindowIdKey {
}
