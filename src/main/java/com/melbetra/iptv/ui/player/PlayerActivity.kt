/*
 * Plays one IPTV stream (live, film or series episode) full screen in an ExoPlayer and keeps the
 * screen awake while it runs. onCreate reads the stream details from the intent and the episode
 * playlist from the companion's static fields. It then builds a player whose buffer sizes depend
 * on the stream type and calls playStream, which picks an HLS or a progressive source from the URL
 * ending. playStream retries itself after an exception, and retryPlayback reconnects with its own
 * counter; once either count runs out, a series offers its next episode. autoNextRunnable, once
 * posted, opens a ten-second countdown near the end that leads to playNextEpisode, and progress
 * goes to the repository on pause and destroy.
 */
package com.melbetra.iptv.ui.player

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.subtitle.OpenSubtitlesService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.DebugLog
import unnamed.DelayedActionRunnable
import unnamed.IPTVRepository
import unnamed.ProgressRunnable
import unnamed.ServiceLocator
import unnamed.SubtitleService.SubtitleResult
import java.io.File
import java.util.Locale

class PlayerActivity : BaseActivity() {
    /**
     * playStream sets this at each start; the READY and error log lines subtract it from the
     * current time to report how long the server took.
     */
    var lastPlayStartMs: Long = 0L
    lateinit var playerView: PlayerView
    /**
     * The player is null before onCreate builds it and after onDestroy releases it, so every use
     * goes through ?. or let.
     */
    @JvmField var player: ExoPlayer? = null

    lateinit var tvTitle: TextView
    lateinit var progressBar: ProgressBar
    /**
     * Main-thread handler for delayed restarts; the live ENDED branch clears all its pending posts
     * before queuing a new one, and onDestroy clears it too.
     */
    @JvmField val retryHandler = Handler(Looper.getMainLooper())

    /**
     * Address of the stream now playing; playNextEpisode replaces it and the retry paths restart
     * from it, so it must always match the current episode.
     */
    @JvmField var streamUrl = ""
    private var streamName = ""

    /**
     * Written only when the position is past 5 s, by playStream's failure path and by
     * retryPlayback, so a failure in the first seconds keeps the older value.
     */
    @JvmField var lastPosition = 0L

    // Progress saving
    val progressHandler = Handler(Looper.getMainLooper())

    /**
     * onCreate sets this to 10 s for live streams and 120 s otherwise; this class only stores it.
     */
    @JvmField var saveIntervalMs = 10_000L

    /**
     * prepare() on a player that is idle or in an error state starts loading its current media
     * source again; retryRunnable is removed from retryHandler before retryPlayback runs.
     */
    val retryRunnable = Runnable {
        // Resume from where we left off after reconnection
        player?.prepare()
    }

    // Main-thread periodic progress save (every 30s)
    val progressHandlerMain = Handler(Looper.getMainLooper())
    /**
     * After each save it posts itself again 30 s later, so once started it repeats until removed;
     * onPause and onDestroy remove it.
     */
    val saveProgressRunnable = object : Runnable {
        override fun run() {
            saveProgress()
            progressHandlerMain.postDelayed(this, 30_000)
        }
    }

    // Seek key handling
    private val seekHandler = Handler(Looper.getMainLooper())

    // Keep-awake — WindowManager flags + 5-min periodic handler
    val keepAliveHandler = Handler(Looper.getMainLooper())
    /**
     * Sets the keep-screen-on flags again, takes a new wake lock only when none is held, then
     * posts itself again 5 minutes later; onResume runs it directly, and onPause removes it and
     * releases the lock.
     */
    val keepAliveRunnable = object : Runnable {
        override fun run() {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            playerView.keepScreenOn = true
            // WakeLock ensures screen stays on during playback (guard against double-acquire)
            try {
                // isHeld != true covers both a lock that was never made and one released in
                // onPause; the lock from onCreate is still held on the first run, so no second
                // lock is made then.
                if (wakeLock == null || wakeLock?.isHeld != true) {
                    val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                    wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "Lumora_TV:PlayerWakeLock"
                    )
                    wakeLock?.acquire()
                }
            } catch (e: Exception) {
                Log.e("PlayerActivity", "Keep-alive: WakeLock error: ${e.message}")
            }
            // 5 * 60 * 1000 = 300,000 ms between passes.
            keepAliveHandler.postDelayed(this, 5 * 60 * 1000L)
        }
    }
    /**
     * onCreate, keepAliveRunnable, onPause and onDestroy all share this lock; each release checks
     * isHeld first, because releasing a lock that is not held throws.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    // Aspect ratio cycling (A key)
    private var aspectIndex = 0
    /**
     * Indexed by aspectIndex; resizeLabels must keep the same order and size, because the A key
     * reads both lists with one index.
     */
    private val resizeModes = listOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT,
        AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        AspectRatioFrameLayout.RESIZE_MODE_FILL
    )
    private val resizeLabels = listOf("Fit", "Zoom", "Stretch")

    // Subtitle preference (persisted via SharedPreferences)
    private var subtitlesEnabled = false
    /**
     * True only after an external subtitle has been attached to the player; playStream clears it
     * for each new stream.
     */
    var subtitlesLoaded = false
    /**
     * SharedPreferences file and key for the subtitle toggle; onCreate reads it and the C/Captions
     * key writes it.
     */
    private val PREFS_NAME = "player_prefs"
    private val PREF_SUBTITLES_KEY = "subtitles_enabled"

    // Next Episode overlay
    var seriesId = 0
    /**
     * Four parallel lists indexed by currentEpisodeIndex. The names, ids and extensions may be
     * shorter than the URLs, so each read uses getOrNull with a default.
     */
    private var episodeUrls: ArrayList<String>? = null
    private var episodeNames: ArrayList<String>? = null
    private var episodeIds: ArrayList<Int>? = null
    private var episodeExtensions: ArrayList<String>? = null
    /**
     * Index of the episode now playing; playNextEpisode raises it before checking the bound.
     */
    private var currentEpisodeIndex = 0
    lateinit var nextEpisodeOverlay: LinearLayout
    private lateinit var tvNextEpisodeName: TextView
    /**
     * The repository is looked up on first use, which is the first progress save or clear.
     */
    private val repository: IPTVRepository by lazy {
        ABHApplication.instance.repository
    }
    val autoNextHandler = Handler(Looper.getMainLooper())
    /**
     * Runs every second and opens the overlay only after more than 5 minutes have played and
     * either under 30 s remain or over 98% has played. Example: a 2,700,000 ms episode at
     * 2,672,000 ms has 28,000 ms left, so it fires. A 4-minute clip never fires, because 300,000
     * ms is never passed.
     */
    val autoNextRunnable = object : Runnable {
        override fun run() {
            val p = player
            if (p != null && !nextEpisodeShown && !nextEpisodeVisible && hasNextEpisode()) {
                val duration = p.duration
                val position = p.currentPosition
                // While the length is unknown, duration is C.TIME_UNSET, which is negative, so
                // those ticks skip the check.
                if (duration > 0) {
                    val remaining = duration - position
                    // Float division; for example, 2,660,000 of 2,700,000 ms is about 98.5%, which
                    // already passes the percentage test.
                    val pct = position.toFloat() / duration * 100
                    val backupRemaining = remaining < 30_000
                    val backupPct = pct > 98f
                    val significantlyWatched = position > 300_000 // 5min
                    if (significantlyWatched && (backupRemaining || backupPct)) {
                        // Set before the overlay is shown so that the next tick cannot show it a
                        // second time; playNextEpisode resets it for the next episode.
                        nextEpisodeShown = true
                        autoNextHandler.removeCallbacks(this)
                        // The handler runs on the main looper, so runOnUiThread runs the overlay
                        // code at once on this same thread.
                        runOnUiThread { showNextEpisodeOverlay() }
                    }
                }
            }
            // Every pass reaches this line, including the one that opened the overlay, so the
            // watcher keeps ticking; nextEpisodeShown and nextEpisodeVisible stop it from opening
            // the overlay again.
            autoNextHandler.postDelayed(this, 1000)
        }
    }
    /**
     * True while the overlay and its countdown are on screen; showNextEpisodeOverlay sets it, and
     * hideNextEpisodeOverlay and playNextEpisode clear it.
     */
    @JvmField var nextEpisodeVisible = false
    @JvmField val nextEpisodeHandler = Handler(Looper.getMainLooper())
    /**
     * Seconds left on the overlay countdown; showNextEpisodeOverlay resets it to 10.
     */
    private var countdownSeconds = 10
    /**
     * Starting from 10, ticks one to nine show 9 down to 1, and the tenth tick reaches 0 and
     * starts the next episode, about ten seconds after the overlay opened. Removing it from
     * nextEpisodeHandler stops the countdown.
     */
    @JvmField val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
            countdownSeconds--
            if (countdownSeconds > 0) {
                tvNextEpisodeCountdown.text = "Playing in ${countdownSeconds}..."
                nextEpisodeHandler.postDelayed(this, 1000)
            } else {
                playNextEpisode()
            }
        }
    }

    private lateinit var tvNextEpisodeCountdown: TextView
    private lateinit var btnPlayNext: android.widget.Button
    private lateinit var btnCancelNext: android.widget.Button
    /**
     * This button is only ever hidden: onCreate sets it to GONE and the overlay hides it again.
     */
    private lateinit var btnSkipIntro: android.widget.Button

    // Subtitle auto-fetch
    private lateinit var subtitleService: OpenSubtitlesService
    /**
     * Search keys for the subtitle fetch, read from the intent; a value of 0 or an empty string
     * means absent and is passed on as null.
     */
    private var tmdbId: Int = 0
    private var imdbId: String = ""
    /**
     * Limit on playStream's own restarts after an exception; playRetryCount counts them, and only
     * playNextEpisode resets the count.
     */
    private val maxPlayRetries = 10
    private var contentTitle: String = ""
    private var contentYear: Int = 0
    private var seasonNum: Int = 0
    private var episodeNum: Int = 0
    /**
     * Set once a subtitle download succeeds; while it is non-null, fetchExternalSubtitles returns
     * at once. playStream clears it for each new stream.
     */
    private var subtitlePath: String? = null
    private val subtitleHandler = Handler(Looper.getMainLooper())
    /**
     * The running fetch coroutine; playNextEpisode cancels it so that a result for the old episode
     * is not attached to the new one.
     */
    private var subtitleJob: Job? = null
    @JvmField var playRetryCount = 0

    private var streamId = 0
    var streamType = ""
    private var containerExt = ""
    var resumePosition = 0L
    /**
     * playStream sets this from the URL ending (mkv and avi as well), and the info key shows it.
     */
    private var streamFormat = "" // "m3u8", "mp4", "ts"
    /**
     * Counter and limit for retryPlayback's reconnects. The counter goes back to 0 when playback
     * reaches READY, when a live stream ends and when the next episode starts.
     */
    @JvmField var reconnectCount = 0
    private val maxReconnects = 20
    /**
     * Set when the overlay opens or is dismissed; only playNextEpisode clears it.
     */
    private var nextEpisodeShown = false // Guard against double-trigger

    /**
     * The order of steps matters: window flags and the wake lock come before the layout, the
     * intent and playlist are read before the views and player are built, and playStream runs last
     * because it needs progressBar, tvTitle and the player.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ServiceLocator.init()

        // Fullscreen setup
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        // Use the system brightness
        val layoutParams = window.attributes
        // BRIGHTNESS_OVERRIDE_NONE leaves the window at the system brightness instead of forcing a
        // level.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.attributes = layoutParams

        // Acquire WakeLock — keeps the screen on during playback
        try {
            // The lock is acquired without a timeout, so it stays held until onPause or onDestroy
            // releases it.
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "Lumora_TV:PlayerWakeLock"
            )
            wakeLock?.acquire()
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Failed to acquire WakeLock: ${e.message}")
        }

        setContentView(R.layout.activity_player)

        // Get intent data
        streamUrl = intent.getStringExtra("stream_url") ?: ""
        streamName = intent.getStringExtra("stream_name") ?: "Unknown"
        streamId = intent.getIntExtra("stream_id", 0)
        streamType = intent.getStringExtra("stream_type") ?: ""
        containerExt = intent.getStringExtra("container_ext") ?: ""
        resumePosition = intent.getLongExtra("start_position", 0L)
        seriesId = intent.getIntExtra("series_id", 0)
        intent.getStringExtra("series_name")
        currentEpisodeIndex = intent.getIntExtra("current_episode_index", 0)
        tmdbId = intent.getIntExtra("tmdb_id", 0)
        imdbId = intent.getStringExtra("imdb_id") ?: ""
        contentTitle = intent.getStringExtra("content_title") ?: ""
        contentYear = intent.getIntExtra("content_year", 0)
        seasonNum = intent.getIntExtra("season_num", 0)
        episodeNum = intent.getIntExtra("episode_num", 0)

        subtitleService = OpenSubtitlesService(this@PlayerActivity)

        // Read playlist from the static companion
        episodeUrls = playlistUrls
        episodeNames = playlistNames
        episodeIds = playlistIds
        episodeExtensions = playlistExtensions

        // Debug log header
        val logs = DebugLog.logs
        // Lines are dropped from the front, so only the newest 200 stay; with 201 entries, the
        // oldest one goes.
        logs.addLast("\n━━━ PLAYER START ━━━")
        // Cap at 200 entries
        while (logs.size > 200) {
            logs.pollFirst()
        }
        DebugLog.log("Stream: $streamName")
        DebugLog.log("Type: $streamType | Ext: $containerExt")
        // Only the last 60 characters of the URL are logged; a shorter URL is logged whole.
        DebugLog.log("URL: ..." + streamUrl.takeLast(60))
        // Integer division, so 125,400 ms is logged as 125s.
        if (resumePosition > 0) DebugLog.log("Resume from: ${resumePosition / 1000}s")
        if (tmdbId > 0) DebugLog.log("TMDB: $tmdbId | Year: $contentYear")

        playerView = findViewById(R.id.playerView)
        tvTitle = findViewById(R.id.tvTitle)
        progressBar = findViewById(R.id.progressBar)
        nextEpisodeOverlay = findViewById(R.id.nextEpisodeOverlay)
        tvNextEpisodeName = findViewById(R.id.tvNextEpisodeName)
        tvNextEpisodeCountdown = findViewById(R.id.tvNextEpisodeCountdown)
        btnPlayNext = findViewById(R.id.btnPlayNext)
        btnCancelNext = findViewById(R.id.btnCancelNext)
        btnPlayNext.setOnClickListener { playNextEpisode() }
        btnCancelNext.setOnClickListener { hideNextEpisodeOverlay() }

        // Skip Intro button
        btnSkipIntro = findViewById(R.id.btnSkipIntro)
        btnSkipIntro.visibility = View.GONE

        tvTitle.text = streamName

        // Load subtitle preference
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        subtitlesEnabled = prefs.getBoolean(PREF_SUBTITLES_KEY, false)

        // Always start with Fit on a new stream
        aspectIndex = 0

        // Setup player view
        playerView.resizeMode = resizeModes[aspectIndex]
        // Once shown, the controller hides again after 3 s without input.
        playerView.controllerShowTimeoutMs = 3000
        playerView.controllerAutoShow = false // Don't auto-show controller on first frame
        playerView.hideController()
        playerView.setShutterBackgroundColor(Color.TRANSPARENT) // No black flash
        playerView.keepScreenOn = true

        // Auto-save interval — 10s live, 120s VOD/series
        saveIntervalMs = if (streamType == "live") 10_000L else 120_000L

        // Create ExoPlayer with IPTV-tuned buffer parameters
        val (minBufferMs, maxBufferMs, _, _) = when (streamType) {
            // Live: smaller buffer for lower latency
            "live" -> intArrayOf(5_000, 30_000, 1_000, 2_000)
            // VOD/Series: larger buffer = fewer rebuffer freezes
            else   -> intArrayOf(10_000, 120_000, 1_500, 3_000)
        }

        // setBufferDurationsMs takes the minimum buffer, the maximum buffer, the buffer needed to
        // start and the buffer needed to resume after a rebuffer; for live that is 5 s, 30 s, 1 s
        // and 2 s. Prioritizing time over size means the byte limit does not stop loading before
        // the time targets are met.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                minBufferMs,
                maxBufferMs,
                when (streamType) {
                    "live" -> 1_000  // Fast start for live zap
                    else   -> 1_500
                },
                when (streamType) {
                    "live" -> 2_000
                    else   -> 3_000
                }
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // Kept in a field so track parameters can be changed later; it must exist before the
        // builder below unwraps it with !!.
        trackSelector = DefaultTrackSelector(this)
        player = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .setTrackSelector(trackSelector!!)
            .setSeekForwardIncrementMs(10_000)
            .setSeekBackIncrementMs(10_000)
            .build()
            .apply {
                // Seeks land on the nearest sync frame, which is quicker but can be slightly off
                // the requested time.
                setSeekParameters(SeekParameters.CLOSEST_SYNC)
                // The fuller PlayerListener (save loop, keep-alive, resume after reconnect, 458, next
                // episode at the end) is the one registered below; this earlier listener is not added.
                val activityListener = object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_READY -> {
                                // Time from the last playStream call to this READY state, used
                                // only for the log line.
                                val elapsed = System.currentTimeMillis() - lastPlayStartMs
                                DebugLog.log("✅ READY in ${elapsed}ms — first frame decoded")
                                DebugLog.log(
                                    "   Video: ${player?.videoFormat?.let {
                                        "${it.width}x${it.height} @${it.frameRate}fps codec=${it.codecs}"
                                    } ?: "unknown"}"
                                )
                                DebugLog.log(
                                    "   Audio: ${player?.audioFormat?.let {
                                        "ch=${it.channelCount} ${it.sampleRate}Hz codec=${it.codecs}"
                                    } ?: "unknown"}"
                                )
                                progressBar.visibility = View.GONE
                                reconnectCount = 0  // Reset reconnect counter on successful playback

                                // Resume playback from saved position (VOD/series only)
                                if (resumePosition > 0 && streamType != "live") {
                                    val resumeMin = resumePosition / 60_000
                                    val resumeSec = (resumePosition % 60_000) / 1000
                                    player?.seekTo(resumePosition)
                                    DebugLog.log("⏩ Resumed from ${resumePosition}ms ($resumeMin:${String.format(Locale.ROOT, "%02d", resumeSec)})")
                                    resumePosition = 0 // Only seek once
                                }

                                if (streamType != "live") {
                                    // Removing the watcher first keeps only one copy running when
                                    // READY is reached several times.
                                    autoNextHandler.removeCallbacks(autoNextRunnable)
                                    autoNextHandler.postDelayed(autoNextRunnable, 1000)
                                }
                            }
                            Player.STATE_BUFFERING -> {
                                progressBar.visibility = View.VISIBLE
                            }
                            Player.STATE_IDLE -> {
                                progressBar.visibility = View.GONE
                            }
                            Player.STATE_ENDED -> {
                                progressBar.visibility = View.GONE

                                // For live streams ENDED is treated as a drop: pending retries are
                                // cleared and the stream is started again after 1 s (prepare() does
                                // nothing once the player has ended).
                                if (streamType == "live") {
                                    // Live stream ended — reconnect after 1 second
                                    DebugLog.log("🔁 Live stream ended, reconnecting in 1s...")
                                    reconnectCount = 0
                                    player?.playWhenReady = true
                                    retryHandler.removeCallbacksAndMessages(null)
                                    retryHandler.postDelayed({ playStream(streamUrl) }, 1_000)
                                }
                                // VOD: just let it stop (autoNextRunnable handles next episode)
                            }
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        val elapsed = System.currentTimeMillis() - lastPlayStartMs
                        progressBar.visibility = View.GONE
                        Log.e("PlayerActivity", "Playback error after ${elapsed}ms: ${error.errorCodeName} - ${error.message}")
                        DebugLog.log("❌ ERROR after ${elapsed}ms: ${error.errorCodeName}")
                        DebugLog.log("   ${error.message}")
                        DebugLog.log("   Cause: ${error.cause?.javaClass?.simpleName}: ${error.cause?.message}")

                        // Drops any pending retryRunnable before retryPlayback queues its own
                        // restart.
                        retryHandler.removeCallbacks(retryRunnable)
                        retryPlayback(this@PlayerActivity)
                    }

                    override fun onTracksChanged(tracks: Tracks) {
                    }
                }
                addListener(PlayerListener(this@PlayerActivity, this))
                // Playback starts by itself as soon as enough has been buffered after prepare.
                playWhenReady = true
            }

        // The view is bound before playStream so the first frame renders into it.
        playerView.player = player
        // Applies the saved subtitle choice before the first stream loads.
        applyTrackSelection()

        // Begin playback immediately
        playStream(streamUrl)
    }

    private var trackSelector: DefaultTrackSelector? = null

    // The stream's data sources (user agent, timeouts), reused when a subtitle is attached
    private lateinit var streamDataSourceFactory: DefaultDataSource.Factory

    /**
     * Turns the whole text track type on or off from subtitlesEnabled. This only changes track
     * selection and fetches nothing, so turning subtitles on shows nothing until a text track
     * exists.
     */
    private fun applyTrackSelection() {
        player?.let { p ->
            val builder = p.trackSelectionParameters.buildUpon()
            builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled)
            p.trackSelectionParameters = builder.build()
        }
    }

    /**
     * Each call resets the subtitle state and start time, sets streamFormat, may start a subtitle
     * fetch, and then builds a new data source and media source and prepares the player. onCreate,
     * the retry paths and playNextEpisode all call it.
     */
    fun playStream(url: String) {
        // An empty URL ends here with a toast and no retry.
        if (url.isEmpty()) {
            Toast.makeText(this, "Empty URL", Toast.LENGTH_LONG).show()
            return
        }

        // Reset subtitle state for new stream
        subtitlesLoaded = false
        subtitlePath = null

        lastPlayStartMs = System.currentTimeMillis()

        DebugLog.log("▶ playStream called")
        progressBar.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        playerView.hideController()  // Explicitly hide any shown controller on new stream

        // Detect stream format from URL extension
        streamFormat = when {
            // Only the end of the string counts, so a URL with nothing or a query after the
            // extension, such as "…/index.m3u8?id=1", falls to ts and gets the progressive source.
            url.endsWith(".m3u8") -> "m3u8"
            url.endsWith(".ts") -> "ts"
            url.endsWith(".mp4") -> "mp4"
            url.endsWith(".mkv") -> "mkv"
            url.endsWith(".avi") -> "avi"
            else -> "ts"
        }

        // playStream has just cleared subtitlePath, so each new VOD or series stream starts one
        // fetch while subtitles are on.
        if ((streamType == "vod" || streamType == "series") && subtitlesEnabled) {
            fetchExternalSubtitles()
        }

        try {
            val prepStart = System.currentTimeMillis()
            // The connection may take 15 s and each read may wait 30 s before the source fails
            // with an error; cross-protocol redirects let an http address redirect to https and
            // the reverse.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent("Lavf/58.29.100")
                .setConnectTimeoutMs(15_000)
                .setReadTimeoutMs(30_000)
                .setAllowCrossProtocolRedirects(true)

            // DefaultDataSource passes network URIs to the HTTP factory and handles local schemes
            // such as file itself.
            val defaultDataSourceFactory = DefaultDataSource.Factory(this, dataSourceFactory)
            val mediaItem = MediaItem.fromUri(url)

            // Saved so the subtitle step can rebuild the source with the same HTTP settings;
            // because it is lateinit, it is only set once a playStream call reaches this line.
            streamDataSourceFactory = defaultDataSourceFactory
            // HLS playlists go through the HLS media source, the other formats through a progressive one
            val mediaSource = if (streamFormat == "m3u8") {
                HlsMediaSource.Factory(defaultDataSourceFactory).createMediaSource(mediaItem)
            } else ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                .createMediaSource(mediaItem)
            // setMediaSource replaces the player's current playlist with this single source,
            // starting at its default position.
            player?.setMediaSource(mediaSource)

            // prepare returns at once; readiness or failure arrives later through the player
            // listeners.
            player?.prepare()

            DebugLog.log(
                "prepare() called in ${System.currentTimeMillis() - prepStart}ms " +
                "— waiting for server..."
            )
            DebugLog.log("User-Agent: Lavf/58.29.100")
            DebugLog.log("Connect timeout: 15s | Read timeout: 30s")
        } catch (e: Exception) {
            Log.e("PlayerActivity", "playStream error", e)
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()

            // Retry, then fall back to the next episode
            val pos = player?.currentPosition ?: 0L
            // A position of 5 s or less is ignored, so lastPosition keeps any earlier value.
            if (pos > 5_000) lastPosition = pos
            // Allows up to 10 restarts, 1 s apart. The 11th failure stops retrying and, 3 s later,
            // opens the next-episode overlay if the playlist has one and the activity is not
            // closing.
            if (playRetryCount < maxPlayRetries) {
                playRetryCount++
                player?.stop()
                player?.clearMediaItems()
                retryHandler.postDelayed({
                    playStream(streamUrl)
                }, 1000)
            } else {
                retryHandler.postDelayed({
                    if (!isFinishing && hasNextEpisode()) {
                        Toast.makeText(this@PlayerActivity, "Skipping to next episode...", Toast.LENGTH_SHORT).show()
                        showNextEpisodeOverlay()
                    }
                }, 3000)
            }
        }
    }

    /**
     * Reads the position on the calling thread, then saves it in a coroutine tied to the
     * activity's lifecycle; nothing is saved for position 0 or stream id 0.
     */
    private fun saveProgress() {
        player?.let { p ->
            val position = p.currentPosition
            val duration = p.duration
            if (position > 0 && streamId > 0) {
                lifecycleScope.launch {
                    try {
                        val type = streamType
                        // A known duration stores both values; an unknown one (C.TIME_UNSET, as
                        // for a stream with no set length) stores only the resume position.
                        if (duration > 0) {
                            repository.updateProgress(streamId, type, position, duration)
                        } else {
                            repository.saveResumePosition(streamId, type, position)
                        }

                        // Also update series-level progress
                        if (streamType == "series" && seriesId > 0 && duration > 0) {
                            repository.updateSeriesProgress(seriesId, position, duration)
                        }
                    } catch (e: Exception) {
                        Log.e("PlayerActivity", "Error saving progress: ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * Deletes the stored progress for the current streamId and streamType in a lifecycle
     * coroutine; stream id 0 is skipped.
     */
    fun clearProgress() {
        if (streamId > 0) {
            lifecycleScope.launch {
                try {
                    repository.clearProgress(streamId, streamType)
                } catch (e: Exception) {
                    Log.e("PlayerActivity", "Error clearing progress: ${e.message}")
                }
            }
        }
    }

    /**
     * Progress is saved before pausing so the stored position matches where playback stops; the
     * player object stays alive so onResume can continue from the same point.
     */
    override fun onPause() {
        super.onPause()
        saveProgress()
        player?.pause()
        progressHandlerMain.removeCallbacks(saveProgressRunnable)
        // The screen lock and its keep-alive are let go in the background; onResume takes them again
        keepAliveHandler.removeCallbacks(keepAliveRunnable)
        if (wakeLock?.isHeld == true) wakeLock?.release()
    }

    override fun onResume() {
        super.onResume()
        // play() continues from the paused position, and running keepAliveRunnable directly takes
        // the screen flags and wake lock again and restarts its 5-minute loop.
        player?.play()
        keepAliveRunnable.run()
    }

    // ============================================================
    // Next Episode Overlay
    // ============================================================

    fun hasNextEpisode(): Boolean {
        // True only when a playlist exists and the index is below the last one: with 5 URLs, index
        // 3 gives true and index 4 false. An empty list makes size - 1 equal -1, so the result is
        // false.
        return episodeUrls != null && currentEpisodeIndex < episodeUrls!!.size - 1
    }

    /**
     * Resets the countdown to 10 and posts its first tick 1 s later. It sets nextEpisodeVisible
     * but never touches nextEpisodeShown.
     */
    fun showNextEpisodeOverlay() {
        val nextIdx = currentEpisodeIndex + 1
        // A name missing from the list falls back to a generic label.
        val nextName = episodeNames?.getOrNull(nextIdx) ?: "Next Episode"
        tvNextEpisodeName.text = "Next: $nextName"
        countdownSeconds = 10
        tvNextEpisodeCountdown.text = "Playing in $countdownSeconds..."
        nextEpisodeOverlay.visibility = View.VISIBLE
        btnSkipIntro.visibility = View.GONE // Prevent overlapping with Next Episode
        nextEpisodeVisible = true
        nextEpisodeHandler.postDelayed(countdownRunnable, 1000)
    }

    /**
     * Dismissing the overlay does not pause or stop the current episode; it keeps playing to its
     * end.
     */
    private fun hideNextEpisodeOverlay() {
        nextEpisodeVisible = false
        nextEpisodeHandler.removeCallbacks(countdownRunnable)
        nextEpisodeOverlay.visibility = View.GONE
        // The guard stays set, so the watcher does not offer the overlay again for this episode.
        nextEpisodeShown = true // Allow user to watch past the threshold
    }

    /**
     * All next-episode and subtitle work is stopped first so nothing from the old episode runs
     * against the new one; then the stream fields are switched and playback restarts through
     * playStream.
     */
    private fun playNextEpisode() {
        nextEpisodeVisible = false
        nextEpisodeHandler.removeCallbacks(countdownRunnable)
        nextEpisodeOverlay.visibility = View.GONE
        nextEpisodeShown = false
        subtitleHandler.removeCallbacksAndMessages(null) // Cancel any pending subtitle fetch
        subtitleJob?.cancel()
        autoNextHandler.removeCallbacks(autoNextRunnable) // Stop auto-next watcher (will restart in STATE_READY)

        // The index goes up before the bound check. With 5 URLs and index 3, episode 4 plays; on
        // the last episode the index moves past the end and nothing more happens.
        val nextIdx = ++currentEpisodeIndex
        if (nextIdx < (episodeUrls?.size ?: 0)) {
            val nextUrl = episodeUrls?.get(nextIdx) ?: return
            val nextName = episodeNames?.getOrNull(nextIdx) ?: "Episode ${nextIdx + 1}"
            // The stream id for progress comes from the episode id list; a missing entry gives
            // 0, which disables progress saving in saveProgress.
            val nextId = episodeIds?.getOrNull(nextIdx) ?: 0
            val nextExt = episodeExtensions?.getOrNull(nextIdx) ?: ""

            // Update state — do NOT reset episodeUrls/names/ids arrays
            streamUrl = nextUrl
            streamName = nextName
            streamId = nextId
            containerExt = nextExt
            resumePosition = 0 // Start from beginning
            // The playlist names start with "S{season}E{episode}", the numbers the subtitle search asks for
            val numbers = Regex("^S(\\d+)E(\\d+)").find(nextName)?.groupValues
            seasonNum = numbers?.get(1)?.toInt() ?: 0
            episodeNum = numbers?.get(2)?.toInt() ?: 0

            tvTitle.text = nextName
            tvTitle.visibility = View.VISIBLE

            // New retry counters for the new stream; stop and clearMediaItems empty the player
            // before playStream sets the new source.
            playRetryCount = 0
            reconnectCount = 0
            player?.stop()
            player?.clearMediaItems()
            playStream(streamUrl)
        }
    }

    /**
     * Fetch external subtitle (.srt) from the subtitle service and attach to ExoPlayer.
     * Builds search query from TMDB ID, title, year, season/episode.
     */
    private fun fetchExternalSubtitles() {
        // Prevent duplicate fetches (player retries, auto-next, etc.)
        if (subtitlePath != null) return

        // Clean title — strip country prefix (e.g. "EN - Seinfeld" → "Seinfeld") and trailing year
        val cleanTitle = contentTitle
            .replace(Regex("^[A-Z]{2,3}\\s*[-–]\\s*"), "")
            .replace(Regex("\\s*\\(\\d{4}\\)\\s*$"), "")
            .trim()

        // Build query summary
        val queryParts = mutableListOf<String>()
        if (tmdbId > 0) queryParts.add("TMDB:$tmdbId")
        if (cleanTitle.isNotEmpty()) queryParts.add("\"$cleanTitle\"")
        if (contentYear > 0) queryParts.add("($contentYear)")
        if (seasonNum > 0 && episodeNum > 0) queryParts.add("S${seasonNum}E$episodeNum")
        // Example: TMDB id 42, title Seinfeld, year 1989 and S1E2 give: TMDB:42 "Seinfeld" (1989)
        // S1E2.
        val query = queryParts.joinToString(" ").trim()

        // With no TMDB id, no IMDb id and no title there is nothing to search by, so no coroutine
        // starts.
        if (tmdbId == 0 && imdbId.isEmpty() && cleanTitle.isEmpty()) return

        // lifecycleScope runs on the main thread by default and is cancelled when the activity is
        // destroyed; the attach step still switches to Dispatchers.Main explicitly.
        subtitleJob = lifecycleScope.launch {
            val result = subtitleService.fetchSubtitle(
                tmdbId = if (tmdbId > 0) tmdbId else null,
                imdbId = imdbId.ifEmpty { null },
                title = cleanTitle.ifEmpty { null },
                season = if (seasonNum > 0) seasonNum else null,
                episode = if (episodeNum > 0) episodeNum else null,
                language = "en",
                year = if (contentYear > 0) contentYear else null
            )
            when (result) {
                is SubtitleResult.Success -> {
                    // Set before attaching, so later calls for this stream do not fetch again even
                    // if the attach below fails.
                    subtitlePath = result.path
                    withContext(Dispatchers.Main) {
                        player?.let { p ->
                            try {
                                val uri = Uri.fromFile(File(result.path))
                                val subConfig = MediaItem.SubtitleConfiguration.Builder(uri)
                                    .setMimeType(androidx.media3.common.MimeTypes.APPLICATION_SUBRIP)
                                    .setLanguage("en")
                                    .setLabel("English")
                                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT or C.SELECTION_FLAG_AUTOSELECT)
                                    .build()
                                // Without a current item there is nothing to rebuild, so the
                                // attach is skipped.
                                val mediaItem = p.currentMediaItem ?: return@let
                                // Position and play state are read first because replacing the
                                // media source resets playback; the new source starts at
                                // currentPos.
                                val currentPos = p.currentPosition
                                val playing = p.isPlaying
                                val newMediaItem = mediaItem.buildUpon()
                                    .setSubtitleConfigurations(listOf(subConfig))
                                    .build()
                                // DefaultMediaSourceFactory picks the source type from the item
                                // and merges in the side-loaded subtitle, using the same data
                                // source settings as the stream.
                                p.setMediaSource(
                                    DefaultMediaSourceFactory(streamDataSourceFactory).createMediaSource(newMediaItem),
                                    currentPos
                                )
                                p.prepare()
                                if (playing) p.play()
                                subtitlesLoaded = true
                                // Turns the toggle on in memory only; only the C key writes the
                                // stored preference.
                                subtitlesEnabled = true
                                // Re-enable subtitle track after re-prepare
                                val builder = p.trackSelectionParameters.buildUpon()
                                builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                                    .setPreferredTextLanguage("en")
                                p.trackSelectionParameters = builder.build()
                            } catch (e: Exception) {
                                Log.e("PlayerActivity", "Failed to apply subtitle: ${e.message}")
                            }
                        }
                    }
                }
                is SubtitleResult.Error -> {
                    Log.e("PlayerActivity", "Subtitle error: ${result.error}")
                }
                else -> {
                }
            }
        }
    }

    // ============================================================
    // Key Handling
    // ============================================================

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key; keys not listed here, including up and down, go to the
        // default handling.
        return when (keyCode) {

            KeyEvent.KEYCODE_BACK -> {
                // If user was watching series, signal the caller to refresh
                if (streamType == "series" && seriesId > 0) {
                    // Result code 100 is set only for a series with an id, before finish; other
                    // streams leave the default result.
                    setResult(100)
                }
                finish()
                true
            }

            KeyEvent.KEYCODE_C, KeyEvent.KEYCODE_CAPTIONS -> {
                // The new value is stored at once, so the next player opens with the same choice.
                subtitlesEnabled = !subtitlesEnabled
                getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_SUBTITLES_KEY, subtitlesEnabled)
                    .apply()
                applyTrackSelection()
                Toast.makeText(this, "Subtitles: " + if (subtitlesEnabled) "ON" else "OFF", Toast.LENGTH_SHORT).show()
                // A fetch starts only for VOD or series content that has no subtitle yet. Turning
                // subtitles off leaves an attached track in place but deselected.
                if (subtitlesEnabled && !subtitlesLoaded && subtitlePath == null &&
                    (streamType == "vod" || streamType == "series")) {
                    fetchExternalSubtitles()
                }
                true
            }

            KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_INFO, KeyEvent.KEYCODE_PROG_YELLOW -> {
                player?.let { p ->
                    val sb = StringBuilder()
                    // mkv and avi have no label of their own and show as the upper-cased
                    // extension, such as MKV.
                    val formatLabel = when (streamFormat) {
                        "m3u8" -> "HLS (Adaptive)"
                        "mp4"  -> "MP4"
                        "ts"   -> "Direct TS"
                        else   -> streamFormat.uppercase(java.util.Locale.ROOT)
                    }
                    sb.append("Stream Type: $formatLabel\n")
                    val vf = p.videoFormat
                    if (vf != null) {
                        sb.append("Resolution: ${vf.width}x${vf.height}\n")
                        // Bitrate is in bits per second, so 4,500,000 shows as 4500 kbps;
                        // Format.NO_VALUE, which is -1, fails the > 0 check.
                        if (vf.bitrate > 0) sb.append("Bitrate: ${vf.bitrate / 1000} kbps\n")
                        if (vf.codecs != null) sb.append("Codec: ${vf.codecs}\n")
                    }
                    val qualities = mutableListOf<String>()
                    var videoTrackCount = 0
                    // Counts every video track with a known size in all groups; an HLS stream with
                    // 1080p, 720p and 480p variants lists three entries. One track or none shows
                    // Single quality.
                    for (group in p.currentTracks.groups) {
                        if (group.type == C.TRACK_TYPE_VIDEO) {
                            for (i in 0 until group.length) {
                                val fmt = group.getTrackFormat(i)
                                if (fmt.width > 0 && fmt.height > 0) {
                                    videoTrackCount++
                                    val br = if (fmt.bitrate > 0) " ${fmt.bitrate / 1000}k" else ""
                                    qualities.add("${fmt.height}p${br}")
                                }
                            }
                        }
                    }
                    if (videoTrackCount > 1)
                        sb.append("Available: ${qualities.joinToString(", ")}\n")
                    else
                        sb.append("Available: Single quality\n")
                    AlertDialog.Builder(this)
                        .setTitle("📊 Stream Info")
                        .setMessage(sb.toString())
                        .setPositiveButton("OK", null)
                        .show()
                }
                true
            }

            KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                player?.let { p ->
                    p.playWhenReady = !p.playWhenReady
                }
                true
            }

            KeyEvent.KEYCODE_A -> {
                // The modulo wraps the index, so the order is Fit, Zoom, Stretch, then Fit again.
                aspectIndex = (aspectIndex + 1) % resizeModes.size
                playerView.resizeMode = resizeModes[aspectIndex]
                Toast.makeText(this, "Aspect: ${resizeLabels[aspectIndex]}", Toast.LENGTH_SHORT).show()
                true
            }

            // Seek back/forward by 10s
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                player?.let { p ->
                    if (p.isCurrentMediaItemSeekable) {
                        // Clamped at 0: from 4 s, a left press goes to 0, not to -6 s.
                        p.seekTo(maxOf(0L, p.currentPosition - 10_000))
                        // Each press removes the pending seekRepeatRunnable and posts it again, so
                        // in a quick series of presses it runs once, 500 ms after the last.
                        seekHandler.removeCallbacks(seekRepeatRunnable)
                        seekHandler.postDelayed(seekRepeatRunnable, 500L)
                    }
                }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                player?.let { p ->
                    if (p.isCurrentMediaItemSeekable) {
                        // With a known duration the jump stops at the end; with an unknown one the
                        // target is passed on unclamped.
                        if (p.duration > 0) p.seekTo(minOf(p.duration, p.currentPosition + 10_000))
                        else p.seekTo(p.currentPosition + 10_000)
                        seekHandler.removeCallbacks(seekRepeatRunnable)
                        seekHandler.postDelayed(seekRepeatRunnable, 500L)
                    }
                }
                true
            }

            // KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN — fall through to super (let PlayerView handle navigation)

            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
            // Only the first press toggles the controller; repeats from a held key go to the
            // default handler, so holding the key does not make it flicker.
            if (event?.repeatCount == 0) {
                if (playerView.isControllerFullyVisible) {
                    playerView.hideController()
                } else {
                    playerView.showController()
                }
                true
            } else super.onKeyDown(keyCode, event)
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Hides the title and the controller: once playback runs (PlayerListener) and after seeking
    fun hidePlayerUi() {
        tvTitle.visibility = View.GONE
        playerView.hideController()
    }

    // Posted after each seek key press
    private val seekRepeatRunnable = DelayedActionRunnable(this@PlayerActivity, 0)

    // ============================================================

    override fun onDestroy() {
        // Every handler this activity posts to is cleared so no runnable touches views or the
        // released player afterwards; then the wake lock and the player are released. player
        // becomes null, so later ?. calls do nothing.
        super.onDestroy()
        saveProgress()
        progressHandlerMain.removeCallbacksAndMessages(null)
        seekHandler.removeCallbacksAndMessages(null)
        progressHandler.removeCallbacksAndMessages(null)
        retryHandler.removeCallbacksAndMessages(null)
        nextEpisodeHandler.removeCallbacksAndMessages(null)
        subtitleHandler.removeCallbacksAndMessages(null)
        autoNextHandler.removeCallbacksAndMessages(null)
        keepAliveHandler.removeCallbacksAndMessages(null)
        // Release WakeLock
        try {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
            }
        } catch (e: Exception) {
            Log.e("PlayerActivity", "Error releasing WakeLock: ${e.message}")
        }
        // The field is null from here on, even if release threw.
        wakeLock = null

        player?.release()
        player = null
    }

    /**
     * Companion state outlives any one activity: the playlist stays set until a caller overwrites
     * it.
     */
    companion object {
        // Playlist handed over through static fields instead of the intent
        @JvmField var playlistUrls: ArrayList<String>? = null
        /**
         * onCreate reads these once, so they must be filled before the activity starts; assigning
         * new lists afterwards does not reach a running activity.
         */
        var playlistNames: ArrayList<String>? = null
        var playlistIds: ArrayList<Int>? = null
        var playlistExtensions: ArrayList<String>? = null

        // Shared HTTP DataSource factory
        private val sharedHlsDataSourceFactory by lazy {
            // Built only on first use; its 5 s connect and 8 s read timeouts differ from the ones
            // playStream sets.
            androidx.media3.datasource.DefaultHttpDataSource.Factory()
                .setUserAgent("Lumora-TV/1.4")
                .setConnectTimeoutMs(5_000)
                .setReadTimeoutMs(8_000)
                .setAllowCrossProtocolRedirects(true)
        }

        // Reconnect after a playback error, keeping the last position (up to maxReconnects attempts, 1s apart)
        fun retryPlayback(a: PlayerActivity) {
            // The position is read before stop and clearMediaItems below reset it.
            val currentPos = a.player?.currentPosition ?: 0L
            if (currentPos > 5_000) {
                a.lastPosition = currentPos
            }

            // Up to maxReconnects attempts, 1 s apart; after that retries end and, as in playStream,
            // a series offers its next episode 3 s later.
            if (a.reconnectCount < a.maxReconnects) {
                // ProgressRunnable is given the activity and 1 and posted on retryHandler, so
                // onDestroy's clear cancels it.
                a.reconnectCount++

                a.player?.stop()
                a.player?.clearMediaItems()
                a.retryHandler.postDelayed(
                    ProgressRunnable(a, 1),
                    1_000
                )
            } else {
                // With maxReconnects at 20, the 21st error in a row ends up here. The count stays
                // at 20 until a READY, a live end or the next episode resets it, so every later
                // error also ends up here.
                DebugLog.log("⛔ Gave up after ${a.maxReconnects} reconnects")
                a.retryHandler.postDelayed({
                    if (!a.isFinishing && a.hasNextEpisode()) a.showNextEpisodeOverlay()
                }, 3_000)
            }
        }
    }
}
