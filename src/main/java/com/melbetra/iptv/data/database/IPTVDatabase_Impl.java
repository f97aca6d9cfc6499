/*
 * Builds, checks and opens a four-table SQLite schema (users, favorites, history, series_progress)
 * through Room, and hands out one shared DAO. createOpenHelper wraps a delegate that Room calls at
 * set points: createAllTables on a new file, onPreMigrate before migrations, onValidateSchema to
 * compare the real tables with the expected ones, and onOpen to keep the database and start change
 * tracking. createInvalidationTracker names the same four tables so writes to them reach
 * observers. clearAllTables empties every table in one transaction, and iptvDao builds the DAO
 * lazily, once, under a lock.
 */
package com.melbetra.iptv.data.database;

import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

/**
 * Room implementation of IPTVDatabase; the schema in createAllTables and the expectations in
 * onValidateSchema must describe the same tables, or opening a new file fails validation.
 */
public final class IPTVDatabase_Impl extends IPTVDatabase {
  /**
   * Cached DAO; volatile so a thread that skips the lock in iptvDao still sees a fully built
   * instance.
   */
  private volatile IPTVDao _iPTVDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 6 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to choose between creating, migrating or just opening.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `server_url` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stream_id` INTEGER NOT NULL, `stream_type` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `category_id` TEXT, `container_extension` TEXT, `added_at` INTEGER NOT NULL)");
        // Unique over the pair, so a stream can be a favorite once per stream_type; a second row
        // with the same stream_id and stream_type breaks the constraint.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favorites_stream_id_stream_type` ON `favorites` (`stream_id`, `stream_type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorites_stream_type` ON `favorites` (`stream_type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_favorites_added_at` ON `favorites` (`added_at`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stream_id` INTEGER NOT NULL, `stream_type` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `category_id` TEXT, `container_extension` TEXT, `watched_at` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
        // Unlike favorites this index is not unique, so the same stream may be logged in history
        // many times.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_stream_id_stream_type` ON `history` (`stream_id`, `stream_type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_stream_type` ON `history` (`stream_type`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_watched_at` ON `history` (`watched_at`)");
        // series_id is the key and has no AUTOINCREMENT, so the table holds at most one row per
        // series and callers supply the id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `series_progress` (`series_id` INTEGER NOT NULL, `series_name` TEXT NOT NULL, `last_season` INTEGER NOT NULL, `last_episode` INTEGER NOT NULL, `episode_id` INTEGER NOT NULL, `episode_name` TEXT, `progress` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`series_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 plus INSERT OR REPLACE keeps a single row; its hash must equal the
        // strings passed after the delegate, or Room rejects the file on open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1616bb9f3ec79dbcbb230c9546721187')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // No table has foreign keys, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `users`");
        db.execSQL("DROP TABLE IF EXISTS `favorites`");
        db.execSQL("DROP TABLE IF EXISTS `history`");
        db.execSQL("DROP TABLE IF EXISTS `series_progress`");
        final List<? extends RoomDatabase.Callback> _callbacks = IPTVDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // the registered callbacks have no work for this event
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = IPTVDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // the registered callbacks have no work for this event
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored before the tracker is set up, since the tracker works on this
        // connection.
        IPTVDatabase_Impl.this.mDatabase = db;
        IPTVDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = IPTVDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // the registered callbacks have no work for this event
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // collect all trigger names, then drop the FTS content sync triggers
        final ArrayList<String> _triggerNames = new ArrayList<>();
        // Names are gathered into a list and the cursor is closed before any DROP runs, so
        // sqlite_master is not changed while it is still being read.
        final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggerNames.add(_cursor.getString(0));
          }
        } catch (Throwable _error) {
          // On an error the cursor is closed with that error attached and the error is rethrown,
          // so neither the cursor nor the original failure is lost.
          try {
            throw _error;
          } finally {
            CloseableKt.closeFinally(_cursor, _error);
          }
        }
        // Normal path: the loop finished, so the cursor is closed with no error.
        CloseableKt.closeFinally(_cursor, null);
        final ListIterator<String> _iterator = _triggerNames.listIterator(0);
        while (true) {
          if (!_iterator.hasNext()) {
            return;
          }
          final String _triggerName = _iterator.next();
          // The match is case-sensitive (ignoreCase is false): a trigger named
          // room_fts_content_sync_x_AFTER_INSERT is dropped, while one named
          // Room_fts_content_sync_x is kept.
          if (StringsKt.startsWith(_triggerName, "room_fts_content_sync_", false)) {
            db.execSQL("DROP TRIGGER IF EXISTS ".concat(_triggerName));
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Checks the tables in order users, favorites, history, series_progress and returns at the
      // first one whose structure differs; the message carries the expected and found layouts for
      // that table only.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(6);
        // For a column, the boolean is whether it is NOT NULL and the number after it its place in
        // the primary key (1 for the key column, 0 otherwise). For example, icon is false because
        // it may be null.
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUsers.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
        _columnsUsers.put("server_url", new TableInfo.Column("server_url", "TEXT", true, 0, null, 1));
        _columnsUsers.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        // Empty sets mean users must have no foreign keys and no indices; an extra index in the
        // file makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // TableInfo.read reads the live table's columns, keys and indices so equals can compare
        // them field by field with the expected layout.
        final TableInfo _existingUsers = TableInfo.read(db, "users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.melbetra.iptv.data.database.UserEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(8);
        _columnsFavorites.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavorites.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
        _columnsFavorites.put("stream_type", new TableInfo.Column("stream_type", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFavorites.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, 1));
        _columnsFavorites.put("added_at", new TableInfo.Column("added_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        // The three entries must match the names, uniqueness, columns and ascending order created
        // for favorites in createAllTables.
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(3);
        _indicesFavorites.add(new TableInfo.Index("index_favorites_stream_id_stream_type", true, Arrays.<String>asList("stream_id", "stream_type"), Arrays.<String>asList("ASC", "ASC")));
        _indicesFavorites.add(new TableInfo.Index("index_favorites_stream_type", false, Arrays.<String>asList("stream_type"), Arrays.<String>asList("ASC")));
        _indicesFavorites.add(new TableInfo.Index("index_favorites_added_at", false, Arrays.<String>asList("added_at"), Arrays.<String>asList("ASC")));
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(db, "favorites");
        if (!_infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.melbetra.iptv.data.database.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("stream_id", new TableInfo.Column("stream_id", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("stream_type", new TableInfo.Column("stream_type", "TEXT", true, 0, null, 1));
        _columnsHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsHistory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsHistory.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, 1));
        _columnsHistory.put("container_extension", new TableInfo.Column("container_extension", "TEXT", false, 0, null, 1));
        _columnsHistory.put("watched_at", new TableInfo.Column("watched_at", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(3);
        // Marked not unique, matching the plain CREATE INDEX for history; declaring it unique here
        // would fail against a file built by createAllTables.
        _indicesHistory.add(new TableInfo.Index("index_history_stream_id_stream_type", false, Arrays.<String>asList("stream_id", "stream_type"), Arrays.<String>asList("ASC", "ASC")));
        _indicesHistory.add(new TableInfo.Index("index_history_stream_type", false, Arrays.<String>asList("stream_type"), Arrays.<String>asList("ASC")));
        _indicesHistory.add(new TableInfo.Index("index_history_watched_at", false, Arrays.<String>asList("watched_at"), Arrays.<String>asList("ASC")));
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.melbetra.iptv.data.database.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSeriesProgress = new HashMap<String, TableInfo.Column>(9);
        // series_id carries key position 1, the only key column of this table.
        _columnsSeriesProgress.put("series_id", new TableInfo.Column("series_id", "INTEGER", true, 1, null, 1));
        _columnsSeriesProgress.put("series_name", new TableInfo.Column("series_name", "TEXT", true, 0, null, 1));
        _columnsSeriesProgress.put("last_season", new TableInfo.Column("last_season", "INTEGER", true, 0, null, 1));
        _columnsSeriesProgress.put("last_episode", new TableInfo.Column("last_episode", "INTEGER", true, 0, null, 1));
        _columnsSeriesProgress.put("episode_id", new TableInfo.Column("episode_id", "INTEGER", true, 0, null, 1));
        _columnsSeriesProgress.put("episode_name", new TableInfo.Column("episode_name", "TEXT", false, 0, null, 1));
        _columnsSeriesProgress.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsSeriesProgress.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsSeriesProgress.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSeriesProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSeriesProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSeriesProgress = new TableInfo("series_progress", _columnsSeriesProgress, _foreignKeysSeriesProgress, _indicesSeriesProgress);
        final TableInfo _existingSeriesProgress = TableInfo.read(db, "series_progress");
        if (!_infoSeriesProgress.equals(_existingSeriesProgress)) {
          return new RoomOpenHelper.ValidationResult(false, "series_progress(com.melbetra.iptv.data.database.SeriesProgressEntity).\n"
                  + " Expected:\n" + _infoSeriesProgress + "\n"
                  + " Found:\n" + _existingSeriesProgress);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1616bb9f3ec79dbcbb230c9546721187", "1616bb9f3ec79dbcbb230c9546721187");
    // The open helper becomes the callback of the SQLite helper, so the delegate above runs
    // whenever the factory creates, upgrades or opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so both maps stay empty and only the four named tables are
    // watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","favorites","history","series_progress");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all; if one fails, endTransaction in the
      // finally block rolls the rest back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `series_progress`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the deletions are already committed when the write-ahead log
      // is copied back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if the caller still holds an outer transaction,
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes its implementation needs, so Room can check that each
    // one was supplied.
    _typeConvertersMap.put(IPTVDao.class, IPTVDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returns an empty set: no auto-migration specs are needed.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty, so every schema change from an older version needs a migration from the database
    // configuration.
    return new ArrayList<Migration>();
  }

  @Override
  public IPTVDao iptvDao() {
    // Fast path without locking once the DAO exists.
    if (_iPTVDao != null) {
      return _iPTVDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads arriving together still build only one DAO,
        // and every call returns that same instance.
        if(_iPTVDao == null) {
          _iPTVDao = new IPTVDao_Impl(this);
        }
        return _iPTVDao;
      }
    }
  }
}
