package unnamed

import com.melbetra.iptv.ui.main.MainActivity
import com.melbetra.iptv.ui.main.sideSheetManager

/**
 * Home's listener on the chat bridge (ChatBridge.listener, set in MainActivity.onCreate): a new
 * unread count shows on the Support badge, which pulses while messages wait.
 */
class ChatBridgeImpl(private val activity: MainActivity) : ChatBridge.ChatListener {
    override fun onUnreadChanged(count: Int) {
        // A pulse is always requested. SideSheetManager drops it when the count is 0, and that
        // count also hides the badge.
        activity.sideSheetManager.updateSupportChatBadge(count, true)
    }

    // The count above already marks it; the message itself is read in the chat.
    override fun onMessageReceived(message: String) {}
}
