/*
 * Drives the repository that ABHApplication builds against a local server from XtreamStandIn. Each
 * test starts with empty caches, no stored user, no favourites and no history, so its results
 * depend only on its own calls. The tests cover login and storing the user, category and stream
 * lookups, favourites and watch history in the database, and failover from a dead primary URL to
 * the backup URL kept in ServiceLocator's preferences.
 */
package com.melbetra.iptv.data

import android.content.Context
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.data.cache.DataCache
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.XtreamStandIn
import unnamed.ServiceLocator

/** The repository as ABHApplication builds it, against the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server, which stop
     * shuts down afterwards.
     */
    private val server = XtreamStandIn.start(0)
    private val app = RuntimeEnvironment.getApplication() as ABHApplication
    private val repo = app.getRepository()

    @Before
    fun clean() = runBlocking {
        DataCache.clearAll()
        repo.dao.deleteAllUsers()
        repo.clearAllFavorites()
        repo.clearHistory()
    }

    @After
    fun stop() {
        ServiceLocator.setPrimaryUrl(ServiceLocator.primaryUrl)
        server.stop()
    }

    @Test
    fun loginIsCheckedByTheServerAndStoresTheUser() = runBlocking {
        // A refused password must both fail and store nothing, which is why getActiveUser is still
        // null after it.
        assertTrue(repo.login(server.url(), "demo", "wrong").isFailure)
        assertNull(repo.getActiveUser())

        assertEquals(1, repo.login(server.url(), "demo", "demo123").getOrThrow().userInfo?.auth)
        val user = repo.getActiveUser()!!
        assertEquals("demo123", user.password)
        // The stored server URL is the given one with a slash appended.
        assertEquals(server.url() + "/", user.serverUrl)
    }

    @Test
    fun categoriesAndStreamsByCategory() = runBlocking {
        repo.login(server.url(), "demo", "demo123").getOrThrow()
        assertEquals(listOf("News", "Sports", "Entertainment"), repo.getLiveCategories().getOrThrow().map { it.categoryName })
        assertEquals(listOf(201, 202), repo.getLiveStreams("2").getOrThrow().map { it.streamId })
        // The category id has to reach the server as a query parameter, so the request log is
        // checked for the action and category_id=2 in the same request.
        assertTrue(server.requests().any { it.contains("action=get_live_streams") && it.contains("category_id=2") })

        // Emptied credentials (a restart) come back from the stored user.
        repo.username = ""
        repo.password = ""
        assertEquals("The Long Road", repo.getVodInfo(1001).getOrThrow().movieData?.name)
        assertEquals(listOf(1001, 1002), repo.getVodStreams("10").getOrThrow().map { it.streamId })
        assertEquals(listOf("20", "21"), repo.getSeriesCategories(true).getOrThrow().map { it.categoryId })
        assertEquals(listOf("Action", "Drama", "Comedy"), repo.getVODCategories().getOrThrow().map { it.categoryName })
        // Beyond the ids, every returned stream must carry the category that was asked for.
        assertTrue(repo.getVodStreams("10").getOrThrow().all { it.categoryId == "10" })
    }

    @Test
    fun favouritesAndHistoryRoundTrip() = runBlocking {
        repo.addFavorite(101, "live", "Demo News HD", null, "1")
        // The second add is an exact duplicate, yet stream 101 is listed only once.
        repo.addFavorite(101, "live", "Demo News HD", null, "1")
        assertEquals(listOf(101), repo.getFavorites("live").map { it.streamId })
        repo.removeFavorite(101, "live")
        // getFavorites(null) lists favourites of every type, so an empty result shows the removal
        // left nothing.
        assertTrue(repo.getFavorites(null).isEmpty())

        repo.saveStreamEntry(1001, "vod", "The Long Road", null, "10", "mp4")
        repo.updateProgress(1001, "vod", 60_000, 600_000)
        // Saving the same entry after a progress update must keep the 60 000 ms progress instead
        // of resetting it, and single() shows no second row was made.
        repo.saveStreamEntry(1001, "vod", "The Long Road", null, "10", "mp4")
        val entry = repo.getWatchHistory("vod").single()
        assertEquals(60_000L, entry.progress)
        // An entry at 60 000 of 600 000 ms counts as unfinished and is offered for
        // continue-watching.
        assertEquals(listOf(1001), repo.getContinueWatching("vod").map { it.streamId })
    }

    @Test
    fun failsOverToTheBackupWhenThePrimaryIsDown() = runBlocking {
        // A server that is started and stopped at once leaves a URL where nothing answers, which
        // serves as the dead primary.
        val down = XtreamStandIn.start(0).also { it.stop() }.url()
        // commit writes synchronously, so the backup URL is in the preferences before login reads
        // them.
        app.getSharedPreferences(ServiceLocator.PREFS, Context.MODE_PRIVATE).edit()
            .putString(ServiceLocator.KEY_BACKUP_URL, server.url()).commit()

        assertTrue(repo.login(down, "demo", "demo123").isSuccess)
        // The login can reach the running server only through the backup URL, so a player_api.php
        // request logged there proves the failover.
        assertTrue(server.requests().any { it.startsWith("/player_api.php") })
        // The calls after it stay on the backup that answered.
        assertTrue(repo.getLiveCategories(true).isSuccess)
        assertTrue(repo.getLiveStreams("2").isSuccess)
    }
}
