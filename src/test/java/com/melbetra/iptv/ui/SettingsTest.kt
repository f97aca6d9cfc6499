/*
 * Exercises SettingsActivity and DiagnosticsActivity with a user logged in to a local server by
 * loggedIn, after favourites and history are cleared. These screens finish their work
 * asynchronously, so waitUntil alternates 100 ms of main-looper time with 20 ms sleeps until a
 * condition holds or 10 s pass, and the test then asserts on the views or toasts. The tests cover
 * the account panel, saving and testing the EPG URL, exporting and importing favourites through a
 * document picker answered by pick and document, clearing history, logout and the diagnostics log.
 */
package com.melbetra.iptv.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.XtreamStandIn
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** Settings and Diagnostics with a user logged in to the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = XtreamStandIn.start(0)
    private val repo = ABHApplication.getInstance().repository

    @Before
    fun loggedIn() = runBlocking {
        repo.clearAllFavorites()
        repo.clearHistory()
        repo.login(server.url(), "demo", "demo123").getOrThrow()
        // runBlocking would otherwise return login's Result, and JUnit needs a @Before method that
        // returns nothing.
        Unit
    }

    @After
    fun stop() = server.stop()

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Answers the document picker that the button opens with the given document. */
    private fun pick(activity: Activity, button: Int, document: Uri) {
        activity.findViewById<View>(button).performClick()
        // The click starts the picker for a result; its intent is taken back so receiveResult
        // answers that same request.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(document))
    }

    /** A document of the picker's provider, with the given text or what the app writes to it. */
    private fun document(activity: Activity, text: String = ""): Uri {
        val uri = Uri.parse("content://documents/favorites.json")
        // One buffer backs both streams: what the app exports is what a later import reads, and
        // text seeds it for an import without export.
        val written = ByteArrayOutputStream().apply { write(text.toByteArray()) }
        shadowOf(activity.contentResolver).registerOutputStream(uri, written)
        // The supplier opens a fresh stream each time, holding the buffer's bytes as they are at
        // that moment.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(written.toByteArray()) }
        return uri
    }

    private fun press(button: Int) {
        // The dialog may appear only after the screen's own work, so press first waits for it to
        // be showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Test
    fun accountPanelShowsTheServersAnswer() {
        val settings = settings()
        // The panel fills from the server's reply, so the test waits until the connection count
        // has text.
        waitUntil { text(settings, R.id.tvMaxConnections).isNotEmpty() }
        assertEquals("Username: demo", text(settings, R.id.tvUsername))
        assertEquals("Expires: January 01, 2100", text(settings, R.id.tvExpiry))
        assertEquals("Max Connections: 2", text(settings, R.id.tvMaxConnections))

        // A long press on the version text opens DiagnosticsActivity.
        settings.findViewById<View>(R.id.tvVersion).performLongClick()
        assertEquals(DiagnosticsActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
    }

    @Test
    fun epgUrlIsSavedAndTested() {
        val settings = settings()
        // The trailing space checks trimming: the saved value has none.
        settings.findViewById<EditText>(R.id.etEpgUrl).setText(server.url() + "/xmltv.php?username=demo&password=demo123 ")
        settings.findViewById<View>(R.id.btnSaveEpgUrl).performClick()
        val saved = settings.getSharedPreferences("player_prefs", Context.MODE_PRIVATE).getString("epg_url", null)
        assertEquals(server.url() + "/xmltv.php?username=demo&password=demo123", saved)

        settings.findViewById<View>(R.id.btnTestEpg).performClick()
        val result = { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() } ?: "" }
        waitUntil { result().contains("Success") || result().contains("Failed") }
        // The test dialog must begin with the success line and a count of what was found.
        assertTrue(result(), result().startsWith("✅ Success!\nFound "))
    }

    @Test
    fun exportThenImportMerges() = runBlocking {
        repo.addFavorite(101, "live", "Demo News HD", null, "1")
        repo.addFavorite(1001, "vod", "The Long Road", null, "10", "mp4")
        val settings = settings()
        waitUntil { text(settings, R.id.tvFavoritesCount).isNotEmpty() }
        // Counts are split by type: the live favourite, the vod one as a movie, and no series.
        assertEquals("Favorites: 2 (Live: 1, Movies: 1, Series: 0)", text(settings, R.id.tvFavoritesCount))
        val doc = document(settings)
        // The same document is used for export and later for import.
        pick(settings, R.id.btnExportFavorites, doc)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Exported 2 favorites" }

        repo.clearAllFavorites()
        pick(settings, R.id.btnImportFavorites, doc)
        // Import asks for confirmation first; the positive button merges the file into the
        // database.
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Imported 2 favorites" }
        // Sorting by id makes the check independent of the order the rows come back in.
        assertEquals(listOf(101 to "live", 1001 to "vod"), repo.getAllFavorites().map { it.streamId to it.streamType }.sortedBy { it.first })
    }

    @Test
    fun aFileThatIsNoListIsRefused() = runBlocking {
        repo.addFavorite(101, "live", "Demo News HD", null, "1")
        val settings = settings()
        // A JSON object whose favorites value is a number, not a list, must be refused with a
        // toast.
        pick(settings, R.id.btnImportFavorites, document(settings, "{\"favorites\": 1}"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid favorites file format", ShadowToast.getTextOfLatestToast())
        // The existing favourite is untouched, so the refused file changed nothing.
        assertEquals(1, repo.getAllFavorites().size)
    }

    @Test
    fun clearHistoryAfterConfirm() = runBlocking {
        repo.saveStreamEntry(1001, "vod", "The Long Road", null, "10", "mp4")
        val settings = settings()
        settings.findViewById<View>(R.id.btnClearHistory).performClick()
        // History is cleared only through the confirm dialog's positive button.
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { ShadowToast.getTextOfLatestToast() == "History cleared" }
        assertTrue(repo.getWatchHistory(null).isEmpty())
    }

    @Test
    fun logoutForgetsTheUserAndOpensLogin() = runBlocking {
        val settings = settings()
        settings.findViewById<View>(R.id.btnLogout).performClick()
        waitUntil { settings.isFinishing }
        // Splash opens Login when no user is active (SplashTest).
        assertNull(repo.getActiveUser())
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the activities of the logged-out user are
        // removed from the task.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun diagnosticsProbeLogsTheServersStatus() {
        val diagnostics = Robolectric.buildActivity(DiagnosticsActivity::class.java).setup().get()
        waitUntil { text(diagnostics, R.id.tvLog).contains("Movie URL") }
        // The screen is meant for screenshots: the URLs show no password.
        assertTrue(text(diagnostics, R.id.tvLog).contains("/demo/****/"))
        assertFalse(text(diagnostics, R.id.tvLog).contains("demo123"))
        // A second movie test lets go of the first test's player.
        diagnostics.findViewById<View>(R.id.btnTestMovieUrl).performClick()
        // The first test's player is kept so its release can be checked after the second click.
        val first = diagnostics.player!!
        diagnostics.findViewById<View>(R.id.btnTestMovieUrl).performClick()
        assertTrue(first.isReleased)
        diagnostics.findViewById<View>(R.id.btnRunDiagnostics).performClick()
        waitUntil { text(diagnostics, R.id.tvLog).contains("DIAGNOSTICS COMPLETE") }
        // The stand-in answers its root with 404.
        assertTrue(text(diagnostics, R.id.tvLog).contains("SUCCESS - HTTP 404"))

        diagnostics.findViewById<View>(R.id.btnClearLog).performClick()
        // Clearing replaces the whole log with only the marker line.
        assertEquals("\n=== LOG CLEARED ===\n\n", text(diagnostics, R.id.tvLog))
    }
}
