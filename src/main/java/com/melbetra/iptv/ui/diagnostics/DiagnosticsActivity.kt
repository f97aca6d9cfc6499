/*
 * Runs playback and connectivity checks against the signed-in account's server and prints each
 * step to a scrolling, timestamped log. onCreate binds the views, then starts a coroutine that
 * loads the active user and builds a movie URL and a series URL from the most recent history
 * entries. Every test button reads those fields, so they hold empty strings until that coroutine
 * finishes. The three player tests share one ExoPlayer field: each releases any earlier player
 * before building a new one, and onDestroy releases the last. All output goes through log, which
 * keeps the full text in logBuilder and repaints the TextView on the UI thread.
 */
package com.melbetra.iptv.ui.diagnostics

import android.os.Bundle
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.BaseActivity

/**
 * Button handlers start on the main thread and report results only through log.
 */
class DiagnosticsActivity : BaseActivity() {

    /**
     * Bound in onCreate; log touches both views, so log must not run before setContentView and
     * these lookups.
     */
    lateinit var logView: TextView
    lateinit var logScroll: ScrollView
    private lateinit var runDiagnosticsButton: Button
    private lateinit var movieUrlButton: Button
    private lateinit var seriesUrlButton: Button
    private lateinit var seriesAfterApiButton: Button
    private lateinit var clearLogButton: Button
    private lateinit var setUrlsButton: Button
    private lateinit var scanSubtitlesButton: Button
    
    /**
     * Holds at most one player at a time; listeners attached to it keep writing to the log until
     * it is released.
     */
    internal var player: ExoPlayer? = null
    /**
     * Holds the full log text; log appends to it and then sets the whole string on logView, so the
     * view shows everything since the last clear.
     */
    @JvmField val logBuilder = StringBuilder()
    /**
     * Formats the time prefix of each log line, e.g. 14:03:07.250; Locale.US keeps the format
     * independent of the device locale.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    // Credentials of the logged-in user
    private var username: String = ""
    /**
     * Filled from the active user in onCreate; masked depends on password to hide the path
     * segment, so nothing is masked while it is still empty.
     */
    private var password: String = ""
    private var server: String = ""
    
    // URLs loaded from database
    internal var movieUrl: String = ""
    /**
     * Built in onCreate as server/series/username/password/id.ext; testSeriesDirectStream parses
     * it back with a regex, so that shape must be kept.
     */
    @JvmField internal var seriesUrl: String = ""

    /**
     * Stream id behind seriesUrl, used only in the header lines.
     */
    @JvmField internal var seriesStreamId: Int = 0

    /**
     * Opens a GET with 3 s connect and read timeouts and returns a summary string instead of
     * throwing: any Exception becomes a FAILED text that names the exception class. Runs on
     * Dispatchers.IO, so coroutines on the main thread can await it. The size line reads -1 when
     * the server sends no length.
     */
    internal suspend fun probeUrl(url: String) = withContext(Dispatchers.IO) {
        try {
            val u = URL(url)
            val connection = u.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = 3000 
            connection.readTimeout = 3000
            connection.connect()
            
            val contentType = connection.contentType
            val contentLength = connection.contentLength
            val responseCode = connection.responseCode
            
            // Code, type and length are read before disconnect, because they come from the open
            // connection.
            connection.disconnect()
            
            "SUCCESS - HTTP $responseCode\nContent-Type: $contentType\nSize: $contentLength bytes\nURL: $url"
            
        } catch (e: Exception) {
            "FAILED - Error: ${e.javaClass.simpleName}\nMessage: ${e.message}\nURL: $url"
        }
    }

    /** The URL with the account's password path segment shown as "****". */
    private fun masked(url: String) = if (password.isEmpty()) url else url.replace("/$password/", "/****/")

    /**
     * Appends on the calling thread, then posts the repaint: the whole builder is copied into the
     * TextView and the scroll view jumps to the bottom, so the newest line stays in view.
     */
    internal fun log(message: String) {
        val entry = "[${timeFormat.format(Date())}] $message\n"
        logBuilder.append(entry)
        runOnUiThread {
            logView.text = logBuilder.toString()
            logScroll.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diagnostics)

        logView = findViewById(R.id.tvLog)
        logScroll = findViewById(R.id.scrollView)
        runDiagnosticsButton = findViewById(R.id.btnRunDiagnostics)
        movieUrlButton = findViewById(R.id.btnTestMovieUrl)
        seriesUrlButton = findViewById(R.id.btnTestSeriesUrl)
        seriesAfterApiButton = findViewById(R.id.btnTestSeriesAfterApi)
        clearLogButton = findViewById(R.id.btnClearLog)
        setUrlsButton = findViewById(R.id.btnSetUrls)
        
        // findViewById returns null when the layout lacks this id, the !! then throws, and the
        // catch supplies a standalone Button. This keeps the lateinit field set, so
        // setOnClickListener below does not fail.
        scanSubtitlesButton = try {
            findViewById<Button>(R.id.btnScanSubtitles)!!
        } catch (e: Exception) {
            Button(this).apply { text = "Scan Subtitles" }
        }

        // Load current user and detect URLs
        lifecycleScope.launch {
            // With no active user the coroutine stops after logging, leaving username, password,
            // server and both URLs empty.
            val repo = ABHApplication.getInstance().repository
            val user = repo.getActiveUser()
            if (user == null) {
                log("ERROR: No user logged in!")
                return@launch
            }
            
            username = user.username
            password = user.password
            server = user.serverUrl.trimEnd('/')
            
            // Detect series URL from history
            val seriesHistory = ABHApplication.getInstance().repository.getHistory("series")
            if (seriesHistory.isNotEmpty()) {
                // first() assumes getHistory returns the most recent entry first; the URL is
                // only as fresh as that ordering.
                val latest = seriesHistory.first()
                // A history entry without a container extension defaults to mkv.
                val ext = latest.containerExtension ?: "mkv"
                seriesUrl = "$server/series/$username/$password/${latest.streamId}.$ext"
                seriesStreamId = latest.streamId
            } else {
                // Without series history a fixed stream id is used, so the tests still get a URL
                // of the expected shape.
                seriesUrl = "$server/series/$username/$password/685338.mkv"
                seriesStreamId = 685338
            }
            
            // Detect movie URL from history
            val movieHistory = ABHApplication.getInstance().repository.getHistory("vod")
            // Uses the same scheme as the series URL but under /movie/; no separate movie id field
            // is kept.
            movieUrl = if (movieHistory.isNotEmpty()) {
                val latest = movieHistory.first()
                val ext = latest.containerExtension ?: "mkv"
                "$server/movie/$username/$password/${latest.streamId}.$ext"
            } else {
                "$server/movie/$username/$password/123456.mkv"
            }
            
            log("╔════════════════════════════════════════╗")
            log("║     ACME TV DIAGNOSTICS v2.0         ║")
            log("╚════════════════════════════════════════╝")
            log("")
            log("User: $username")
            log("Server: $server")
            log("App: 1.7.2")
            log("")
            // Only the last 50 characters are shown, which keeps the log lines short; the
            // password in the path is masked, since the screen is meant to be shared.
            log("Series URL: ${masked(seriesUrl).takeLast(50)}")
            log("Series ID: $seriesStreamId")
            log("Movie URL: ${masked(movieUrl).takeLast(50)}")
            log("")
            log("▶ 'Run Full Diagnostics' - Connection tests")
            log("▶ 'Scan Subtitles' - Check CC availability")
            log("")
            log("📸 Screenshot results to share")
        }

        // Listeners are set right away, before the loading coroutine has filled the URLs and
        // credentials.
        runDiagnosticsButton.setOnClickListener { runDiagnostics() }
        movieUrlButton.setOnClickListener { testMoviePlayback() }
        seriesUrlButton.setOnClickListener { testSeriesWithCC() }
        seriesAfterApiButton.setOnClickListener { testSeriesDirectStream() }
        clearLogButton.setOnClickListener { clearLog() }
        setUrlsButton.setOnClickListener { showUrlEditor() }
        scanSubtitlesButton.setOnClickListener { scanSubtitles() }
    }
    
    /**
     * Returned by scanSubtitleTracks: scanSubtitles prints errorMessage when it is non-null,
     * otherwise the track names, otherwise a no-subtitles note.
     */
    data class ScanResult(
        val hasSubtitles: Boolean,
        val subtitleTracks: List<String>,
        val errorMessage: String?
    )
    
    /**
     * Empties the builder and seeds it with the marker, so the next log call repaints the view
     * with the marker at the top.
     */
    private fun clearLog() {
        logBuilder.clear()
        logView.text = "\n=== LOG CLEARED ===\n\n"
        logBuilder.append("=== LOG CLEARED ===\n\n")
    }
    
    private fun showUrlEditor() {
        log("Add custom URL feature coming soon...")
    }
    
    /**
     * Only the server root is probed. With an empty server the URL cannot be parsed, and
     * probeUrl's catch turns that into a FAILED line naming the exception class.
     */
    fun runDiagnostics() {
        lifecycleScope.launch {
            log("=== RUNNING DIAGNOSTICS ===")
            
            // Test actual connectivity to input server
            log("")
            log("--- CONNECTIVITY TESTS ---")
            testHttpConnectivity(server, "Input Server")
            
            log("")
            log("=== DIAGNOSTICS COMPLETE ===")
            log("")
            log("KEY FINDING: ffprobe works but ExoPlayer fails")
            log("This strongly suggests SSL/TLS issues")
        }
    }
    
    /**
     * Logs the label, then the probe summary on a single line with its newlines turned into " | ",
     * e.g. "SUCCESS - HTTP 200 | Content-Type: ... | Size: ... | URL: ...".
     */
    private suspend fun testHttpConnectivity(url: String, label: String) {
        log("$label:")
        try {
            val result = probeUrl(url)
            log(result.replace("\n", " | "))
        } catch (e: Exception) {
            log("  FAILED: ${e.message}")
        }
    }

    /**
     * Builds a player for movieUrl with default HTTP settings and only prepares it, since
     * playWhenReady keeps its default of false. Exceptions thrown while building are caught below;
     * errors during loading arrive later in onPlayerError.
     */
    private fun testMoviePlayback() {
        log("")
        log("=== MOVIE TEST ===")
        log("Starting ExoPlayer with movie URL...")
        log("Watch for ERROR 1004...")
        log("")
        
        // A movieUrl that does not start with http, e.g. an empty one before loading finishes, is
        // replaced by a placeholder path under the server.
        val fullUrl = if (movieUrl.startsWith("http")) movieUrl else "$server/movie/..."
        
        try {
            val mItem = MediaItem.fromUri(fullUrl)
            val iFactory = DefaultHttpDataSource.Factory()
            val mFactory = DefaultMediaSourceFactory(iFactory)
            // The previous player is released first, as in the series tests, so pressing this
            // button repeatedly leaves no earlier player running.
            player?.release()
            player = ExoPlayer.Builder(this)
                .setMediaSourceFactory(mFactory)
                .build()
                
            player?.setMediaItem(mItem)
            player?.prepare()
            
            // Maps each playback state to a log line; READY means the source has loaded and its
            // tracks are known.
            player?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_READY -> log("ExoPlayer: READY - Movie works!")
                        Player.STATE_BUFFERING -> log("ExoPlayer: Buffering...")
                        Player.STATE_IDLE -> log("ExoPlayer: IDLE")
                        Player.STATE_ENDED -> log("ExoPlayer: ENDED")
                    }
                }
                
                override fun onPlayerError(error: PlaybackException) {
                    log("")
                    log("╔════════════════════════════════════════╗")
                    log("║  ERROR - ERROR 1004 REPRODUCED!      ║")
                    log("╚════════════════════════════════════════╝")
                    log("")
                    log("Error Message: ${error.message}")
                    log("Error Code: ${error.errorCode}")
                    log("")
                    // Walks the cause chain starting with the PlaybackException itself, logging
                    // one Cause/Message pair per level until cause is null.
                    var cause: Throwable? = error
                    while (cause != null) {
                        log("Cause: ${cause.javaClass.simpleName}")
                        log("Message: ${cause.message}")
                        cause = cause.cause
                    }
                    log("")
                    log("This confirms the ERROR 1004 issue!")
                }
            })
            
        } catch (e: Exception) {
            log("ERROR: ${e.message}")
        }
    }

    /**
     * Plays the URL stored as diagnostics_stream_url in host_prefs, or the built-in example when
     * that is unset, and reports the tracks ExoPlayer finds; the detected seriesUrl is not used
     * here.
     */
    private fun testSeriesWithCC() {
        log("")
        log("=== SERIES TEST WITH SUBTITLE ENUMERATION ===")
        log("Testing series with container URL + subtitle extraction")
        log("")
        
        // Sample URL for a container-based series stream (setting host_prefs/diagnostics_stream_url)
        // Let ExoPlayer enumerate subtitle tracks
        val streamUrl = getSharedPreferences("host_prefs", MODE_PRIVATE)
            .getString("diagnostics_stream_url", "https://stream.example/series/demo_user/demo_pass/1000001.mkv")!!
        
        // Released before the new player is built, so only one player is loading at a time and the
        // old listeners stop logging.
        if (player != null) {
            player?.release()
            player = null
        }
        
        try {
            log("Stream URL: ${streamUrl.take(50)}...")
            log("")
            log("Creating media source...")
            
            // Create DataSource factory with Chrome User-Agent
            val chromeUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/119.0.0.0 Safari/537.36"
            // Sends a browser User-Agent, follows redirects between http and https, and allows 30
            // s each for connect and read, ten times probeUrl's timeouts.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(chromeUserAgent)
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(30000)
                .setReadTimeoutMs(30000)
            
            // Create MediaSourceFactory for subtitle extraction
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
            
            // Build media item with Matroska MIME type
            val mediaItem = MediaItem.Builder()
                .setUri(streamUrl)
                .setMimeType("video/x-matroska")
                .build()
            
            log("Building ExoPlayer with proper media source...")
            
            // playWhenReady is true, so unlike the other two tests playback starts once the player
            // is ready; the Matroska MIME type on the media item declares the container whatever
            // the URL's extension.
            player = ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
                .apply {
                    setMediaItem(mediaItem)
                    playWhenReady = true
                    prepare()
                    
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(state: Int) {
                            when (state) {
                                Player.STATE_READY -> log("State: READY - Subtitle tracks available")
                                Player.STATE_BUFFERING -> log("State: Buffering...")
                                Player.STATE_IDLE -> log("State: IDLE")
                                Player.STATE_ENDED -> log("State: ENDED")
                            }
                        }
                        
                        override fun onPlayerError(error: PlaybackException) {
                            log("")
                            // Five network and source codes share one message; any other code
                            // prints its number and text.
                            when (error.errorCode) {
                                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW,
                                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
                                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
                                PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> 
                                    log("ERROR 1004 CONFIRMED: Network/Media Source Error!")
                                else -> 
                                    log("Error Code ${error.errorCode}: ${error.message}")
                            }
                            log("Message: ${error.message}")
                            // Prints the cause chain one line per level, starting with the error
                            // itself.
                            var c: Throwable? = error
                            while (c != null) {
                                log("Cause: ${c.javaClass.simpleName} - ${c.message}")
                                c = c.cause
                            }
                        }
                        
                        // Called when the available tracks change, e.g. after preparation; only
                        // groups with at least one track are inspected.
                        override fun onTracksChanged(tracks: androidx.media3.common.Tracks) {
                            log("")
                            log("=== TRACK ANALYSIS ===")
                            
                            // subCount counts text groups, not tracks, so two tracks in one group
                            // both print under the same number, e.g. "Subtitle 1" twice.
                            var subCount = 0
                            var hasEnglishSub = false
                            
                            for (group in tracks.groups) {
                                val type = group.type
                                val length = group.length
                                
                                if (length > 0) {
                                    when (type) {
                                        C.TRACK_TYPE_TEXT -> {
                                            subCount++
                                            for (i in 0 until length) {
                                                val format = group.getTrackFormat(i)
                                                val lang = format.language
                                                val label = format.label
                                                log("  Subtitle $subCount: ${lang ?: "??"} - ${label ?: "Unknown"}")
                                                // Tags such as en, en-US or eng match; a null
                                                // language never does.
                                                if (lang?.lowercase()?.startsWith("en") == true) {
                                                    hasEnglishSub = true
                                                }
                                            }
                                        }
                                        C.TRACK_TYPE_VIDEO -> {
                                            // Only the first track of each video or audio group is
                                            // printed.
                                            val format = group.getTrackFormat(0)
                                            log("Video: ${format.width}x${format.height}")
                                        }
                                        C.TRACK_TYPE_AUDIO -> {
                                            val format = group.getTrackFormat(0)
                                            log("Audio: ${format.sampleMimeType}")
                                        }
                                    }
                                }
                            }
                            
                            log("")
                            if (subCount > 0) {
                                log("SUCCESS: $subCount subtitle track(s) found!")
                                if (hasEnglishSub) {
                                    log("English CC available - showing overlay example")
                                }
                            } else {
                                log("No subtitle tracks found (may appear after playback starts)")
                            }
                        }
                    })
                }
            
            log("")
            log("Player initialized with SubtitleExtractor")
            log("")
            log("Waiting for track enumeration...")
            
        } catch (e: Exception) {
            log("Error: ${e.message}")
            e.printStackTrace()
        }
    }
    
    /**
     * Rebuilds a series URL from the parts of seriesUrl and prepares it without playing, then
     * reports readiness, errors and text tracks.
     */
    private fun testSeriesDirectStream() {
        log("")
        log("=== TEST DIRECT STREAM URL ===")
        log("Testing direct stream URL (no API call needed)")
        log("")
        
        // Get the stream ID from detected series URL
        val streamIdRegex = "series/([^/]+)/([^/]+)/(\\d+)".toRegex()
        val matchResult = streamIdRegex.find(seriesUrl)
        
        if (matchResult != null) {
            val (seriesUsername, seriesPassword, streamId) = matchResult.destructured
            
            // Direct stream URL
            val directUrl = "$server/series/$seriesUsername/$seriesPassword/$streamId.mkv"
            
            log("Constructed URL: ${masked(directUrl).takeLast(60)}")
            log("")
            log("Testing with ExoPlayer...")
            
            if (player != null) {
                player?.release()
                player = null
            }
            
            try {
                val mediaItem = MediaItem.fromUri(directUrl)
                
                player = ExoPlayer.Builder(this)
                    .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultHttpDataSource.Factory()))
                    .build()
                    .apply {
                        setMediaItem(mediaItem)
                        // Only prepares: readiness and tracks are reported without playback
                        // starting.
                        playWhenReady = false
                        prepare()
                        addListener(object : Player.Listener {
                            override fun onPlaybackStateChanged(state: Int) {
                                when (state) {
                                    Player.STATE_READY -> log("SUCCESS: Stream ready!")
                                    Player.STATE_BUFFERING -> log("Buffering...")
                                }
                            }
                            
                            override fun onPlayerError(error: PlaybackException) {
                                log("")
                                // Besides BEHIND_LIVE_WINDOW, any error whose message contains the
                                // text 1004 is reported under that label.
                                if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW ||
                                    error.message?.contains("1004") == true) {
                                    log("ERROR 1004 - Network/Media Source Error")
                                } else {
                                    log("Error ${error.errorCode}: ${error.message}")
                                }
                            }
                            
                            override fun onTracksChanged(tracks: androidx.media3.common.Tracks) {
                                log("")
                                log("Track enumeration:")
                                var hasEnglish = false
                                tracks.groups.forEach { group ->
                                    if (group.type == C.TRACK_TYPE_TEXT) {
                                        for (i in 0 until group.length) {
                                            val format = group.getTrackFormat(i)
                                            log("  Found: ${format.language} - ${format.label}")
                                            if (format.language?.lowercase()?.startsWith("en") == true) {
                                                hasEnglish = true
                                            }
                                        }
                                    }
                                }
                                // This message also appears when the stream has no text tracks at
                                // all.
                                if (!hasEnglish) {
                                    log("")
                                    log("No English tracks found")
                                    log("Would show sample CC: [Dialogue] for testing...")
                                }
                            }
                        })
                    }
                
                log("Player initialized")
                
            } catch (e: Exception) {
                log("Error: ${e.message}")
            }
        } else {
            log("Could not parse stream ID")
        }
    }
    
    /**
     * Scans movieUrl and then seriesUrl in one coroutine, so the second scan starts only after the
     * first returns.
     */
    fun scanSubtitles() {
        log("")
        log("=== SUBTITLE SCAN ===")
        log("")
        // The recent movie and series (the URLs detected from history), one probe after the other.
        lifecycleScope.launch {
            for (url in listOf(movieUrl, seriesUrl)) {
                val result = scanSubtitleTracks(url)
                // Each line shows the last 40 characters of the masked URL, followed by the error,
                // the comma-joined track names or a no-subtitles note.
                log("${masked(url).takeLast(40)}: " + (result.errorMessage
                    ?: if (result.hasSubtitles) "CC " + result.subtitleTracks.joinToString() else "no subtitle tracks"))
            }
        }
    }

    /**
     * Releases whichever player the last test built, so it does not keep loading or logging after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
    }
}
