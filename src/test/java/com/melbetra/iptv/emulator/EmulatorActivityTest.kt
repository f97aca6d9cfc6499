/*
 * Runs EmulatorActivity and RomManager against a local server from XtreamStandIn.startAll. The
 * init block writes the ROM and core download URLs into host_prefs before any test creates the
 * activity or manager. The tests trace the load path: the core library and ROM are downloaded into
 * filesDir, a zipped ROM is unpacked and the zip removed, and without a native core the activity
 * reports stub mode in a dialog. Loading runs in coroutines of the activity's lifecycleScope, so
 * the tests alternate idling the main looper with short sleeps until a dialog appears or the
 * scope's jobs end.
 */
package com.melbetra.iptv.emulator

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.SurfaceView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.R
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.XtreamStandIn

@RunWith(RobolectricTestRunner::class)
class EmulatorActivityTest {
    private val server = XtreamStandIn.startAll(0)
    private val app = RuntimeEnvironment.getApplication()

    /**
     * commit writes synchronously, so the URLs are stored before the activity or RomManager reads
     * them.
     */
    init {
        app.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("rom_server_url", "${server.url()}/games/apk/games")
            .putString("downloads_url", "${server.url()}/games/apk/games/cores")
            .commit()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun zippedRomIsExtractedAndStubModeIsShownWithoutTheNativeCore() {
        val intent = Intent(app, EmulatorActivity::class.java)
            .putExtra("system_id", "nes").putExtra("rom_filename", "cave_runner.zip").putExtra("game_name", "Cave Runner")
        val activity = Robolectric.buildActivity(EmulatorActivity::class.java, intent).setup().get()
        val surface = activity.findViewById<SurfaceView>(R.id.surfaceView)
        // Robolectric makes no real surface, so the fake holder's callbacks are fired by hand to
        // let the activity go on to start the game.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(shadowOf(surface).fakeSurfaceHolder) }
        // Polls for up to 100 rounds with 50 ms sleeps, about 5 s, stopping as soon as a dialog
        // exists.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowAlertDialog.getLatestAlertDialog() != null) break
            Thread.sleep(50)
        }
        assertTrue(File(app.filesDir, "cores/fceumm_libretro_android.so").isFile)
        val rom = File(app.filesDir, "roms/nes/cave_runner.nes")
        // The extracted .nes holds 16 + 40 × 1024 = 40 976 bytes, the whole entry from the zip.
        assertEquals(16 + 40 * 1024L, rom.length())
        // The downloaded zip is deleted once its ROM is extracted.
        assertFalse(File(app.filesDir, "roms/nes/cave_runner.zip").exists())
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(message, message.startsWith("The emulator UI is working!"))
        assertTrue(message.contains("Game: Cave Runner"))
    }

    @Test
    fun romDownloadLandsInTheCacheAndAMissingOneLeavesNothing() = runBlocking {
        val roms = RomManager(app)
        val path = roms.downloadRom("nes", "pixel_quest.nes") {}
        assertEquals(File(app.filesDir, "roms/nes/pixel_quest.nes").absolutePath, path)
        // The file holds 16 + 24 × 1024 = 24 592 bytes, the whole ROM served.
        assertEquals(16 + 24 * 1024L, File(path!!).length())
        // A file the server cannot provide gives null and leaves no partial file in the ROM cache.
        assertNull(roms.downloadRom("nes", "missing.nes") {})
        assertFalse(File(app.filesDir, "roms/nes/missing.nes").exists())
    }

    @Test
    fun zippedDiscKeepsItsTracksAndAPrefixOfAnotherGameIsNotCached() = runBlocking {
        val roms = RomManager(app)
        // For a zipped disc the returned path is the .cue, and its track files are kept beside it.
        assertEquals(File(app.filesDir, "roms/psx/moon_base.cue").absolutePath, roms.downloadRom("psx", "moon_base.zip") {})
        assertEquals(32 * 1024L, File(app.filesDir, "roms/psx/moon_base (Track 2).bin").length())
        roms.downloadRom("nes", "cave_runner.zip") {}
        // cave.zip is a prefix of the cached cave_runner.zip, yet downloadRom returns null for it,
        // so the cached game is not taken as a match.
        assertNull(roms.downloadRom("nes", "cave.zip") {})
    }

    /**
     * Idles the main looper until the job has no child coroutines left, for up to 100 rounds with
     * 50 ms sleeps.
     */
    private fun awaitLoad(job: Job) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (job.children.none()) break
            Thread.sleep(50)
        }
    }

    @Test
    fun loadingShowsOneMessageAndNoneAfterTheScreenCloses() {
        // Closed while the core downloads: the cancelled load shows no error.
        val closed = Robolectric.buildActivity(EmulatorActivity::class.java, Intent(app, EmulatorActivity::class.java)
            .putExtra("system_id", "nes").putExtra("rom_filename", "pixel_quest.nes")).create()
        // The scope's job is captured before destroy so that awaitLoad can still watch its
        // children wind down afterwards.
        val closedJob = closed.get().lifecycleScope.coroutineContext.job
        closed.destroy()
        awaitLoad(closedJob)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // A ROM path in the intent and a surface made while loading: stub mode is shown once, when the game is loaded.
        val rom = File(app.filesDir, "own.nes").apply { writeBytes(ByteArray(64)) }
        val activity = Robolectric.buildActivity(EmulatorActivity::class.java, Intent(app, EmulatorActivity::class.java)
            .putExtra("system_id", "nes").putExtra("rom_path", rom.absolutePath)).create().get()
        val holder = shadowOf(activity.findViewById<SurfaceView>(R.id.surfaceView)).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        awaitLoad(activity.lifecycleScope.coroutineContext.job)
        // Exactly one shown dialog means the surface creation and the finished load did not each
        // show the message.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
