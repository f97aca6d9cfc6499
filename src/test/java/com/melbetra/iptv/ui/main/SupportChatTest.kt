package com.melbetra.iptv.ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.ui.support.NotificationSetup
import com.melbetra.iptv.ui.support.SupportChatService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.SupportStandIn
import stubs.UpdateStandIn
import stubs.XtreamStandIn
import unnamed.SupportChatFragment

/** The support chat service, its bridge and Home's badge; the page's script is stood in for by calling the bridge. */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    /**
     * The update and support routes are registered on one server, and its URLs are stored before
     * each test.
     */
    private val server = XtreamStandIn.start(0).also { UpdateStandIn.register(it); SupportStandIn.register(it) }
    private val app = RuntimeEnvironment.getApplication() as ABHApplication
    private val prefs = app.getSharedPreferences("support_prefs", Context.MODE_PRIVATE)
    /**
     * The controller is kept so that `stop` can destroy the service after the test.
     */
    private var service: ServiceController<SupportChatService>? = null

    @Before
    fun signIn() {
        app.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("updates_url", "${server.url()}/updates/apk/update.json")
            .putString("support_url", "${server.url()}/support").commit()
        runBlocking { app.repository.login(server.url(), "demo", "demo123").getOrThrow() }
    }

    @After
    fun stop() {
        service?.destroy()
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The service is created and then started with the support action; `idle` runs the work it
     * posts to the main looper.
     */
    private fun startService() = Robolectric.buildService(SupportChatService::class.java, Intent("com.melbetra.iptv.START_SUPPORT_SERVICE"))
        .create().startCommand(0, 1).also { service = it; idle() }.get()

    @Test
    fun agentMessageWithTheChatClosedRaisesTheCountAndTheBadge() {
        val main = home()
        val webView = startService().webView!!
        // The chat page loads from a path under the stored support URL.
        assertEquals("${server.url()}/support/chat/PROPERTY_ID/WIDGET_ID", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface(NotificationSetup.BRIDGE_NAME)
        // The bridge is reached through reflection and made accessible so its method can be called
        // the way the page's script would.
        val onAgentMessage = bridge.javaClass.getMethod("onAgentMessage", String::class.java).apply { isAccessible = true }

        onAgentMessage.invoke(bridge, "Hi! How can we help you today?")
        idle()
        // One message while the chat is closed gives a count of 1, a badge of "1" and notification
        // 1002, which opens support when tapped.
        assertEquals(1, prefs.getInt("unread_count", 0))
        assertEquals("1", main.supportBadge.text.toString())
        val note = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1002)
        assertTrue(shadowOf(note.contentIntent).savedIntent.getBooleanExtra("open_support", false))

        // Nine more messages make ten, and the badge is capped at "9+".
        repeat(9) { onAgentMessage.invoke(bridge, "More") }
        idle()
        assertEquals("9+", main.supportBadge.text.toString())
    }

    @Test
    fun openingTheChatResetsTheCountAndTheBadge() {
        // An unread count of 3 with the chat closed must show as "3" as soon as Home is built.
        prefs.edit().putInt("unread_count", 3).putBoolean("chat_open", false).commit()
        val main = home()
        assertEquals("3", main.supportBadge.text.toString())

        main.btnSupport.performClick()
        idle()
        val chat = main.supportFragmentManager.findFragmentByTag("SupportChatDialog") as SupportChatFragment
        assertEquals(0, prefs.getInt("unread_count", -1))
        assertTrue(prefs.getBoolean("chat_open", false))
        assertEquals(View.GONE, main.supportBadge.visibility)
        assertEquals("${server.url()}/support/chat/PROPERTY_ID/WIDGET_ID", shadowOf(chat.webView).lastLoadedUrl)

        // Closing the dialog has to clear the chat-open flag that opening set.
        chat.btnClose.performClick()
        idle()
        assertFalse(prefs.getBoolean("chat_open", true))
    }

    @Test
    fun disconnectStopsTheService() {
        val chat = startService()
        // The Disconnect action's saved intent is sent back to the service, just as tapping the
        // action would deliver it.
        val disconnect = shadowOf(chat).lastForegroundNotification.actions.single { it.title == "Disconnect" }
        chat.onStartCommand(shadowOf(disconnect.actionIntent).savedIntent, 0, 2)
        assertTrue(shadowOf(chat).isStoppedBySelf)
    }
}
