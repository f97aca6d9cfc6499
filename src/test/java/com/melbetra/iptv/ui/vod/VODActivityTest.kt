/*
 * Opens VODActivity under Robolectric after logging the repository in to an XtreamStandIn server,
 * and checks the movie lists, category and search filtering, the info panel, the player launch,
 * resume and favourites. @Before starts a server, clears the data cache and history, and logs in.
 * open then builds the activity and returns it only once movies and categories have loaded. Rows
 * are reached by adapter position through row, which scrolls to the position first, and settle is
 * used to wait for asynchronous results.
 */
package com.melbetra.iptv.ui.vod

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.ui.player.PlayerActivity
import com.melbetra.iptv.ui.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.XtreamStandIn

@RunWith(RobolectricTestRunner::class)
class VODActivityTest {
    /**
     * Started in logIn, not at construction, so each test's server comes up after the data cache
     * is cleared.
     */
    private lateinit var server: XtreamStandIn
    /**
     * A getter, so each use asks the application for its repository again.
     */
    private val repository get() = ABHApplication.getInstance().getRepository()

    @Before
    fun logIn() {
        server = XtreamStandIn.start(0)
        DataCache.clearAll()
        runBlocking {
            repository.clearHistory()
            repository.login(server.url(), "demo", "demo123").getOrThrow()
        }
    }

    @After
    fun stop() = server.stop()

    private fun open(): ActivityController<VODActivity> {
        val controller = Robolectric.buildActivity(VODActivity::class.java).setup()
        // Both lists are filled asynchronously; returning earlier would let tests click rows that
        // do not exist yet.
        settle("movies") { controller.get().allMovies.isNotEmpty() && controller.get().categoryAdapter.itemCount > 0 }
        return controller
    }

    /** Clicks the first movie (The Long Road) and returns the intent that the screen started. */
    private fun playFirst(activity: VODActivity): Intent {
        row(activity.findViewById(R.id.rvMovies), 0).performClick()
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity call at the
        // end still returns it.
        settle("player") { shadowOf(activity).peekNextStartedActivity() != null }
        // Playing also writes history for 1001; waiting for it means later tests see the play
        // already recorded.
        settle("history") { runBlocking { repository.getHistory("vod") }.any { it.streamId == 1001 } }
        return shadowOf(activity).nextStartedActivity
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling first makes sure a holder is created for a position that may be off-screen;
        // findViewHolderForAdapterPosition is null until that row is laid out.
        list.scrollToPosition(position)
        settle("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun movieNames(activity: VODActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rvMovies)
        // Goes over every adapter item, scrolling to each, so rows out of view are included as
        // well.
        return (0 until list.adapter!!.itemCount).map { (row(list, it).findViewById<TextView>(R.id.tvChannelName)).text.toString() }
    }

    private fun pick(activity: VODActivity, categoryId: String) {
        // The category id is turned into a position within activity.categories, and that row is
        // clicked.
        row(activity.categoryList, activity.categories.indexOfFirst { it.categoryId == categoryId }).performClick()
    }

    @Test
    fun categoryListsItsMovies() {
        val activity = open().get()
        pick(activity, "11")
        // Category 11 holds exactly these two movies, in this order.
        assertEquals(listOf("Quiet Harbour", "Paper Moons"), movieNames(activity))
    }

    @Test
    fun infoPanelShowsThePlot() {
        val activity = open().get()
        row(activity.findViewById(R.id.rvMovies), 0).requestFocus()
        val plot = activity.findViewById<TextView>(R.id.tvMoviePlot)
        // The plot is filled in after the focus change, so the test waits for it to be non-empty.
        settle("plot") { plot.text.isNotEmpty() }
        assertEquals("A courier crosses a continent with a package she must not open.", plot.text.toString())
    }

    @Test
    fun playStartsThePlayerWithTheMovieUrl() {
        val intent = playFirst(open().get())
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // The URL has the form server/movie/username/password/id.extension, built from the login
        // and movie 1001's mp4 extension.
        assertEquals("${server.url()}/movie/demo/demo123/1001.mp4", intent.getStringExtra("stream_url"))
        assertEquals("vod", intent.getStringExtra("stream_type"))
        assertEquals(1001, intent.getIntExtra("stream_id", 0))
    }

    @Test
    fun watchedMovieAppearsInContinueWatching() {
        val controller = open()
        val activity = controller.get()
        playFirst(activity)
        // what the player saves while the movie plays
        runBlocking { repository.updateProgress(1001, "vod", 600_000L, 6_720_000L) }
        // Pausing and resuming makes the screen reload its counts, which picks up the progress
        // written above.
        controller.pause().resume()
        settle("count") { activity.categoryAdapter.continueCount == 1 }
        // continueCategoryId is taken from the activity, so the test does not depend on its value.
        pick(activity, activity.continueCategoryId)
        settle("continue watching") { activity.movieAdapter.itemCount == 1 }
        assertEquals(listOf("The Long Road"), movieNames(activity))
    }

    @Test
    fun savedProgressOffersResume() {
        // History and progress are stored before the screen opens, so the first click finds a
        // saved position.
        runBlocking {
            repository.addToHistory(1001, "vod", "The Long Road", null, "10", "mp4")
            repository.updateProgress(1001, "vod", 600_000L, 6_720_000L)
        }
        val activity = open().get()
        row(activity.findViewById(R.id.rvMovies), 0).performClick()
        settle("resume dialog") { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle("player") { shadowOf(activity).peekNextStartedActivity() != null }
        // Choosing resume passes the saved 600,000 ms to the player as start_position.
        assertEquals(600_000L, shadowOf(activity).nextStartedActivity.getLongExtra("start_position", 0L))
    }

    @Test
    fun bothSearchBoxesFilter() {
        val activity = open().get()
        activity.findViewById<EditText>(R.id.etSearchCategory).setText("dra")
        // The lowercase query "dra" leaves only Drama, so category search ignores letter case.
        settle("categories") { activity.categoryAdapter.categories.map { it.categoryName } == listOf("Drama") }
        pick(activity, "11")
        activity.findViewById<EditText>(R.id.etSearchMovie).setText("moon")
        // The movie search is applied within the picked category 11, where only "Paper Moons"
        // contains "moon".
        assertEquals(listOf("Paper Moons"), movieNames(activity))
    }

    @Test
    fun menuTogglesTheFocusedMovieFavourite() {
        val activity = open().get()
        // Favourites are cleared after open, so the count below can only come from the toggle done
        // here.
        runBlocking { repository.clearAllFavorites() }
        row(activity.findViewById(R.id.rvMovies), 0).requestFocus()
        // onKeyDown is called directly with MENU, which opens a dialog of actions for the focused
        // movie.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        settle("menu") { ShadowDialog.getLatestDialog() != null }
        val items = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The first list item is clicked, and that adds the movie as a favourite.
        items.performItemClick(items.adapter.getView(0, null, items), 0, 0)
        // favoritesCount going to 1 shows the toggle was saved and the category counts were
        // refreshed.
        settle("favourite") { activity.categoryAdapter.favoritesCount == 1 }
        pick(activity, activity.favoritesCategoryId)
        settle("favourites") { activity.movieAdapter.itemCount == 1 }
        assertEquals(listOf("The Long Road"), movieNames(activity))
    }
}
