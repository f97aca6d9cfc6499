package unnamed

import android.util.Log
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * In-memory diagnostics log of the player (stream, timing, formats, errors): the last 200 lines.
 */
object DebugLog {
    val logs = ConcurrentLinkedDeque<String>()

    fun log(message: String) {
        Log.d("DebugLog", message)
        logs.addLast(message)
        // A loop is used because other threads can add lines between this thread's add and its
        // trim.
        while (logs.size > 200) {
            logs.pollFirst()
        }
    }
}
