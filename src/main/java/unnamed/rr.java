package unnamed;

/**
 * R8's outlined string concatenation: appends two strings to the builder and returns the text.
 */
final class rr {
    static String l(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
