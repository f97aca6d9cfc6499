/*
 * SupportSQLiteOpenHelper that also reports a delegate, which is always null. Every other member
 * ends in throw null, which raises a NullPointerException, and the constructor does too, so
 * creating an instance fails before any method can run.
 */
package unnamed;

import androidx.room.DelegatingOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DatabaseHelperStub implements SupportSQLiteOpenHelper, DelegatingOpenHelper {
    @Override
    public final SupportSQLiteOpenHelper getDelegate() {
        return null;
    }

    @Override
    public final SupportSQLiteDatabase getWritableDatabase() {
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

    // The two members of the interface that R8 had dropped from the stub; they throw like the rest.
    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final SupportSQLiteDatabase getReadableDatabase() {
        throw null;
    }

    public DatabaseHelperStub() {
        throw null;
    }
}
