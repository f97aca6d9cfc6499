package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melbetra.iptv.ui.support.SupportChatService

/**
 * The support service's heartbeat, first posted 5 s after START: logs a beat and posts itself again
 * every minute for as long as this service is the running one (STOP removes it, onDestroy clears the
 * instance and the chain ends).
 */
class HeartbeatTask(private val service: SupportChatService) : Runnable {
    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        if (SupportChatService.instance !== service) return
        Log.d("SupportChatService", "Support chat heartbeat")
        handler.postDelayed(this, 60_000L)
    }
}
