// InvalidationTracker's refresh runnable: the tracker's members it reads are internal to Room's
// module, which Kotlin reaches from here only with this suppression.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.room

import android.database.sqlite.SQLiteException
import android.util.Log
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * Runs one refresh pass. It reads and clears the invalidated table ids while holding the
 * database's close lock, then notifies the observers after that lock is released.
 */
class RefreshRunnable(@JvmField val tracker: InvalidationTracker) : Runnable {

    // Collects the ids of tables flagged as invalidated in the modification log.
    fun checkUpdatedTable(): Set<Int> {
        val tables = buildSet {
            // Column 0 of each row is read as the table id, and use closes the cursor even if
            // reading throws.
            tracker.database.query(SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (tables.isNotEmpty()) {
            // The flags are reset only when something was found, so an empty pass writes nothing;
            // checkNotNull throws IllegalStateException if the statement is null, and run()
            // catches that exception.
            checkNotNull(tracker.cleanupStatement).executeUpdateDelete()
        }
        return tables
    }

    override fun run() {
        // The lock is released in the outer finally on every path, including the three early
        // returns below.
        val lock = tracker.database.getCloseLock()
        lock.lock()
        val set: Set<Int> = try {
            if (!tracker.ensureInitialization()) {
                return
            }
            // Atomically clearing the flag lets only one of several concurrent runs proceed for a
            // single request.
            if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                return
            }
            // The pending flag has already been reset by this point, so returning here leaves it
            // false.
            if (tracker.database.inTransaction()) {
                return
            }
            val writableDatabase = tracker.database.openHelper.writableDatabase
            // Reading and clearing share one transaction, which is marked successful only if
            // checkUpdatedTable returns without throwing.
            writableDatabase.beginTransactionNonExclusive()
            try {
                val tables = checkUpdatedTable()
                writableDatabase.setTransactionSuccessful()
                tables
            } finally {
                writableDatabase.endTransaction()
            }
        } catch (e: IllegalStateException) {
            // A closed or unusable database yields an empty set, so no observer is notified.
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } catch (e: SQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
        } finally {
            lock.unlock()
        }
        if (set.isNotEmpty()) {
            // Notification happens under the observer map's monitor and after the close lock is
            // released.
            synchronized(tracker.observerMap) {
                for (entry in tracker.observerMap) {
                    entry.value.notifyByTableInvalidStatus(set)
                }
            }
        }
    }
}
