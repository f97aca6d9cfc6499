package unnamed;

/**
 * The request that ResourceLoader.load takes. No served library class could be matched to it, and
 * nothing reads it, so it is empty.
 */
public interface ResourceRequest {
}
