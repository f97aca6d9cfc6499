package unnamed;

/**
 * Declares no members of its own beyond TextUtils2.
 */
public class ExtendedBase extends TextUtils2 {
}
