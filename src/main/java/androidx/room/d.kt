package androidx.room

import android.database.sqlite.SQLiteException
import android.util.Log
import unnamed.ds0

/**
 * Work runs under the database close lock, and listeners are notified only after that lock is
 * released.
 */
class d(@JvmField val d: c) : Runnable {

    // Collects the ids of tables flagged as invalidated in the modification log.
    fun a(): Set<Int> {
        val tables = buildSet {
            d.a_4.query(ds0("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // The statement is only required when at least one table id was found.
        if (tables.isNotEmpty()) {
            checkNotNull(d.h)
            val statement = d.h
            requireNotNull(statement)
            statement.r()
        }
        return tables
    }

    override fun run() {
        val lock = d.a_4.getCloseLock()
        lock.lock()
        val set: Set<Int> = try {
            if (!d.b()) {
                return
            }
            // The atomic swap lets only one concurrent run proceed each time the flag is set to
            // true.
            if (!d.f.compareAndSet(true, false)) {
                return
            }
            // Returns without reading the log while the database is in a transaction.
            if (d.a_4.inTransaction()) {
                return
            }
            val writableDatabase = d.a_4.openHelper.writableDatabase
            writableDatabase.Y()
            try {
                val tables = a()
                writableDatabase.W()
                tables
            } finally {
                writableDatabase.e()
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
            synchronized(d.j) {
                for (entry in d.j) {
                    entry.value.a(set)
                }
            }
        }
    }
}
