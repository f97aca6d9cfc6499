package com.melbetra.iptv.ui.main

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import com.melbetra.iptv.ui.history.HistoryActivity
import com.melbetra.iptv.ui.live.LiveTVActivity
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.series.SeriesActivity
import com.melbetra.iptv.ui.settings.SettingsActivity
import com.melbetra.iptv.ui.vod.VODActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.UpdateStandIn
import stubs.XtreamStandIn
import unnamed.AppUpdater
import unnamed.DownloadCheckCoroutine
import java.time.Duration

/** Home against the Xtream and update stand-ins, signed in as the stand-in's user. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The update routes are registered on the same server, so the update check at startup is
     * answered locally.
     */
    private val server = XtreamStandIn.start(0).also { UpdateStandIn.register(it) }
    private val app = RuntimeEnvironment.getApplication() as ABHApplication

    @Before
    fun signIn() {
        // The update URL has to be set before Home is built, because Home checks for updates when
        // it starts.
        app.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("updates_url", "${server.url()}/updates/apk/update.json").commit()
        runBlocking { app.repository.login(server.url(), "demo", "demo123").getOrThrow() }
    }

    @After
    fun stop() = server.stop()

    /**
     * Up to 300 rounds of 20 ms of looper time plus a 20 ms sleep; fails if the check never
     * passes.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { main -> waitFor { main.tvWelcome.text.contains("demo") } }

    /**
     * A dialog without a message view yields the string "null", so `startsWith` checks fail
     * instead of throwing.
     */
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message)?.text.toString()

    @Test
    fun showsTheAccountAndEachTileOpensItsScreen() {
        val main = home()
        assertEquals("👋 Welcome Back, demo!", main.tvWelcome.text.toString())
        assertTrue(main.findViewById<TextView>(R.id.tvAccountStatus).text.endsWith("days remaining"))
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        val screens = listOf(main.cardLiveTV to LiveTVActivity::class.java, main.cardMovies to VODActivity::class.java,
            main.cardSeries to SeriesActivity::class.java, main.btnFavorites to FavoritesActivity::class.java,
            main.btnSettings to SettingsActivity::class.java, main.findViewById<View>(R.id.btnHistory) to HistoryActivity::class.java)
        // `nextStartedActivity` removes the intent it returns, so each click is checked against
        // its own started screen.
        for ((tile, screen) in screens) {
            tile.performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // Live EPG asks Live TV for the guide, which hands over to the EPG screen.
        main.btnLiveEPG.performClick()
        // Live TV is built from the exact intent Home started and is only created, which is enough
        // for it to pass the guide request on.
        val live = Robolectric.buildActivity(LiveTVActivity::class.java, shadowOf(main).nextStartedActivity).create().get()
        assertEquals(LiveTVWithEPGActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
    }

    @Test
    fun whatsNewShowsOncePerVersion() {
        home()
        // `single` fails if the dialog was shown zero times or more than once.
        val whatsNew = ShadowDialog.getShownDialogs().single { it.message().startsWith("Version 1.7.2") } as AlertDialog
        whatsNew.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Shown dialogs build up across both builds of Home, so a count of one means the second
        // build did not show it again.
        home()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.message().startsWith("Version 1.7.2") })
    }

    @Test
    fun logoutAfterConfirmReturnsToLogin() {
        val main = home()
        main.btnLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Logging out also removes the active user from the repository.
        assertNull(runBlocking { app.repository.getActiveUser() })
    }

    @Test
    fun favouritesBackedUpBeforeAnUpdateComeBack() {
        runBlocking {
            app.repository.clearAllFavorites()
            app.repository.addFavorite(101, "live", "Demo News HD", null, "1")
            // The update check runs while the one favourite is stored, and then favourites are
            // cleared, so only the backup can restore it.
            DownloadCheckCoroutine.run(AppUpdater(app))
            app.repository.clearAllFavorites()
        }
        // The backup was written by the build before this one.
        app.getSharedPreferences("backup_prefs", Context.MODE_PRIVATE).edit().putInt("backup_version", 171).commit()
        home()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast reports how many favourites came back, here the single channel 101.
        assertEquals("✅ Restored 1 favorites from backup!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(101), runBlocking { app.repository.getFavorites("live") }.map { it.streamId })
    }
}
