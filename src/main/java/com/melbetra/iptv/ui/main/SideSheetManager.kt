package com.melbetra.iptv.ui.main

/**
 * Home's support badge as the chat service and the chat bridge reach it: the unread count on the
 * badge ("9+" past nine, hidden at 0) and, when asked, the Support button's pulse.
 */
class SideSheetManager(private val activity: MainActivity) {
    fun updateSupportChatBadge(count: Int, pulse: Boolean) {
        activity.updateSupportBadge(count)
        if (pulse && count > 0) activity.btnSupport.startAnimation(activity.pulseBlinkSecondary)
    }
}

/**
 * Each access builds a new SideSheetManager. It holds only the activity, so no state is lost
 * between calls.
 */
val MainActivity.sideSheetManager: SideSheetManager
    get() = SideSheetManager(this)
