package com.melbetra.iptv.ui.history

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.data.database.SeriesProgressEntity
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
import org.robolectric.shadows.ShadowDialog
import stubs.XtreamStandIn

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    private lateinit var server: XtreamStandIn
    private val app get() = ABHApplication.getInstance()
    private val dao get() = app.getRepository().dao
    /**
     * One hour in milliseconds.
     */
    private val hour = 3_600_000L

    /**
     * The stored time is the current time minus `ago`, so the age decides the label: 2 * hour
     * gives "2h ago", 30 * hour gives "1d ago" and 0 gives "Just now".
     */
    private fun entry(id: Int, type: String, name: String, ago: Long, ext: String? = null, progress: Long = 0) =
        HistoryEntity(0, id, type, name, null, "1", ext, System.currentTimeMillis() - ago, progress, 600_000L)

    @Before
    fun logIn() {
        server = XtreamStandIn.start(0)
        runBlocking {
            // The session supplies the host, user and password that the play test expects in the
            // stream URL.
            app.getRepository().login(server.url(), "demo", "demo123").getOrThrow()
            // Entries left over from earlier tests would change the row count and order, so the
            // table is emptied first.
            dao.deleteAllHistory()
            dao.insertHistory(entry(101, "live", "Demo News HD", 2 * hour))
            dao.insertHistory(entry(1001, "vod", "The Long Road", 0, "mp4", 60_000L))
            dao.insertHistory(entry(3001, "series", "Pilot", 30 * hour, "mkv"))
        }
    }

    @After
    fun stop() = server.stop()

    private fun open(): HistoryActivity {
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        // Opening the screen loads asynchronously; the test waits until all three seeded rows are
        // shown.
        settle("history") { rows(activity).size == 3 }
        return activity
    }

    /** Name and relative time of each row on screen. */
    private fun rows(activity: HistoryActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rvHistory)
        // While the list is hidden, as it is in the empty state, it counts as having no rows.
        if (list.visibility != View.VISIBLE) return emptyList()
        // `mapNotNull` drops positions that have no bound row, so `rows` only reports what is on
        // screen.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .map { it.findViewById<TextView>(R.id.tvName).text.toString() + " " + it.findViewById<TextView>(R.id.tvTime).text }
    }

    private fun row(activity: HistoryActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.rvHistory).findViewHolderForAdapterPosition(position)!!.itemView

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun listsNewestFirstAndFiltersByType() {
        val activity = open()
        // The rows are sorted by time, newest first: the film at 0 h, the channel at 2 h and the
        // episode at 30 h.
        assertEquals(listOf("The Long Road Just now", "Demo News HD 2h ago", "Pilot 1d ago"), rows(activity))
        activity.findViewById<View>(R.id.btnSeries).performClick()
        settle("series") { rows(activity) == listOf("Pilot 1d ago") }
        activity.findViewById<View>(R.id.btnLive).performClick()
        settle("live") { rows(activity) == listOf("Demo News HD 2h ago") }
        activity.findViewById<View>(R.id.btnAll).performClick()
        settle("all") { rows(activity).size == 3 }
    }

    @Test
    fun playSendsTheUrlUnderThePlayersKeysAndResumes() {
        val activity = open()
        // Row 0 is the film, seeded with 60 000 ms of progress, which must come back as the start
        // position.
        row(activity, 0).performClick()
        settle("player") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("${server.url()}/movie/demo/demo123/1001.mp4", intent.getStringExtra("stream_url"))
        assertEquals("The Long Road", intent.getStringExtra("stream_name"))
        assertEquals("mp4", intent.getStringExtra("container_ext"))
        assertEquals(60_000L, intent.getLongExtra("start_position", 0))
    }

    @Test
    fun removesOneAndClearsAllAfterConfirm() {
        val activity = open()
        // Row 1 is the channel 101; after the removal is confirmed, the film and the episode stay
        // in their order.
        row(activity, 1).performLongClick()
        confirm()
        settle("removal") { rows(activity).size == 2 }
        assertEquals(listOf(1001, 3001), runBlocking { dao.getAllHistory(100) }.map { it.streamId })

        activity.findViewById<View>(R.id.btnClear).performClick()
        confirm()
        // Clearing everything leaves the empty view shown in place of the list.
        settle("clear") { activity.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(0, runBlocking { dao.getAllHistory(100) }.size)
    }

    @Test
    fun startUpCleanupDeletesOldEntriesAndKeepsNewOnes() {
        runBlocking {
            // These two entries are 73 hours old; the seeded entries, at 30 hours or less, must
            // survive the cleanup.
            dao.insertHistory(entry(102, "live", "Old Channel", 73 * hour))
            dao.insertSeriesProgress(SeriesProgressEntity(20, "Old Series", 1, 1, 3001, "Pilot", 0, 0, System.currentTimeMillis() - 73 * hour))
        }
        // Calling `onCreate` again reruns the startup work that deletes old history and old series
        // progress.
        app.onCreate()
        settle("cleanup") { runBlocking { dao.getAllHistory(100) }.none { it.streamId == 102 } }
        assertEquals(listOf(1001, 101, 3001), runBlocking { dao.getAllHistory(100) }.map { it.streamId })
        assertEquals(0, runBlocking { dao.getAllSeriesProgress() }.size)
    }
}
