package unnamed;

/**
 * Retrofit's ParameterHandler, which is package-private in retrofit2 and can't be extended from
 * here: only the member that ArrayWriter overrides.
 */
public abstract class ArrayElementWriter<T> {
    /**
     * Writes value into the request that target is building.
     */
    public abstract void writeArray(RequestBuilder target, T value);
}
