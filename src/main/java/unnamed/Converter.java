package unnamed;

/**
 * Type parameters for input and output; the interface declares no methods.
 */
public interface Converter<I, O> {
}
