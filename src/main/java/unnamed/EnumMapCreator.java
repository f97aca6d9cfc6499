/*
 * Gson object constructor that builds an empty EnumMap for a declared map type, taking the enum
 * key class from the first type argument.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

public final class EnumMapCreator implements ObjectConstructor<Object> {
    public final Type type;

    public EnumMapCreator(Type type) {
        this.type = type;
    }

    @Override
    public final Object construct() {
        // A raw EnumMap, or one whose key argument is a wildcard or type variable rather than a
        // plain Class, gives no key class and fails with JsonIOException.
        if (type instanceof ParameterizedType) {
            Type type2 = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (type2 instanceof Class) {
                return new EnumMap((Class) type2);
            }
            throw new JsonIOException("Invalid EnumMap type: " + type.toString());
        }
        throw new JsonIOException("Invalid EnumMap type: " + type.toString());
    }
}
