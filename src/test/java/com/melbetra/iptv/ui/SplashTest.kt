/*
 * Checks how SplashActivity routes at launch: with no stored user it opens LoginActivity, and with
 * one it opens MainActivity and asks the server for the live, VOD and series categories.
 * startedAfterSplash builds the activity, waits up to 10 s for it to finish, and returns the class
 * name of the activity it started. Caches and users are cleared first, so no earlier test's user
 * or preloaded catalogue affects the route or the requests.
 */
package com.melbetra.iptv.ui

import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.main.MainActivity
import com.melbetra.iptv.ui.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.XtreamStandIn
import java.util.concurrent.TimeUnit

/**
 * The launcher routes on the stored user; with one it preloads the catalogue from the server.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val server = XtreamStandIn.start(0)
    private val repo = ABHApplication.getInstance().repository

    @Before
    fun noUser() = runBlocking {
        DataCache.clearAll()
        repo.dao.deleteAllUsers()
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

    private fun startedAfterSplash(): String? {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun withoutStoredUserOpensLogin() {
        assertEquals(LoginActivity::class.java.name, startedAfterSplash())
    }

    @Test
    fun withStoredUserOpensHomeAndPreloads() {
        // Logging in stores the user that the splash screen later finds.
        runBlocking { repo.login(server.url(), "demo", "demo123").getOrThrow() }
        // A new start: the credentials in memory are gone, the stored user stays.
        repo.username = ""
        repo.password = ""
        // Clearing the request log keeps only requests made after the splash starts, so the
        // login's own calls do not count as the preload.
        server.clearRequests()
        assertEquals(MainActivity::class.java.name, startedAfterSplash())
        val preload = listOf("get_live_categories", "get_vod_categories", "get_series_categories")
        // The preload may still be running after the splash finishes, so the test waits until all
        // three actions are logged.
        waitUntil { preload.all { a -> server.requests().any { it.contains("action=$a") } } }
        assertTrue(preload.all { a -> server.requests().any { it.contains("action=$a") } })
    }
}
