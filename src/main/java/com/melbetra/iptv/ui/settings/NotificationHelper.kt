package com.melbetra.iptv.ui.settings

import android.content.Context
import android.content.Intent

/**
 * The test notification is posted by the support chat service, which answers this action with its
 * message notification.
 */
object NotificationHelper {

    fun showTestNotification(context: Context) {
        // The service is named by a string, so this file needs no import of its class.
        context.startService(
            Intent("com.melbetra.iptv.TEST_NOTIFICATION")
                .setClassName(context, "com.melbetra.iptv.ui.support.SupportChatService")
        )
    }
}
