/*
 * Interface with a load call that takes a request and returns an untyped Object, plus a release
 * call.
 */
package unnamed;

public interface ResourceLoader {
    Object load(ResourceRequest resourceRequest);

    void release();
}
