package com.melbetra.iptv.ui.support

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.melbetra.iptv.ABHApplication

/**
 * The support chat's notification channels (ongoing status, low; agent messages, high), the name
 * the page script and the service give the JavaScript bridge, and the support page.
 */
object NotificationSetup {
    /** The service registers its bridge as "Android" and the injected script looks it up by this. */
    const val BRIDGE_NAME = "Android"

    /** The chat page the service keeps open: the same conversation as the chat dialog's. */
    val SUPPORT_URL: String
        get() = supportHost(ABHApplication.getInstance()) + "/chat/PROPERTY_ID/WIDGET_ID"

    /** The support host is a setting (host_prefs "support_url"), the chat service's by default. */
    @JvmStatic
    fun supportHost(context: Context): String =
        context.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).getString("support_url", "https://tawk.to")!!

    /**
     * The channel ids stay fixed. Once a channel exists on a device, the system keeps its
     * importance, so changing the value here needs a new id to take effect.
     */
    fun chatChannel() = NotificationChannel("support_chat_channel", "Support Chat", NotificationManager.IMPORTANCE_LOW)

    /**
     * High importance lets agent messages appear as heads-up notifications.
     */
    fun messagesChannel() = NotificationChannel("support_messages_channel", "Support Messages", NotificationManager.IMPORTANCE_HIGH)

    fun chatDescription() = "Keeps the support chat connected"

    fun messagesDescription() = "New messages from support"
}
