package com.melbetra.iptv.ui.main

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.melbetra.iptv.ABHApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import java.io.File
import java.time.Duration

/** Updates against the update stand-in: download and install, and the start's APK cleanup and URL migration. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = XtreamStandIn.start(0)
    private val updates = UpdateStandIn.register(server)
    private val app = RuntimeEnvironment.getApplication() as ABHApplication

    @Before
    fun pointAtStandIn() {
        app.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("updates_url", "${server.url()}/updates/apk/update.json").commit()
    }

    @After
    fun stop() = server.stop()

    /**
     * `done` stays null until the callback runs; polling stops after 200 rounds, in which case
     * null is returned.
     */
    private fun download(url: String): Boolean? {
        var done: Boolean? = null
        AppUpdater(app).downloadAndInstall(url) { done = it }
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done != null) break
            Thread.sleep(20)
        }
        return done
    }

    @Test
    fun downloadWritesTheApkAndStartsTheInstaller() {
        val info = runBlocking { app.repository.getUpdateInfo() }.getOrThrow()
        assertEquals(173, info.versionCode)

        assertEquals(true, download(info.downloadUrl))
        // The file goes in the external cache dir, or the internal cache when that is null; more
        // than 10 000 bytes means the body was written, not an empty file.
        assertTrue(File(app.externalCacheDir ?: app.cacheDir, "Orbit_Update.apk").length() > 10_000)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun failedDownloadSaysSoAndInstallsNothing() {
        // A missing path makes the callback report false, shows a toast and starts no installer.
        assertEquals(false, download("${server.url()}/updates/apk/missing.apk"))
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startDeletesOldApks() {
        // A leftover APK in the cache must be gone after the startup work in `onCreate`.
        val old = File(app.cacheDir, "Orbit_Update.apk").apply { writeText("old") }
        app.onCreate()
        assertFalse(old.exists())
    }

    @Test
    fun startMigratesTheOldServerUrl() = runBlocking {
        val repo = app.repository
        repo.clearHistory()
        // The icon uses the legacy host; startup rewrites it to the current host and keeps the
        // path.
        repo.saveStreamEntry(101, "live", "Demo News HD", "https://media.legacy.example/logos/101.png", "1", "ts")
        app.onCreate()
        // The migration runs in the background, so the test polls up to 100 times, 50 ms apart.
        for (i in 0 until 100) {
            if (repo.getWatchHistory("live").single().icon!!.startsWith("https://portal.current.example/")) break
            Thread.sleep(50)
        }
        assertEquals("https://portal.current.example/logos/101.png", repo.getWatchHistory("live").single().icon)
    }

    @Test
    fun homeOffersOnlyANewerVersion() {
        runBlocking { app.repository.login(server.url(), "demo", "demo123").getOrThrow() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (main.updateAvailable) break
            Thread.sleep(20)
        }
        // An available update animates the update button.
        assertNotNull(main.btnUpdater.animation)
        val offers = { ShadowDialog.getShownDialogs().map { it.findViewById<TextView>(android.R.id.message)?.text.toString() }.filter { it.startsWith("A new version") } }
        // The start's check and the first resume's would both find it: a while longer, one offer.
        repeat(25) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertTrue(offers().toString(), offers().size == 1 && offers().all { it.startsWith("A new version (1.7.3) is available.") })

        // The update button asks again: this build's own version is not offered.
        val offered = offers().size
        // Advertising 1.7.2 makes the button's check find no newer version, so it shows the
        // latest-version toast and no new offer.
        updates.setVersion(172, "1.7.2")
        main.btnUpdater.performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(20)
        }
        assertEquals("✅ You're on the latest version (1.7.2)", ShadowToast.getTextOfLatestToast())
        assertEquals(offered, offers().size)
    }
}
