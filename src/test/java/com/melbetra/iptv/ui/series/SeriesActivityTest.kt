/*
 * Opens SeriesActivity under Robolectric after logging the repository in to an XtreamStandIn
 * server, and checks the series list, the season and episode selector, the player launch, continue
 * watching, filtering and favourites. The @Before step clears the data cache, history, series
 * progress and favourites, logs in, builds the activity and waits for the first series to be
 * shown. Tests act on rows found by their visible text and select categories by focusing their
 * rows. waitFor advances the main looper in 100 ms steps until a lookup returns non-null, and that
 * result is handed back to the test.
 */
package com.melbetra.iptv.ui.series

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.XtreamStandIn
import java.time.Duration

/** The Series screen as Home opens it, logged in to the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land")
class SeriesActivityTest {
    /**
     * A new instance is built for every test, so each test gets its own server and stop closes it.
     */
    private val server = XtreamStandIn.start(0)
    private val repo = (RuntimeEnvironment.getApplication() as ABHApplication).getRepository()
    private lateinit var activity: SeriesActivity

    @Before
    fun open() {
        // Clearing comes before login and before the activity is built, so progress, history or
        // favourites from an earlier test cannot appear in the lists under test.
        runBlocking {
            DataCache.clearAll()
            repo.clearHistory()
            repo.dao.deleteAllSeriesProgress()
            repo.clearAllFavorites()
            // getOrThrow makes a failed login fail the setup instead of leaving the screen empty.
            repo.login(server.url(), "demo", "demo123").getOrThrow()
        }
        activity = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        // The series list is filled asynchronously from the server, so each test starts only once
        // its Harbour Lights row exists.
        waitFor("series list") { row(activity.findViewById(R.id.rvSeries), "Harbour Lights") }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun seriesShowsItsSeasonsAndEpisodesFromTheServer() {
        val dialog = openSeries()
        // The episode data has to come from a get_series_info call for series 5001, not from
        // anything stored beforehand.
        assertTrue(server.requests().any { it.contains("action=get_series_info") && it.contains("series_id=5001") })
        val seasons = dialog.findViewById<RecyclerView>(R.id.rvSeasons)
        val episodes = dialog.findViewById<RecyclerView>(R.id.rvEpisodes)
        // Each season row's first text is its label.
        assertEquals(listOf("Season 1", "Season 2"), rows(seasons).map { texts(it).first() })
        assertEquals(listOf("Low Tide", "Cargo", "Fog Bank"), titles(episodes))

        row(seasons, "Season 2")!!.performClick()
        // The season 2 episodes load after the click, so the wait holds until Ballast is listed
        // and returns the titles it saw.
        assertEquals(listOf("New Berth", "Ballast"), waitFor("season 2") { titles(episodes).takeIf { "Ballast" in it } })
    }

    @Test
    fun playingAnEpisodeStartsThePlayerWithItsUrlAndThePlaylist() {
        val intent = playFogBank()
        val base = server.url() + "/series/demo/demo123/"
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(base + "7103.mkv", intent.getStringExtra("stream_url"))
        assertEquals("series", intent.getStringExtra("stream_type"))
        assertEquals(5001, intent.getIntExtra("series_id", 0))
        // Index 2 is Fog Bank's place in the season 1 order (Low Tide 0, Cargo 1, Fog Bank 2).
        // Season 1 comes first in the playlist, so this is also its place in the full five-entry
        // list.
        assertEquals(2, intent.getIntExtra("current_episode_index", -1))
        // The playlist covers both seasons in order and keeps each episode's own extension, here
        // .mkv for 7103.
        assertEquals(listOf("7101.mp4", "7102.mp4", "7103.mkv", "7201.mp4", "7202.mp4").map { base + it }, PlayerActivity.playlistUrls)
        assertEquals(listOf(7101, 7102, 7103, 7201, 7202), PlayerActivity.playlistIds)

        // Back from a series episode (result 100) opens the episode selector again.
        val selector = ShadowDialog.getLatestDialog()
        // The selector shown before the result is kept, so the wait below accepts only a different
        // dialog that is showing.
        shadowOf(activity).receiveResult(intent, 100, null)
        waitFor("selector again") { ShadowDialog.getLatestDialog()?.takeIf { it !== selector && it.isShowing } }
    }

    @Test
    fun playedSeriesShowsInContinueWatching() {
        playFogBank()
        // Series progress is written without being awaited, so the test polls until a record for
        // 5001 exists.
        val started = waitFor("series progress") { runBlocking { repo.getSeriesProgress(5001) } }
        // Fog Bank is season 1, episode 3, with id 7103.
        assertEquals(listOf(1, 3, 7103), listOf(started.lastSeason, started.lastEpisode, started.episodeId))
        // What the player saves while the episode plays: 10 of 46 minutes.
        runBlocking { repo.updateSeriesProgress(5001, 600_000L, 2_760_000L) }

        // Categories are chosen by focus, not by clicking, so requestFocus is what switches the
        // list.
        row(activity.findViewById(R.id.rvCategories), "CONTINUE WATCHING")!!.requestFocus()
        val series = activity.findViewById<RecyclerView>(R.id.rvSeries)
        // Waits until exactly one row is shown, which means the list has switched from all series
        // to continue watching.
        waitFor("continue watching") { rows(series).takeIf { it.size == 1 } }
        assertTrue(row(series, "Harbour Lights") != null)

        // The history tab lists the episode that was played.
        row(activity.findViewById(R.id.rvCategories), "SERIES HISTORY")!!.requestFocus()
        // History rows name the episode too, "series - SxEy: title", so the exact text identifies
        // the Fog Bank play.
        waitFor("series history") { row(series, "Harbour Lights - S1E3: Fog Bank") }
    }

    @Test
    fun categoriesAndSearchFilterTheSeries() {
        val categories = activity.findViewById<RecyclerView>(R.id.rvCategories)
        val series = activity.findViewById<RecyclerView>(R.id.rvSeries)
        row(categories, "Sci-Fi")!!.requestFocus()
        // Each wait returns the names once a single row is left, which marks that the filter has
        // been applied.
        assertEquals(listOf("Orbit Station"), waitFor("Sci-Fi") { names(series).takeIf { it.size == 1 } })

        row(categories, "ALL")!!.requestFocus()
        activity.findViewById<EditText>(R.id.etSearchSeries).setText("harb")
        // The lowercase query "harb" matches "Harbour Lights", so the search ignores letter case.
        assertEquals(listOf("Harbour Lights"), waitFor("search") { names(series).takeIf { it.size == 1 } })
        activity.findViewById<EditText>(R.id.etSearchCategory).setText("crim")
        assertEquals(listOf("Crime"), waitFor("category search") { names(categories).takeIf { it.size == 1 } })
    }

    @Test
    fun menuKeyMakesTheFocusedSeriesAFavourite() {
        val series = activity.findViewById<RecyclerView>(R.id.rvSeries)
        row(series, "Orbit Station")!!.requestFocus()
        // Focusing a row updates the info panel, which confirms the MENU key below acts on Orbit
        // Station.
        assertEquals("Orbit Station", activity.findViewById<TextView>(R.id.tvSeriesTitle).text.toString())
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        // The favourite is saved asynchronously, so the test polls the repository for it.
        waitFor("favourite") { runBlocking { repo.getFavorites("series") }.takeIf { it.isNotEmpty() } }

        row(activity.findViewById(R.id.rvCategories), "FAVOURITES")!!.requestFocus()
        assertEquals(listOf("Orbit Station"), waitFor("favourites") { names(series).takeIf { it.size == 1 } })
    }

    private fun openSeries(): Dialog {
        // Clicking a series opens its episode selector as a dialog.
        row(activity.findViewById(R.id.rvSeries), "Harbour Lights")!!.performClick()
        val dialog = waitFor("episode selector") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The dialog can be showing before its episodes arrive, so both waits are needed before
        // rows are searched.
        waitFor("episodes") { titles(dialog.findViewById(R.id.rvEpisodes)).takeIf { it.isNotEmpty() } }
        return dialog
    }

    private fun playFogBank(): android.content.Intent {
        row(openSeries().findViewById(R.id.rvEpisodes), "Fog Bank")!!.performClick()
        // nextStartedActivity removes the intent from Robolectric's queue, so the wait ends on the
        // first activity started.
        return waitFor("player start") { shadowOf(activity).nextStartedActivity }
    }

    private fun <T> waitFor(what: String, get: () -> T?): T {
        // 300 rounds of 100 ms cover up to 30 s of looper time. Unlike runFor, the looper runs
        // before each check, so get always sees at least one step.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            get()?.let { return it }
            Thread.sleep(20)
        }
        // The message names what was awaited, so a timeout shows which step never finished.
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Only the child views the RecyclerView has attached, not every adapter item, so rows scrolled
     * out of view are missed.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * A row matches when any of its TextViews shows exactly text; a partial match is not enough.
     */
    private fun row(list: RecyclerView, text: String): View? = rows(list).firstOrNull { text in texts(it) }

    /**
     * Each row's first TextView in depth-first order, which serves as its name.
     */
    private fun names(list: RecyclerView) = rows(list).map { texts(it).first() }

    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tvEpisodeTitle).text.toString() }

    /**
     * Gathers all TextView texts under view depth-first. Views that are neither a TextView nor a
     * group add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
