package unnamed;

/**
 * ExtendedBase's base: one part of the Kotlin stdlib's kotlin.text.StringsKt facade, whose parts
 * are package-private in the stdlib and can't be extended from here. ExtendedBase uses none of its
 * members, so it is empty.
 */
public class TextUtils2 {
}
