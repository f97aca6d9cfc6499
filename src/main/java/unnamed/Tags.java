/*
 * Wraps a map from class to value and compares by its contents; EMPTY is a shared instance backed
 * by an empty map.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

import kotlin.collections.MapsKt;

public final class Tags {
    public static final Tags EMPTY = new Tags(MapsKt.emptyMap());
    public final Map<Class<?>, Object> tags;

    public Tags(Map<Class<?>, ? extends Object> tags) {
        // Keeps the given map reference without copying it, using an unchecked cast.
        this.tags = (Map<Class<?>, Object>) tags;
    }

    @Override
   public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // Two Tags are equal when their maps are equal.
            return other instanceof Tags && Objects.equals(this.tags, ((Tags) other).tags);
        }
    }

    @Override
   public final int hashCode() {
        return this.tags.hashCode();
    }

    @Override
   public final String toString() {
        return "Tags(tags=" + this.tags + ')';
    }
}
