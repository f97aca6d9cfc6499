/*
 * Defines the app's Room database at version 6, with tables for users, favorites, history and
 * series progress. IPTVDatabase.Companion.getDatabase builds one shared instance under
 * double-checked locking. Upgrading from version 4 runs both migrations in turn. The first adds
 * indexes, and the second removes duplicate favorites and makes their stream index unique. Any
 * other version change with no migration path rebuilds the database empty.
 */
package com.melbetra.iptv.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@Database(entities = {UserEntity.class, FavoriteEntity.class, HistoryEntity.class, SeriesProgressEntity.class}, version = 6, exportSchema = false)
public abstract class IPTVDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion(null);

    public abstract IPTVDao iptvDao();

    // This field is volatile, so a thread reading it outside the lock sees either null or a fully
    // built database.
    private static volatile IPTVDatabase INSTANCE;

    // This migration only adds indexes, and IF NOT EXISTS lets it run without error on a database
    // that already has them.
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            
            // Add indexes on favorites and history
            database.execSQL("CREATE INDEX IF NOT EXISTS index_favorites_stream_id_stream_type ON favorites (stream_id, stream_type)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_favorites_stream_type ON favorites (stream_type)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_favorites_added_at ON favorites (added_at)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_history_stream_id_stream_type ON history (stream_id, stream_type)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_history_stream_type ON history (stream_type)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_history_watched_at ON history (watched_at)");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Keeps the lowest id for each (stream_id, stream_type) pair, so rows 3, 7 and 9 for
            // one pair leave only row 3. This must come first, because a unique index cannot be
            // created over duplicate rows.
            database.execSQL("\n                    DELETE FROM favorites \n                    WHERE id NOT IN (\n                        SELECT MIN(id) \n                        FROM favorites \n                        GROUP BY stream_id, stream_type\n                    )\n                ");
            // The non-unique index from 4→5 has the same name, so it is dropped first; otherwise
            // IF NOT EXISTS would skip the unique one.
            database.execSQL("DROP INDEX IF EXISTS index_favorites_stream_id_stream_type");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_favorites_stream_id_stream_type ON favorites (stream_id, stream_type)");
        }
    };

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public final IPTVDatabase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            IPTVDatabase instance = INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    // Uses the application context, so the singleton never holds a reference to an
                    // activity.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    if (StringsKt.isBlank("iptv_database")) {
                        throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    }
                    RoomDatabase.Builder<IPTVDatabase> builder = Room.databaseBuilder(applicationContext, IPTVDatabase.class, "iptv_database");
                    // Room chains these steps, so a version 4 database runs 4→5 and then 5→6,
                    // while a version 3 database has no path and falls back to a rebuild.
                    builder.addMigrations(MIGRATION_4_5, MIGRATION_5_6);
                    // Without a migration path, the database is rebuilt and its stored data lost
                    // rather than failing; a downgrade also wipes the data and recreates it.
                    builder.fallbackToDestructiveMigration();
                    // A second thread that waited on the lock takes the instance the first built.
                    instance = INSTANCE;
                    // This is the second check, made under the lock, so at most one
                    // builder.build() call succeeds in publishing an instance.
                    if (instance == null) instance = builder.build();
                    INSTANCE = instance;
                }
            }
            return instance;
        }
    }
}
