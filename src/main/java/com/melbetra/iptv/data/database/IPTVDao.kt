/*
 * Declares suspend Room queries over the users, favorites, history and series_progress tables.
 * Every insert uses REPLACE, so a clashing primary key or unique index overwrites the old row
 * instead of failing. Favorites and history are read newest first by added_at or watched_at.
 * History updates and deletes match on stream_id and stream_type, so they reach every row sharing
 * that pair.
 */
package com.melbetra.iptv.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface IPTVDao {
    // User operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)
    
    /**
     * Returns null when no row is active; with several active rows the query fixes no order, so
     * any one of them may come back.
     */
    @Query("SELECT * FROM users WHERE is_active = 1 LIMIT 1")
    suspend fun getActiveUser(): UserEntity?
    
    @Query("UPDATE users SET is_active = 0")
    suspend fun deactivateAllUsers()
    
    /**
     * Removes every user row, active or not.
     */
    @Query("DELETE FROM users")
    suspend fun deleteAllUsers()
    
    // Favorites operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteEntity)
    
    /**
     * A favorite that clashes on stream_id and stream_type replaces the existing row, and the new
     * row receives a fresh generated id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorites(favorites: List<FavoriteEntity>)
    
    @Query("SELECT * FROM favorites ORDER BY added_at DESC")
    suspend fun getAllFavorites(): List<FavoriteEntity>
    
    /**
     * This is an exact match on stream_type, answered through that column's index.
     */
    @Query("SELECT * FROM favorites WHERE stream_type = :streamType ORDER BY added_at DESC")
    suspend fun getFavoritesByType(streamType: String): List<FavoriteEntity>
    
    /**
     * EXISTS yields 1 or 0, which maps to true or false; the unique index means at most one row
     * can match.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE stream_id = :streamId AND stream_type = :streamType)")
    suspend fun isFavorite(streamId: Int, streamType: String): Boolean
    
    @Query("DELETE FROM favorites WHERE stream_id = :streamId AND stream_type = :streamType")
    suspend fun deleteFavorite(streamId: Int, streamType: String)
    
    /**
     * Clears favorites of every stream type.
     */
    @Query("DELETE FROM favorites")
    suspend fun deleteAllFavorites()
    
    // History operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(history: HistoryEntity)
    
    /**
     * Callers that omit limit get at most 100 rows, against 50 in getHistoryByType.
     */
    @Query("SELECT * FROM history ORDER BY watched_at DESC LIMIT :limit")
    suspend fun getAllHistory(limit: Int = 100): List<HistoryEntity>
    
    @Query("SELECT * FROM history WHERE stream_type = :streamType ORDER BY watched_at DESC LIMIT :limit")
    suspend fun getHistoryByType(streamType: String, limit: Int = 50): List<HistoryEntity>
    
    /**
     * Updates every row for the pair, because history allows duplicates; if no row exists, nothing
     * is inserted.
     */
    @Query("UPDATE history SET progress = :progress, watched_at = :watchedAt WHERE stream_id = :streamId AND stream_type = :streamType")
    suspend fun updateHistoryProgress(streamId: Int, streamType: String, progress: Long, watchedAt: Long)
    
    /**
     * Returns the most recent of possibly several rows for the pair, or null.
     */
    @Query("SELECT * FROM history WHERE stream_id = :streamId AND stream_type = :streamType ORDER BY watched_at DESC LIMIT 1")
    suspend fun getHistoryItem(streamId: Int, streamType: String): HistoryEntity?
    
    @Query("DELETE FROM history WHERE stream_id = :streamId AND stream_type = :streamType")
    suspend fun deleteHistory(streamId: Int, streamType: String)
    
    /**
     * Empties history for every type, unlike deleteHistoryByType.
     */
    @Query("DELETE FROM history")
    suspend fun deleteAllHistory()
    
    /**
     * Rows of other stream types are kept.
     */
    @Query("DELETE FROM history WHERE stream_type = :streamType")
    suspend fun deleteHistoryByType(streamType: String)
    
    /**
     * The comparison is strict, so a row whose watched_at equals cutoffTime survives.
     */
    @Query("DELETE FROM history WHERE watched_at < :cutoffTime")
    suspend fun deleteOldHistory(cutoffTime: Long)
    
    /**
     * Like updateHistoryProgress, this touches all rows for the pair and never inserts.
     */
    @Query("UPDATE history SET progress = :progress, duration = :duration, watched_at = :watchedAt WHERE stream_id = :streamId AND stream_type = :streamType")
    suspend fun updateHistoryWithDuration(streamId: Int, streamType: String, progress: Long, duration: Long, watchedAt: Long)
    
    /**
     * A row qualifies when progress exceeds 5000, duration is set and progress is more than 30000
     * short of it; e.g. duration 600000 admits progress 5001 through 569999. Only the 20 newest
     * are returned.
     */
    @Query("SELECT * FROM history WHERE stream_type = :streamType AND progress > 5000 AND duration > 0 AND progress < (duration - 30000) ORDER BY watched_at DESC LIMIT 20")
    suspend fun getResumeWatching(streamType: String): List<HistoryEntity>
    
    /**
     * Uses the same filter as getResumeWatching but has no cap of 20, so the count can exceed that
     * list's length.
     */
    @Query("SELECT COUNT(*) FROM history WHERE stream_type = :streamType AND progress > 5000 AND duration > 0 AND progress < (duration - 30000)")
    suspend fun getResumeWatchingCount(streamType: String): Int
    
    // Series progress operations
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSeriesProgress(progress: SeriesProgressEntity)
    
    /**
     * series_id is the primary key, so at most one row is returned.
     */
    @Query("SELECT * FROM series_progress WHERE series_id = :seriesId")
    suspend fun getSeriesProgress(seriesId: Int): SeriesProgressEntity?
    
    @Query("SELECT * FROM series_progress ORDER BY updated_at DESC")
    suspend fun getAllSeriesProgress(): List<SeriesProgressEntity>
    
    /**
     * Only the position fields change: season, episode and names keep their inserted values, and a
     * missing series is not created.
     */
    @Query("UPDATE series_progress SET progress = :progress, duration = :duration, updated_at = :updatedAt WHERE series_id = :seriesId")
    suspend fun updateSeriesProgressPosition(seriesId: Int, progress: Long, duration: Long, updatedAt: Long)
    
    /**
     * Deleting an absent series_id does nothing.
     */
    @Query("DELETE FROM series_progress WHERE series_id = :seriesId")
    suspend fun deleteSeriesProgress(seriesId: Int)
    
    /**
     * Clears progress for every series.
     */
    @Query("DELETE FROM series_progress")
    suspend fun deleteAllSeriesProgress()
    
    /**
     * Rows updated exactly at cutoffTime are kept.
     */
    @Query("DELETE FROM series_progress WHERE updated_at < :cutoffTime")
    suspend fun deleteOldSeriesProgress(cutoffTime: Long)
    
    // Migration helper: Update server URL for existing records
    @Query("UPDATE history SET icon = REPLACE(icon, :oldUrl, :newUrl) WHERE icon LIKE '%' || :oldUrl || '%'")
    suspend fun migrateServerUrl(oldUrl: String, newUrl: String): Int

    /**
     * Favorites whose stream type matches the LIKE pattern; callers pass a type ("live", "vod").
     */
    @Query("SELECT * FROM favorites WHERE stream_type LIKE :query ORDER BY added_at DESC")
    suspend fun searchFavorites(query: String): List<FavoriteEntity>

    /**
     * offset counts rows from the newest; e.g. limit 20 with offset 40 returns rows 41 to 60, the
     * third page of 20.
     */
    @Query("SELECT * FROM history ORDER BY watched_at DESC LIMIT :limit OFFSET :offset")
    suspend fun getHistoryRange(limit: Int, offset: Int): List<HistoryEntity>

    /**
     * Deletes by primary key, removing only one of several rows that share a stream.
     */
    @Query("DELETE FROM history WHERE id = :id")
    suspend fun deleteHistoryById(id: Int)
}
