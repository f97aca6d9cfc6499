/*
 * Tests FavoritesActivity with a logged-in user and two favourites, a live channel and a movie,
 * written before each test. open builds the activity and uses settle until the adapter holds both
 * rows, and row waits until a RecyclerView holder exists for a position, since the list fills
 * asynchronously. The tests cover listing, removal after a confirm dialog, playback by click and
 * by the D-pad centre key, and the backup dialog's export, import and refusal of a malformed file
 * in filesDir.
 */
package com.melbetra.iptv.ui.favorites

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.FavoriteEntity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.XtreamStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FavoritesActivityTest {
    private lateinit var server: XtreamStandIn
    /**
     * A getter, so each use fetches the repository from the application instance at that moment.
     */
    private val repository get() = ABHApplication.getInstance().getRepository()

    @Before
    fun logIn() {
        // The server starts in @Before instead of at construction, which is why the field is
        // lateinit.
        server = XtreamStandIn.start(0)
        runBlocking {
            repository.login(server.url(), "demo", "demo123").getOrThrow()
            // Clearing before adding makes the two favourites the whole list.
            repository.clearAllFavorites()
            repository.addFavorite(FavoriteEntity(0, 101, "live", "Demo News HD", null, "1", null, 1_000L))
            // The movie's last argument, 2 000, exceeds the channel's 1 000, and the movie is row
            // 0 of the newest-first list.
            repository.addFavorite(FavoriteEntity(0, 1001, "vod", "The Long Road", "${server.url()}/icons/1001.png", "10", "mp4", 2_000L))
        }
    }

    @After
    fun stop() = server.stop()

    private fun open(): FavoritesActivity {
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        settle("favourites") { activity.favoritesAdapter.itemCount == 2 }
        return activity
    }

    private fun row(activity: FavoritesActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.rvFavorites)
        settle("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Presses a button of the dialog on screen. */
    private fun press(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    }

    /**
     * Opens the backup dialog and presses one of its buttons: the positive one exports and the
     * neutral one imports.
     */
    private fun backup(activity: FavoritesActivity, which: Int) {
        activity.findViewById<View>(R.id.btnBackup).performClick()
        press(which)
    }

    @Test
    fun listsAndRemovesAfterConfirm() {
        val activity = open()
        // newest first
        assertEquals("The Long Road", text(row(activity, 0), R.id.tvName))
        // Stored types show as labels: vod as Movie and live as Live TV.
        assertEquals("Movie", text(row(activity, 0), R.id.tvType))
        assertEquals("Live TV", text(row(activity, 1), R.id.tvType))

        // A long press only asks; the favourite is removed after the positive button.
        row(activity, 0).performLongClick()
        press(DialogInterface.BUTTON_POSITIVE)
        settle("removal") { activity.favoritesAdapter.itemCount == 1 }
        assertEquals(listOf(101), runBlocking { repository.getAllFavorites() }.map { it.streamId })
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clickAndCentreKeyPlayTheFavouriteUrl() {
        val activity = open()
        row(activity, 0).performClick()
        settle("player") { shadowOf(activity).peekNextStartedActivity() != null }
        val movie = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, movie.component!!.className)
        // The movie URL is built from the server, the stored user and password, the stream id and
        // the favourite's container extension; the live one below uses /live/ and .ts.
        assertEquals("${server.url()}/movie/demo/demo123/1001.mp4", movie.getStringExtra("stream_url"))
        assertEquals("mp4", movie.getStringExtra("container_ext"))

        // the row has the D-pad focus, as a remote gives it
        row(activity, 1).apply { requestFocus() }.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        settle("player") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("${server.url()}/live/demo/demo123/101.ts", shadowOf(activity).nextStartedActivity.getStringExtra("stream_url"))
    }

    @Test
    fun exportThenImportIntoAnEmptyDatabaseRestoresTheFavourites() {
        val activity = open()
        val saved = runBlocking { repository.getAllFavorites() }
        backup(activity, DialogInterface.BUTTON_POSITIVE)
        settle("export") { ShadowToast.getTextOfLatestToast() == "Exported 2 favorites" }

        runBlocking { repository.clearAllFavorites() }
        backup(activity, DialogInterface.BUTTON_NEUTRAL)
        settle("import") { ShadowToast.getTextOfLatestToast() == "Imported 2 favorites" }
        // Ids are set to 0 on both sides so only the other fields are compared, in the same order.
        assertEquals(saved.map { it.copy(id = 0) }, runBlocking { repository.getAllFavorites() }.map { it.copy(id = 0) })
    }

    @Test
    fun malformedBackupIsRefusedAndTheFavouritesStay() {
        val activity = open()
        // A file that is not a JSON list is put where the import reads, abh_iptv_favorites.json in
        // filesDir.
        File(activity.filesDir, "abh_iptv_favorites.json").writeText("{not a list")
        backup(activity, DialogInterface.BUTTON_NEUTRAL)
        settle("error") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.import_error) }
        // Both favourites stay, so the refused import left the list as it was.
        assertEquals(2, runBlocking { repository.getAllFavorites() }.size)
    }
}
