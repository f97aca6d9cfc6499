package unnamed;

/**
 * Retrofit's RequestBuilder, which is package-private in retrofit2 and can't be named from here;
 * ArrayWriter only hands it on.
 */
public final class RequestBuilder {
}
