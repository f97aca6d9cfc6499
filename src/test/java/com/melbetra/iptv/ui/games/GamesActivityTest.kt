package com.melbetra.iptv.ui.games

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.melbetra.iptv.R
import com.melbetra.iptv.emulator.EmulatorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.XtreamStandIn

@RunWith(RobolectricTestRunner::class)
class GamesActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which `stop`
     * shuts down afterwards.
     */
    private val server = XtreamStandIn.startAll(0)

    @After
    fun stop() = server.stop()

    private fun openConsole(position: Int, done: (GamesActivity) -> Boolean): GamesActivity {
        // The URLs must be stored before the activity is built so that it reads them when it is
        // created; `commit` writes them synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("games_cdn_url", "${server.url()}/games/apk/games")
            .putString("games_url", "${server.url()}/games/apk/games")
            .commit()
        val activity = Robolectric.buildActivity(GamesActivity::class.java).setup().get()
        // Without a layout pass the list has no bound rows, so `findViewHolderForAdapterPosition`
        // would return null and the `!!` would throw.
        activity.recyclerConsoles.layout(0, 0, 1000, 4000)
        activity.recyclerConsoles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The load finishes off the main thread, so each round drains the looper and then sleeps
        // 50 ms, for about 5 s at most. If `done` never passes, the activity is still returned and
        // the caller's assertions fail.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(activity)) break
            Thread.sleep(50)
        }
        return activity
    }

    @Test
    fun consoleShowsItsGamesFromTheServer() {
        val activity = openConsole(0) { it.recyclerGames.adapter != null }
        assertEquals("Nintendo (NES)", activity.tvTitle.text.toString())
        assertEquals(3, activity.recyclerGames.adapter!!.itemCount)
        // The game list only binds rows once it has been measured and laid out, as the console
        // list was.
        activity.recyclerGames.measure(0, 0)
        activity.recyclerGames.layout(0, 0, 1000, 2000)
        val first = activity.recyclerGames.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Pixel Quest", first.findViewById<TextView>(R.id.tvGameName).text.toString())
        // The info line joins the year, genre and size, separated by bullets.
        assertEquals("1987 • Platformer • 24 KB", first.findViewById<TextView>(R.id.tvGameInfo).text.toString())
        assertTrue(server.requests().any { it.contains("/games/apk/games/nes/games.json") })

        // No core yet: the game asks before the emulator screen downloads it.
        first.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Download NES Emulator?", shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EmulatorActivity::class.java.name, started.component!!.className)
        assertEquals("pixel_quest.nes", started.getStringExtra("rom_filename"))
    }

    @Test
    fun emptyListReturnsToTheConsoles() {
        // The console at position 4 gets an empty list, so the test waits for the toast instead of
        // the adapter.
        val activity = openConsole(4) { ShadowToast.getLatestToast() != null }
        assertEquals("No games found", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.recyclerConsoles.visibility)
        assertEquals("Select Console", activity.tvTitle.text.toString())
    }
}
