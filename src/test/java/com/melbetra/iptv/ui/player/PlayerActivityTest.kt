/*
 * Drives PlayerActivity under Robolectric against an XtreamStandIn server and checks what the
 * player requests, what its screen shows and what state it saves. Each test opens the activity
 * through open or play, which record the controller so stop can destroy the activity before the
 * server closes and can clear the shared playlist. runFor advances the main looper in 100 ms steps
 * with a short real sleep between them, so the player's own thread and its timed callbacks both
 * make progress. Tests then assert on request counts, views, the repository, wake locks and
 * toasts.
 */
package com.melbetra.iptv.ui.player

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import stubs.SubtitleStandIn
import stubs.XtreamStandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * JUnit builds a fresh instance for every test method, so each test gets its own server and
     * stop shuts it down.
     */
    private val server = XtreamStandIn.start(0)
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every controller from open is kept here so stop can finish its lifecycle; otherwise a player
     * could outlive the test and keep requesting from a stopped server.
     */
    private val opened = mutableListOf<ActivityController<PlayerActivity>>()

    @After
    fun stop() {
        // The activities are destroyed before the server stops, so players are torn down while
        // their URLs still answer.
        opened.forEach { it.pause().stop().destroy() }
        // playlistUrls lives on PlayerActivity, not on an instance, so it would carry one test's
        // playlist into the next test unless it is reset here.
        PlayerActivity.playlistUrls = null
        server.stop()
    }

    // The extras every screen sends
    private fun intent(path: String, type: String, id: Int) = Intent(app, PlayerActivity::class.java)
        .putExtra("stream_url", server.url() + path)
        .putExtra("stream_name", "Test")
        .putExtra("stream_id", id)
        .putExtra("stream_type", type)

    /**
     * setup() takes the activity through create, start and resume. The extras block runs on the
     * intent after the default extras are set, so it can add to them or override them.
     */
    private fun open(path: String, type: String, id: Int, extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(PlayerActivity::class.java, intent(path, type, id).apply(extras)).setup().also { opened.add(it) }

    /**
     * For tests that need only the activity; the controller is still recorded through open.
     */
    private fun play(path: String, type: String, id: Int, extras: Intent.() -> Unit = {}) = open(path, type, id, extras).get()

    // Runs the main looper (and the player's clock) while the player's own thread works
    private fun runFor(seconds: Int, done: () -> Boolean = { false }) {
        // Each step moves the looper clock 100 ms, so runFor(30) covers up to 30 s of player time
        // in 300 steps. done is checked before every step, so the loop returns as soon as the
        // condition holds.
        repeat(seconds * 10) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * Counts only recorded requests that equal path exactly, so a request for the same path with a
     * query string is not counted.
     */
    private fun count(path: String) = server.requests().count { it == path }

    // The playlist as the Series screen hands it over
    private fun playlist(vararg files: String) {
        // Every caller passes two files, which lines up with the two names, ids and extensions set
        // below. Index 1 is therefore the episode the player offers next, named "S1E2: Cargo".
        PlayerActivity.playlistUrls = files.mapTo(ArrayList()) { server.url() + it }
        PlayerActivity.playlistNames = arrayListOf("S1E1: Low Tide", "S1E2: Cargo")
        PlayerActivity.playlistIds = arrayListOf(7101, 7102)
        PlayerActivity.playlistExtensions = arrayListOf("mp4", "mp4")
    }

    /**
     * commit() writes synchronously, so the subtitle settings are stored before the activity is
     * built and reads them. The SubtitleStandIn from register is returned so tests can check its
     * cached keys.
     */
    private fun subtitlesOn() = SubtitleStandIn.register(server).also {
        app.getSharedPreferences("player_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("subtitles_enabled", true)
            .putString("subtitle_cache_url", server.url() + "/subtitles-cache/apk/subtitles/index.php")
            .putString("subtitle_api_url", server.url() + "/subtitles-api/api/v1")
            .putString("subtitle_api_key", "standin-subtitles-key")
            .commit()
    }

    @Test
    fun playerRequestsTheGivenUrlThroughTheMediaSourceOfItsFormat() {
        play("/live/demo/demo123/101.m3u8", "live", 101)
        // The .ts segment is requested only after the .m3u8 has been read as a playlist, so seeing
        // it proves the URL was handled by the HLS path and not fetched as a single file.
        runFor(30) { count("/live/demo/demo123/101.ts") > 0 }
        assertTrue(count("/live/demo/demo123/101.m3u8") > 0)
        assertTrue(count("/live/demo/demo123/101.ts") > 0)
    }

    @Test
    fun savedPositionIsUsedOnReopen() {
        val repo = (app as ABHApplication).getRepository()
        // The Movies screen records the play in history; the player saves its position there on leave
        runBlocking { repo.addToHistory(1003, "vod", "Quiet Harbour", null, "11", "mp4") }
        val first = open("/movie/demo/demo123/1003.mp4", "vod", 1003)
        // Waits for more than 300 ms of playback, so a position that really was saved can be told
        // apart from a default of 0.
        runFor(30) { (first.get().player?.currentPosition ?: 0) > 300 }
        // Pausing is what makes the player save its position. The save is not awaited, so the next
        // lines poll the repository for it.
        first.pause()
        val saved = { runBlocking { repo.getProgress(1003, "vod")?.progress ?: 0L } }
        runFor(30) { saved() > 300 }
        assertTrue(saved() > 300)

        // Reopened as the screen resumes it, with start_position from history
        val second = play("/movie/demo/demo123/1003.mp4", "vod", 1003) { putExtra("start_position", saved()) }
        // Waits until the player is ready and resumePosition reads 0, the state in which
        // currentPosition reflects the start_position that was passed in.
        runFor(30) { second.player?.playbackState == Player.STATE_READY && second.resumePosition == 0L }
        // Playback from the start would give a position below saved(), so this shows the reopened
        // player began from the stored point.
        assertTrue(second.player!!.currentPosition >= saved())
    }

    @Test
    fun atTheEndTheNextEpisodeIsCountedDownAndPlayed() {
        playlist("/series/demo/demo123/7101.mp4", "/series/demo/demo123/7102.mp4")
        val player = play("/series/demo/demo123/7101.mp4", "series", 7101) { putExtra("series_id", 5001) }
        val overlay = player.findViewById<View>(R.id.nextEpisodeOverlay)
        // The overlay appears as the first episode nears its end. The name below comes from
        // playlistNames[1].
        runFor(30) { overlay.visibility == View.VISIBLE }
        assertEquals("Next: S1E2: Cargo", player.findViewById<TextView>(R.id.tvNextEpisodeName).text.toString())
        // Nothing is clicked, so a request for the second file shows that the countdown ran out
        // and started it by itself.
        runFor(30) { count("/series/demo/demo123/7102.mp4") > 0 }
        assertEquals(View.GONE, overlay.visibility)
        assertTrue(count("/series/demo/demo123/7102.mp4") > 0)
    }

    @Test
    fun nextEpisodeCancelledNearTheEndStaysCancelled() {
        // Six minutes of a WAV (8 kHz, 8-bit mono), so the watcher's five-minute mark can be passed
        val n = 360 * 8000
        // n = 360 × 8000 = 2,880,000 bytes, and the header's length fields are derived from it: 36
        // + n for the RIFF chunk and n for the data chunk.
        val wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(n).array()
        // The route sends the whole file with its exact length for any path under /long/, so both
        // playlist entries get the same audio.
        server.route("/long/") { ex -> ex.sendResponseHeaders(200, wav.size.toLong()); ex.responseBody.use { it.write(wav) } }
        playlist("/long/1.wav", "/long/2.wav")
        // The id 7101 matches playlistIds[0], so the player treats the file as the first playlist
        // entry and offers index 1 next.
        val player = play("/long/1.wav", "series", 7101) { putExtra("series_id", 5001) }
        runFor(30) { player.player?.playbackState == Player.STATE_READY }
        // Held there, so the episode's own end (which offers the next one again) stays out of the run
        player.player!!.seekTo(335_000)
        player.player!!.pause()
        runFor(30) { player.nextEpisodeOverlay.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, player.nextEpisodeOverlay.visibility)
        player.findViewById<View>(R.id.btnCancelNext).performClick()
        // Three seconds of looper time give any countdown still running a chance to fire before
        // the checks below.
        runFor(3)
        assertEquals(View.GONE, player.nextEpisodeOverlay.visibility)
        // A request of zero shows the cancel held: the second episode was never fetched.
        assertEquals(0, count("/long/2.wav"))
    }

    @Test
    fun nextEpisodeFetchesItsOwnSubtitle() {
        subtitlesOn()
        playlist("/series/demo/demo123/7101.mp4", "/series/demo/demo123/7102.mp4")
        // The extras the Series screen sends for S1E1
        val player = play("/series/demo/demo123/7101.mp4", "series", 7101) {
            putExtra("series_id", 5001)
            putExtra("content_title", "Harbour Lights")
            putExtra("season_num", 1)
            putExtra("episode_num", 1)
        }
        runFor(30) { player.nextEpisodeOverlay.visibility == View.VISIBLE }
        // Clicking play skips the countdown and moves to the next entry.
        player.findViewById<View>(R.id.btnPlayNext).performClick()
        // The key is built from content_title "Harbour Lights" as harbour_lights, season 1, and
        // episode 2 (the one after episode_num 1), in English. Requesting it proves the lookup
        // used the new episode and not the first one.
        val key = "/subtitles-cache/apk/subtitles/index.php?action=get&key=title_harbour_lights_s1e2_en"
        runFor(20) { server.requests().contains(key) }
        assertTrue(server.requests().contains(key))
    }

    @Test
    fun screenLockIsLetGoInTheBackgroundAndTakenAgainOnReturn() {
        val player = open("/movie/demo/demo123/1003.mp4", "vod", 1003)
        // setup() has resumed the activity, so the wake lock is held before any playback check.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        player.pause().stop()
        // One second of looper time lets any release posted during stop run before the check.
        runFor(1)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        player.restart().resume()
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun retriesEndAtTheReconnectLimit() {
        // A body no extractor reads: the player fails at once, without retries of its own
        server.route("/broken/") { ex -> ex.sendResponseHeaders(200, 9); ex.responseBody.use { it.write("not media".toByteArray()) } }
        val player = play("/broken/1.mp4", "vod", 1)
        // Twenty reconnects 1 s apart take about 20 s, so a 35 s run leaves room to see that no
        // 22nd request follows.
        runFor(35)
        // the first try and maxReconnects (20) reconnects, 1 s apart; then none
        assertEquals(21, count("/broken/1.mp4"))
        assertEquals(20, player.reconnectCount)
    }

    @Test
    fun busyServerShowsItsMessage() {
        // A length of -1 tells HttpExchange that there is no body, so the player receives only the
        // 458 status.
        server.route("/busy/") { ex -> ex.sendResponseHeaders(458, -1); ex.close() }
        play("/busy/1.ts", "live", 1)
        // Waits until any toast appears; the message is then checked for its prefix only.
        runFor(20) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Connection busy, retrying"))
    }

    @Test
    fun externalSubtitleIsFetchedFromTheSearchServiceAndCached() {
        val subtitles = subtitlesOn()
        val player = play("/movie/demo/demo123/1001.mp4", "vod", 1001) {
            putExtra("tmdb_id", 900001)
            putExtra("content_title", "The Long Road")
            putExtra("content_year", 2021)
        }
        // The cache file name is made of the tmdb_id and the language, "tmdb_900001_en.srt".
        val cached = File(app.cacheDir, "tmdb_900001_en.srt")
        runFor(30) { subtitles.cachedKeys().contains("tmdb_900001_en") }
        // The cache service is asked first, and the download from the API follows, which shows the
        // cache had no entry for this key.
        assertTrue(server.requests().contains("/subtitles-cache/apk/subtitles/index.php?action=get&key=tmdb_900001_en"))
        assertTrue(server.requests().contains("/subtitles-api/download/5001/The.Long.Road.2021.en.srt"))
        assertTrue(cached.readText().contains("Keep the package closed."))
        // The key being stored on the cache side means the downloaded subtitle was sent back to
        // the cache.
        assertTrue(subtitles.cachedKeys().contains("tmdb_900001_en"))
        // attached to the playing item
        runFor(30) { player.player?.currentMediaItem?.localConfiguration?.subtitleConfigurations?.isNotEmpty() == true }
        // The item's first subtitle configuration points at the local cached file, not at the
        // download URL.
        assertEquals(cached.path, player.player!!.currentMediaItem!!.localConfiguration!!.subtitleConfigurations[0].uri.path)
    }
}
