package unnamed;

public final class EmptyCache extends a10<Object, Object> {
    /**
     * Shared instance, so callers can reuse it instead of creating new empty caches.
     */
    public static final EmptyCache EMPTY = new EmptyCache();

    public EmptyCache() {
        super(bk0.j);
    }
}
