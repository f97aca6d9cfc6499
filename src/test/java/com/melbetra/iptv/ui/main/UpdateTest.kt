package com.melbetra.iptv.ui.main

import android.content.Context
import android.content.Intent
import android.os.Looper
import com.melbetra.iptv.ABHApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.UpdateStandIn
import stubs.XtreamStandIn
import unnamed.AppUpdater
import java.io.File
import java.time.Duration

/** Updates against the update stand-in: download and install, and the start's APK cleanup and URL migration. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val server = XtreamStandIn.start(0).also { UpdateStandIn.register(it) }
    private val app = RuntimeEnvironment.getApplication() as ABHApplication

    @Before
    fun pointAtStandIn() {
        app.getSharedPreferences("host_prefs", Context.MODE_PRIVATE).edit()
            .putString("updates_url", "${server.url()}/updates/apk/update.json").commit()
    }

    @After
    fun stop() = server.stop()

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
        assertTrue(File(app.externalCacheDir ?: app.cacheDir, "Orbit_Update.apk").length() > 10_000)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun failedDownloadSaysSoAndInstallsNothing() {
        assertEquals(false, download("${server.url()}/updates/apk/missing.apk"))
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun startDeletesOldApks() {
        val old = File(app.cacheDir, "Orbit_Update.apk").apply { writeText("old") }
        app.onCreate()
        assertFalse(old.exists())
    }

    @Test
    fun startMigratesTheOldServerUrl() = runBlocking {
        val repo = app.repository
        repo.clearHistory()
        repo.saveStreamEntry(101, "live", "Demo News HD", "https://media.legacy.example/logos/101.png", "1", "ts")
        app.onCreate()
        for (i in 0 until 100) {
            if (repo.getWatchHistory("live").single().icon!!.startsWith("http://portal.current.example/")) break
            Thread.sleep(50)
        }
        assertEquals("http://portal.current.example/logos/101.png", repo.getWatchHistory("live").single().icon)
    }
}
