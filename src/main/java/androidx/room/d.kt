// InvalidationTracker's refresh runnable: the tracker's members it reads are internal to Room's
// module, which Kotlin reaches from here only with this suppression.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.room

import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.room.InvalidationTracker as c
import androidx.sqlite.db.SimpleSQLiteQuery as ds0

/**
 * Work runs under the database close lock, and listeners are notified only after that lock is
 * released.
 */
class d(@JvmField val d: c) : Runnable {

    // Collects the ids of tables flagged as invalidated in the modification log.
    fun a(): Set<Int> {
        val tables = buildSet {
            d.database.query(ds0("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // The statement is only required when at least one table id was found.
        if (tables.isNotEmpty()) {
            checkNotNull(d.cleanupStatement)
            val statement = d.cleanupStatement
            requireNotNull(statement)
            statement.executeUpdateDelete()
        }
        return tables
    }

    override fun run() {
        val lock = d.database.getCloseLock()
        lock.lock()
        val set: Set<Int> = try {
            if (!d.ensureInitialization()) {
                return
            }
            // The atomic swap lets only one concurrent run proceed each time the flag is set to
            // true.
            if (!d.pendingRefresh.compareAndSet(true, false)) {
                return
            }
            // Returns without reading the log while the database is in a transaction.
            if (d.database.inTransaction()) {
                return
            }
            val writableDatabase = d.database.openHelper.writableDatabase
            writableDatabase.beginTransactionNonExclusive()
            try {
                val tables = a()
                writableDatabase.setTransactionSuccessful()
                tables
            } finally {
                writableDatabase.endTransaction()
            }
        } catch (e: IllegalStateException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            // On failure the result is empty, so no listener is notified.
            emptySet()
        } catch (e: SQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } finally {
            lock.unlock()
        }
        // With no invalidated table ids, listeners are not called.
        if (set.isNotEmpty()) {
            synchronized(d.observerMap) {
                for (entry in d.observerMap) {
                    entry.value.notifyByTableInvalidStatus(set)
                }
            }
        }
    }
}
