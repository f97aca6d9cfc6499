package unnamed;

/**
 * getDelegate returns null. The constructor and every other method throw NullPointerException, so
 * no instance can be created.
 */
public final class DatabaseHelperStub implements SupportOpenHelper, Closeable2 {
    @Override
    public final SupportOpenHelper getDelegate() {
        return null;
    }

    @Override
    public final SupportDatabase getWritableDatabase() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    public DatabaseHelperStub() {
        throw null;
    }
}
