package com.melbetra.iptv.ui.live

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.XtreamStandIn

@RunWith(RobolectricTestRunner::class)
class LiveTVTest {
    private val server = XtreamStandIn.start(0)
    private val repository get() = ABHApplication.getInstance().getRepository()

    @Before
    fun signIn() {
        runBlocking {
            repository.login(server.url(), "demo", "demo123").getOrThrow()
            // The tests assert exact history and favourite lists, so entries from earlier tests
            // are removed first.
            repository.clearHistory()
            repository.clearAllFavorites()
        }
    }

    @After
    fun stop() = server.stop()

    /**
     * Each round advances the looper by 20 ms and sleeps 20 ms of real time, for 300 rounds or
     * about 12 s, then fails with the given label.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView; views of any other
     * kind add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads only the rows attached to the list, not every adapter item.
     */
    private fun RecyclerView.rowNames() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvChannelName).text.toString() }

    /**
     * Picks the first attached row whose text includes `text`; `first` throws if no row matches.
     */
    private fun RecyclerView.row(text: String) = (0 until childCount).map { getChildAt(it) }.first { texts(it).contains(text) }

    private fun liveTv() = Robolectric.buildActivity(LiveTVActivity::class.java).setup().get().also {
        // The first category shown is News, whose two channels arrive in this order.
        waitFor("News channels") { it.findViewById<RecyclerView>(R.id.rvChannels).rowNames() == listOf("Demo News HD", "World Report") }
    }

    @Test
    fun listsACategorysChannelsAndSearchNarrowsThem() {
        val activity = liveTv()
        // The lowercase query still matches "World Report".
        activity.findViewById<EditText>(R.id.etSearchChannel).setText("world")
        waitFor("search") { activity.findViewById<RecyclerView>(R.id.rvChannels).rowNames() == listOf("World Report") }
    }

    @Test
    fun focusingACategoryRowRedrawsTheRowsAndKeepsItFocused() {
        val activity = liveTv()
        val categories = activity.findViewById<RecyclerView>(R.id.rvCategories)
        waitFor("categories") { categories.childCount > 1 }
        // Focus rebinds the old and the new row; on its next frame the list lays them out and gives
        // the focus back to the new row's view.
        categories.getChildAt(1).requestFocus()
        // 100 ms of looper time lets the next frame lay out the rebound rows and give the focus
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(1, categories.getChildAdapterPosition(categories.focusedChild))
    }

    @Test
    fun openingAChannelPlaysItsUrlAndRecordsHistory() {
        val activity = liveTv()
        activity.findViewById<RecyclerView>(R.id.rvChannels).row("World Report").performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        assertEquals("${server.url()}/live/demo/demo123/102.ts", started.getStringExtra("stream_url"))
        // The history write happens in the background, so the test waits until only stream 102 is
        // recorded.
        waitFor("history") { runBlocking { repository.getHistory("live") }.map { it.streamId } == listOf(102) }
        // Opening a channel must not also make it a favourite.
        assertEquals(emptyList<Any>(), runBlocking { repository.getFavorites("live") })
    }

    @Test
    fun longPressMakesAFavouriteThatFavouritesLists() {
        val activity = liveTv()
        val channels = activity.findViewById<RecyclerView>(R.id.rvChannels)
        channels.row("World Report").performLongClick()
        waitFor("favourite") { runBlocking { repository.getFavorites("live") }.isNotEmpty() }
        // Picking the FAVOURITES category must list only the channel that was long-pressed.
        activity.findViewById<RecyclerView>(R.id.rvCategories).row("FAVOURITES").performClick()
        waitFor("Favourites list") { channels.rowNames() == listOf("World Report") }
    }

    @Test
    fun guideShowsTheXmltvProgrammesAndPlaysFromTheServer() {
        // The guide URL must be in preferences before the EPG screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("player_prefs", Context.MODE_PRIVATE).edit()
            .putString("epg_url", "${server.url()}/xmltv.php?username=demo&password=demo123").commit()
        val activity = Robolectric.buildActivity(LiveTVWithEPGActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.rvChannelsEPG)
        // Only the XMLTV guide reaches this far ahead; the server's short EPG gives two programmes.
        waitFor("guide") { rows.childCount > 0 && texts(rows.getChildAt(0)).contains("Café Culture") }
        // The first guide row is channel 101, so clicking it plays that stream.
        rows.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("${server.url()}/live/demo/demo123/101.ts", started.getStringExtra("stream_url"))
    }

    @Test
    fun guideKeepsTheLastPickedCategoryWhenAnEarlierReplyComesLater() {
        // Emptying the stream cache makes News slow to load, since it has to come from the server.
        DataCache.clearStreams()
        runBlocking { repository.getLiveStreams("2") } // Sports answers from the cache, News from the server
        val activity = Robolectric.buildActivity(LiveTVWithEPGActivity::class.java).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.rvCategories)
        waitFor("categories") { categories.childCount == 4 }
        // News is picked first and Sports second; the News reply is the one that arrives later.
        categories.row("News").performClick()
        categories.row("Sports").performClick()
        waitFor("News reply") { DataCache.getLiveStreams("1") != null }
        // A few more looper rounds give the late News reply time to reach the screen; the list
        // must still show Sports.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(20) }
        assertEquals(listOf("Sports One", "Sports Two FHD"), activity.findViewById<RecyclerView>(R.id.rvChannelsEPG).rowNames())
    }
}
