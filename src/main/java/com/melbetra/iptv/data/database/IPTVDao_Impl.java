/*
 * Stores and reads the app's users, favorites, watch history and per-series progress in SQLite
 * through Room. Each DAO method hands a Callable to CoroutinesRoom.execute and returns what that
 * call returns, which is how a Kotlin suspend function looks from Java. Writes go through two
 * helpers: insert runs an EntityInsertionAdapter inside a transaction, and update binds arguments
 * into one of the SharedSQLiteStatements built in the constructor and runs it in a transaction.
 * Reads go through query, which binds arguments into a pooled RoomSQLiteQuery and hands the cursor
 * to a CursorReader, usually one of the read* mappers that turn rows into entities by column name.
 */
package com.melbetra.iptv.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The DAO that IPTVDatabase_Impl hands out, written the way Room's code generator writes one: an
 * insertion adapter per entity, a shared statement per writing query, and every method run through
 * CoroutinesRoom on Room's executors. Columns are the snake_case ones of the version 6 schema.
 */
public final class IPTVDao_Impl implements IPTVDao {
  /**
   * Every adapter, every shared statement and every execute call below uses this database, and all
   * transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * There is one adapter per table. Each uses INSERT OR REPLACE, so a row that conflicts with an
   * existing key replaces it instead of failing.
   */
  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;
  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;
  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;
  private final EntityInsertionAdapter<SeriesProgressEntity> __insertionAdapterOfSeriesProgressEntity;

  /**
   * Each statement is compiled once and then reused; update acquires it, binds the arguments, runs
   * it and releases it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeactivateAllUsers;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavorites;
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryProgress;
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryByType;
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldHistory;
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryWithDuration;
  private final SharedSQLiteStatement __preparedStmtOfUpdateSeriesProgressPosition;
  private final SharedSQLiteStatement __preparedStmtOfDeleteSeriesProgress;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSeriesProgress;
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldSeriesProgress;
  private final SharedSQLiteStatement __preparedStmtOfMigrateServerUrl;
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryById;

  public IPTVDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the key when id is an
        // integer primary key. Any other id replaces the row that already has that id.
        return "INSERT OR REPLACE INTO `users` (`id`,`username`,`password`,`server_url`,`is_active`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final UserEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getUsername());
        statement.bindString(3, entity.getPassword());
        statement.bindString(4, entity.getServerUrl());
        // The boolean is stored as 1 or 0; readUsers turns any nonzero value back into true.
        statement.bindLong(5, entity.isActive() ? 1 : 0);
        statement.bindLong(6, entity.getCreatedAt());
      }
    };
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `favorites` (`id`,`stream_id`,`stream_type`,`name`,`icon`,`category_id`,`container_extension`,`added_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStreamId());
        statement.bindString(3, entity.getStreamType());
        statement.bindString(4, entity.getName());
        // icon, category_id and container_extension may be null. The other text columns are bound
        // with bindString, so a null value there fails at bind time.
        bindNullable(statement, 5, entity.getIcon());
        bindNullable(statement, 6, entity.getCategoryId());
        bindNullable(statement, 7, entity.getContainerExtension());
        statement.bindLong(8, entity.getAddedAt());
      }
    };
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`id`,`stream_id`,`stream_type`,`name`,`icon`,`category_id`,`container_extension`,`watched_at`,`progress`,`duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final HistoryEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStreamId());
        statement.bindString(3, entity.getStreamType());
        statement.bindString(4, entity.getName());
        bindNullable(statement, 5, entity.getIcon());
        bindNullable(statement, 6, entity.getCategoryId());
        bindNullable(statement, 7, entity.getContainerExtension());
        statement.bindLong(8, entity.getWatchedAt());
        statement.bindLong(9, entity.getProgress());
        statement.bindLong(10, entity.getDuration());
      }
    };
    this.__insertionAdapterOfSeriesProgressEntity = new EntityInsertionAdapter<SeriesProgressEntity>(__db) {
      @Override
      protected String createQuery() {
        // There is no nullif here: series_id is bound exactly as given, so a series id of 0 is
        // stored as 0.
        return "INSERT OR REPLACE INTO `series_progress` (`series_id`,`series_name`,`last_season`,`last_episode`,`episode_id`,`episode_name`,`progress`,`duration`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SeriesProgressEntity entity) {
        statement.bindLong(1, entity.getSeriesId());
        statement.bindString(2, entity.getSeriesName());
        statement.bindLong(3, entity.getLastSeason());
        statement.bindLong(4, entity.getLastEpisode());
        statement.bindLong(5, entity.getEpisodeId());
        bindNullable(statement, 6, entity.getEpisodeName());
        statement.bindLong(7, entity.getProgress());
        statement.bindLong(8, entity.getDuration());
        statement.bindLong(9, entity.getUpdatedAt());
      }
    };
    // The positional ? markers in each SQL string are matched by the argument arrays passed to
    // update, in the same order.
    this.__preparedStmtOfDeactivateAllUsers = statement(__db, "UPDATE users SET is_active = 0");
    this.__preparedStmtOfDeleteAllUsers = statement(__db, "DELETE FROM users");
    this.__preparedStmtOfDeleteFavorite = statement(__db, "DELETE FROM favorites WHERE stream_id = ? AND stream_type = ?");
    this.__preparedStmtOfDeleteAllFavorites = statement(__db, "DELETE FROM favorites");
    this.__preparedStmtOfUpdateHistoryProgress = statement(__db, "UPDATE history SET progress = ?, watched_at = ? WHERE stream_id = ? AND stream_type = ?");
    this.__preparedStmtOfDeleteHistory = statement(__db, "DELETE FROM history WHERE stream_id = ? AND stream_type = ?");
    this.__preparedStmtOfDeleteAllHistory = statement(__db, "DELETE FROM history");
    this.__preparedStmtOfDeleteHistoryByType = statement(__db, "DELETE FROM history WHERE stream_type = ?");
    this.__preparedStmtOfDeleteOldHistory = statement(__db, "DELETE FROM history WHERE watched_at < ?");
    this.__preparedStmtOfUpdateHistoryWithDuration = statement(__db, "UPDATE history SET progress = ?, duration = ?, watched_at = ? WHERE stream_id = ? AND stream_type = ?");
    this.__preparedStmtOfUpdateSeriesProgressPosition = statement(__db, "UPDATE series_progress SET progress = ?, duration = ?, updated_at = ? WHERE series_id = ?");
    this.__preparedStmtOfDeleteSeriesProgress = statement(__db, "DELETE FROM series_progress WHERE series_id = ?");
    this.__preparedStmtOfDeleteAllSeriesProgress = statement(__db, "DELETE FROM series_progress");
    this.__preparedStmtOfDeleteOldSeriesProgress = statement(__db, "DELETE FROM series_progress WHERE updated_at < ?");
    // In every history row whose icon contains oldUrl, REPLACE swaps each occurrence of it for
    // newUrl. The SQL needs three arguments: oldUrl, newUrl, oldUrl.
    this.__preparedStmtOfMigrateServerUrl = statement(__db, "UPDATE history SET icon = REPLACE(icon, ?, ?) WHERE icon LIKE '%' || ? || '%'");
    this.__preparedStmtOfDeleteHistoryById = statement(__db, "DELETE FROM history WHERE id = ?");
  }

  // ---- users ------------------------------------------------------------------------------

  @Override
  public Object insertUser(final UserEntity user, final Continuation<? super Unit> $completion) {
    // A single entity is wrapped in a one-element list so the shared insert helper can take it.
    return insert(__insertionAdapterOfUserEntity, Collections.singletonList(user), $completion);
  }

  @Override
  public Object getActiveUser(final Continuation<? super UserEntity> $completion) {
    // When no row has is_active = 1, the reader gets an empty list and returns null.
    return query("SELECT * FROM users WHERE is_active = 1 LIMIT 1", new Object[0], $completion, _cursor -> {
      final List<UserEntity> _list = readUsers(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    });
  }

  @Override
  public Object deactivateAllUsers(final Continuation<? super Unit> $completion) {
    // is_active is cleared on every row. getActiveUser takes the first active row, so clearing the
    // flags before inserting a new active user leaves that user as the only one it can find.
    return update(__preparedStmtOfDeactivateAllUsers, new Object[0], false, $completion);
  }

  @Override
  public Object deleteAllUsers(final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteAllUsers, new Object[0], false, $completion);
  }

  // ---- favorites ---------------------------------------------------------------------------

  @Override
  public Object insertFavorite(final FavoriteEntity favorite, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfFavoriteEntity, Collections.singletonList(favorite), $completion);
  }

  @Override
  public Object insertFavorites(final List<FavoriteEntity> favorites, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfFavoriteEntity, favorites, $completion);
  }

  @Override
  public Object getAllFavorites(final Continuation<? super List<FavoriteEntity>> $completion) {
    return query("SELECT * FROM favorites ORDER BY added_at DESC", new Object[0], $completion, IPTVDao_Impl::readFavorites);
  }

  @Override
  public Object getFavoritesByType(final String streamType, final Continuation<? super List<FavoriteEntity>> $completion) {
    // Rows come newest first by added_at; the type must match exactly.
    return query("SELECT * FROM favorites WHERE stream_type = ? ORDER BY added_at DESC", new Object[] {streamType}, $completion, IPTVDao_Impl::readFavorites);
  }

  @Override
  public Object isFavorite(final int streamId, final String streamType, final Continuation<? super Boolean> $completion) {
    // EXISTS yields a single row holding 0 or 1. The moveToFirst check makes the result false if
    // no row comes back.
    return query("SELECT EXISTS(SELECT 1 FROM favorites WHERE stream_id = ? AND stream_type = ?)", new Object[] {streamId, streamType}, $completion,
        _cursor -> _cursor.moveToFirst() && _cursor.getInt(0) != 0);
  }

  @Override
  public Object deleteFavorite(final int streamId, final String streamType, final Continuation<? super Unit> $completion) {
    // Only the row matching both the stream id and the stream type is deleted, so the same id
    // under another type is left alone.
    return update(__preparedStmtOfDeleteFavorite, new Object[] {streamId, streamType}, false, $completion);
  }

  @Override
  public Object deleteAllFavorites(final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteAllFavorites, new Object[0], false, $completion);
  }

  @Override
  public Object searchFavorites(final String query, final Continuation<? super List<FavoriteEntity>> $completion) {
    // The caller's string is passed unchanged as the LIKE pattern, so any % wildcards must already
    // be part of it.
    return query("SELECT * FROM favorites WHERE stream_type LIKE ? ORDER BY added_at DESC", new Object[] {query}, $completion, IPTVDao_Impl::readFavorites);
  }

  // ---- history -----------------------------------------------------------------------------

  @Override
  public Object insertHistory(final HistoryEntity history, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfHistoryEntity, Collections.singletonList(history), $completion);
  }

  @Override
  public Object getAllHistory(final int limit, final Continuation<? super List<HistoryEntity>> $completion) {
    // The limit is bound as a long through the Number branch in query.
    return query("SELECT * FROM history ORDER BY watched_at DESC LIMIT ?", new Object[] {limit}, $completion, IPTVDao_Impl::readHistory);
  }

  @Override
  public Object getHistoryByType(final String streamType, final int limit, final Continuation<? super List<HistoryEntity>> $completion) {
    return query("SELECT * FROM history WHERE stream_type = ? ORDER BY watched_at DESC LIMIT ?", new Object[] {streamType, limit}, $completion, IPTVDao_Impl::readHistory);
  }

  @Override
  public Object updateHistoryProgress(final int streamId, final String streamType, final long progress, final long watchedAt, final Continuation<? super Unit> $completion) {
    // The array order follows the SQL: progress and watched_at for the SET clause, then stream_id
    // and stream_type for the WHERE clause. Swapping two entries would silently write values into
    // the wrong columns.
    return update(__preparedStmtOfUpdateHistoryProgress, new Object[] {progress, watchedAt, streamId, streamType}, false, $completion);
  }

  @Override
  public Object getHistoryItem(final int streamId, final String streamType, final Continuation<? super HistoryEntity> $completion) {
    // Several rows can share a stream id and type, so only the newest by watched_at is returned,
    // or null if there is none.
    return query("SELECT * FROM history WHERE stream_id = ? AND stream_type = ? ORDER BY watched_at DESC LIMIT 1", new Object[] {streamId, streamType}, $completion, _cursor -> {
      final List<HistoryEntity> _list = readHistory(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    });
  }

  @Override
  public Object deleteHistory(final int streamId, final String streamType, final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteHistory, new Object[] {streamId, streamType}, false, $completion);
  }

  @Override
  public Object deleteAllHistory(final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteAllHistory, new Object[0], false, $completion);
  }

  @Override
  public Object deleteHistoryByType(final String streamType, final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteHistoryByType, new Object[] {streamType}, false, $completion);
  }

  @Override
  public Object deleteOldHistory(final long cutoffTime, final Continuation<? super Unit> $completion) {
    // The comparison is strict: rows with watched_at equal to the cutoff are kept.
    return update(__preparedStmtOfDeleteOldHistory, new Object[] {cutoffTime}, false, $completion);
  }

  @Override
  public Object updateHistoryWithDuration(final int streamId, final String streamType, final long progress, final long duration, final long watchedAt, final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfUpdateHistoryWithDuration, new Object[] {progress, duration, watchedAt, streamId, streamType}, false, $completion);
  }

  @Override
  public Object getResumeWatching(final String streamType, final Continuation<? super List<HistoryEntity>> $completion) {
    // With duration 600000, progress 12000 qualifies. Progress 4000 is not above 5000, so it is
    // left out. Progress 580000 fails because it is not below 600000 - 30000 = 570000. A duration
    // of 0 never qualifies. At most the 20 newest rows are returned.
    return query("SELECT * FROM history WHERE stream_type = ? AND progress > 5000 AND duration > 0 AND progress < (duration - 30000) ORDER BY watched_at DESC LIMIT 20",
        new Object[] {streamType}, $completion, IPTVDao_Impl::readHistory);
  }

  @Override
  public Object getResumeWatchingCount(final String streamType, final Continuation<? super Integer> $completion) {
    // The count applies the same filter without LIMIT 20, so it can be larger than the size of the
    // list getResumeWatching returns.
    return query("SELECT COUNT(*) FROM history WHERE stream_type = ? AND progress > 5000 AND duration > 0 AND progress < (duration - 30000)",
        new Object[] {streamType}, $completion, _cursor -> _cursor.moveToFirst() ? _cursor.getInt(0) : 0);
  }

  @Override
  public Object getHistoryRange(final int limit, final int offset, final Continuation<? super List<HistoryEntity>> $completion) {
    // With limit 20 and offset 40, this returns the 41st to 60th rows, newest first.
    return query("SELECT * FROM history ORDER BY watched_at DESC LIMIT ? OFFSET ?", new Object[] {limit, offset}, $completion, IPTVDao_Impl::readHistory);
  }

  @Override
  public Object deleteHistoryById(final int id, final Continuation<? super Unit> $completion) {
    // This deletes by the row's own primary key, unlike deleteHistory, which matches stream id and
    // type.
    return update(__preparedStmtOfDeleteHistoryById, new Object[] {id}, false, $completion);
  }

  // ---- series progress ---------------------------------------------------------------------

  @Override
  public Object insertSeriesProgress(final SeriesProgressEntity progress, final Continuation<? super Unit> $completion) {
    return insert(__insertionAdapterOfSeriesProgressEntity, Collections.singletonList(progress), $completion);
  }

  @Override
  public Object getSeriesProgress(final int seriesId, final Continuation<? super SeriesProgressEntity> $completion) {
    // When no row has that series id, the reader gets an empty list and returns null.
    return query("SELECT * FROM series_progress WHERE series_id = ?", new Object[] {seriesId}, $completion, _cursor -> {
      final List<SeriesProgressEntity> _list = readSeriesProgress(_cursor);
      return _list.isEmpty() ? null : _list.get(0);
    });
  }

  @Override
  public Object getAllSeriesProgress(final Continuation<? super List<SeriesProgressEntity>> $completion) {
    return query("SELECT * FROM series_progress ORDER BY updated_at DESC", new Object[0], $completion, IPTVDao_Impl::readSeriesProgress);
  }

  @Override
  public Object updateSeriesProgressPosition(final int seriesId, final long progress, final long duration, final long updatedAt, final Continuation<? super Unit> $completion) {
    // The array order follows the SQL: progress, duration and updated_at, then series_id for the
    // WHERE clause.
    return update(__preparedStmtOfUpdateSeriesProgressPosition, new Object[] {progress, duration, updatedAt, seriesId}, false, $completion);
  }

  @Override
  public Object deleteSeriesProgress(final int seriesId, final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteSeriesProgress, new Object[] {seriesId}, false, $completion);
  }

  @Override
  public Object deleteAllSeriesProgress(final Continuation<? super Unit> $completion) {
    return update(__preparedStmtOfDeleteAllSeriesProgress, new Object[0], false, $completion);
  }

  @Override
  public Object deleteOldSeriesProgress(final long cutoffTime, final Continuation<? super Unit> $completion) {
    // Rows with updated_at equal to the cutoff are kept; only strictly older ones go.
    return update(__preparedStmtOfDeleteOldSeriesProgress, new Object[] {cutoffTime}, false, $completion);
  }

  @Override
  public Object migrateServerUrl(final String oldUrl, final String newUrl, final Continuation<? super Integer> $completion) {
    // countRows is true here, so the result is the number of changed rows as an Integer rather
    // than Unit.
    return update(__preparedStmtOfMigrateServerUrl, new Object[] {oldUrl, newUrl, oldUrl}, true, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a long, an int or a String.
    return Collections.emptyList();
  }

  // ---- what the generated methods share ------------------------------------------------------

  private interface CursorReader<T> {
    /**
     * The reader gets the cursor positioned before the first row. query closes the cursor once the
     * reader returns, so the reader must copy out everything it needs.
     */
    T read(Cursor cursor);
  }

  /**
   * Each call creates a new shared statement that always compiles the fixed SQL passed in.
   */
  private static SharedSQLiteStatement statement(final RoomDatabase db, final String sql) {
    return new SharedSQLiteStatement(db) {
      @Override
      protected String createQuery() {
        return sql;
      }
    };
  }

  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    // SQLite needs an explicit NULL bind; a null value is never handed to bindString.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private static void bindArgs(final SupportSQLiteStatement statement, final Object[] args) {
    // Parameters are numbered from 1. Any Number, such as an Integer id or a Long timestamp, is
    // bound as a long. Every other argument is cast to String, and a null goes through
    // bindNullable as NULL.
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg instanceof Number) {
        statement.bindLong(i + 1, ((Number) arg).longValue());
      } else {
        bindNullable(statement, i + 1, (String) arg);
      }
    }
  }

  private <T> Object insert(final EntityInsertionAdapter<T> adapter, final Iterable<? extends T> entities, final Continuation<? super Unit> $completion) {
    // The true flag makes CoroutinesRoom run the call on Room's transaction executor. If
    // adapter.insert throws, setTransactionSuccessful is never reached, so endTransaction rolls
    // back every row in the batch and the exception reaches the caller.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          adapter.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /** Runs an UPDATE or DELETE; returns the changed row count when countRows, else Unit. */
  @SuppressWarnings("unchecked")
  private <R> Object update(final SharedSQLiteStatement shared, final Object[] args, final boolean countRows, final Continuation<? super R> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<R>() {
      @Override
      public R call() {
        // The outer finally hands the statement back to its SharedSQLiteStatement even when the
        // update or the transaction throws, so a later call can acquire it again.
        final SupportSQLiteStatement _stmt = shared.acquire();
        bindArgs(_stmt, args);
        try {
          __db.beginTransaction();
          try {
            final int _rows = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // The unchecked cast holds because only migrateServerUrl passes countRows true and
            // expects an Integer; every other caller expects Unit.
            return (R) (countRows ? Integer.valueOf(_rows) : Unit.INSTANCE);
          } finally {
            __db.endTransaction();
          }
        } finally {
          shared.release(_stmt);
        }
      }
    }, $completion);
  }

  private <R> Object query(final String sql, final Object[] args, final Continuation<? super R> $completion, final CursorReader<R> reader) {
    // The query object is taken from Room's pool by argument count. It is released in the finally
    // below, only after the cursor has been closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg instanceof Number) {
        _statement.bindLong(i + 1, ((Number) arg).longValue());
      } else if (arg == null) {
        _statement.bindNull(i + 1);
      } else {
        _statement.bindString(i + 1, (String) arg);
      }
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, and the signal is handed to
    // CoroutinesRoom together with the call.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<R>() {
      @Override
      public R call() {
        // The reader runs before the finally block, so its result is complete before the cursor is
        // closed and the query goes back to the pool.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return reader.read(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private static String nullableString(final Cursor cursor, final int index) {
    // Returns null for a NULL column instead of whatever getString would give for it.
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static List<UserEntity> readUsers(final Cursor _cursor) {
    // Columns are looked up by name once per cursor, so SELECT * works in any column order. A
    // missing column throws before any row is read.
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _username = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
    final int _password = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
    final int _serverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "server_url");
    final int _isActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
    final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    // The list is sized from the row count so that adding the rows does not grow it.
    final List<UserEntity> _result = new ArrayList<>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The arguments must follow the UserEntity constructor's order. The password and server_url
      // columns are read with getString without a null check.
      _result.add(new UserEntity(_cursor.getInt(_id), _cursor.getString(_username), _cursor.getString(_password),
          _cursor.getString(_serverUrl), _cursor.getInt(_isActive) != 0, _cursor.getLong(_createdAt)));
    }
    return _result;
  }

  private static List<FavoriteEntity> readFavorites(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _streamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
    final int _streamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _icon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final int _categoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
    final int _containerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
    final int _addedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "added_at");
    final List<FavoriteEntity> _result = new ArrayList<>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // Only icon, category_id and container_extension go through nullableString, matching the
      // nullable binds in the insertion adapter.
      _result.add(new FavoriteEntity(_cursor.getInt(_id), _cursor.getInt(_streamId), _cursor.getString(_streamType),
          _cursor.getString(_name), nullableString(_cursor, _icon), nullableString(_cursor, _categoryId),
          nullableString(_cursor, _containerExtension), _cursor.getLong(_addedAt)));
    }
    return _result;
  }

  private static List<HistoryEntity> readHistory(final Cursor _cursor) {
    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _streamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
    final int _streamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _icon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final int _categoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
    final int _containerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
    final int _watchedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "watched_at");
    final int _progress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
    final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final List<HistoryEntity> _result = new ArrayList<>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // The last three longs follow the constructor order: watched_at, then progress, then
      // duration. getResumeWatching filters on exactly these values.
      _result.add(new HistoryEntity(_cursor.getInt(_id), _cursor.getInt(_streamId), _cursor.getString(_streamType),
          _cursor.getString(_name), nullableString(_cursor, _icon), nullableString(_cursor, _categoryId),
          nullableString(_cursor, _containerExtension), _cursor.getLong(_watchedAt), _cursor.getLong(_progress),
          _cursor.getLong(_duration)));
    }
    return _result;
  }

  private static List<SeriesProgressEntity> readSeriesProgress(final Cursor _cursor) {
    final int _seriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "series_id");
    final int _seriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "series_name");
    final int _lastSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "last_season");
    final int _lastEpisode = CursorUtil.getColumnIndexOrThrow(_cursor, "last_episode");
    final int _episodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_id");
    final int _episodeName = CursorUtil.getColumnIndexOrThrow(_cursor, "episode_name");
    final int _progress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
    final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
    final int _updatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
    final List<SeriesProgressEntity> _result = new ArrayList<>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // episode_name is the only nullable column, which matches the single bindNullable call in
      // the series progress adapter.
      _result.add(new SeriesProgressEntity(_cursor.getInt(_seriesId), _cursor.getString(_seriesName), _cursor.getInt(_lastSeason),
          _cursor.getInt(_lastEpisode), _cursor.getInt(_episodeId), nullableString(_cursor, _episodeName),
          _cursor.getLong(_progress), _cursor.getLong(_duration), _cursor.getLong(_updatedAt)));
    }
    return _result;
  }
}
