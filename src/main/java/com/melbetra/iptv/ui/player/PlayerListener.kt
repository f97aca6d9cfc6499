/*
 * Reacts to ExoPlayer events for a PlayerActivity, driving its loading indicator, timers and
 * retries through state held on the activity. Buffering arms the activity's retry runnable as a
 * watchdog. Reaching READY cancels that watchdog, resets the retry counters, applies any pending
 * seek and starts the progress-save, keep-alive and auto-next timers, depending on stream type. An
 * ended stream or a player error leads to PlayerActivity.retryPlayback, unless finished VOD or
 * series playback closes the activity or offers the next episode. Track changes set the activity's
 * subtitle flag.
 */
package com.melbetra.iptv.ui.player

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import unnamed.DebugLog

/**
 * Seeks go through the player passed in here, while the READY and ENDED branches read formats,
 * duration and position from activity.player.
 */
class PlayerListener(
    val activity: PlayerActivity,
    val player: ExoPlayer,
) : Player.Listener {

    override fun onIsPlayingChanged(playing: Boolean) {
        if (playing) {
            // The hide is posted without removing earlier posts, so each switch to playing queues
            // its own hide.
            activity.playerView.postDelayed({ activity.hidePlayerUi() }, 500)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                activity.progressBar.visibility = View.VISIBLE
                // Removing before posting keeps a single pending retry; if buffering outlasts
                // saveIntervalMs, retryRunnable fires unless READY, ENDED, another state or an
                // error removes it first.
                activity.progressHandler.removeCallbacks(activity.retryRunnable)
                activity.progressHandler.postDelayed(activity.retryRunnable, activity.saveIntervalMs)
                // A positive lastPlayStartMs marks a running start-up measurement; READY sets it
                // back to 0, so only the first READY after a start is timed.
                if (activity.lastPlayStartMs > 0) {
                    val elapsed = System.currentTimeMillis() - activity.lastPlayStartMs
                    DebugLog.log("⏳ BUFFERING at ${elapsed}ms — server sending data...")
                }
            }
            Player.STATE_READY -> {
                activity.progressBar.visibility = View.GONE
                activity.tvTitle.visibility = View.GONE

                if (activity.lastPlayStartMs > 0) {
                    val readyTime = System.currentTimeMillis() - activity.lastPlayStartMs
                    // For example, readyTime 3456 logs "3456ms (3.5s)".
                    DebugLog.log("⚡ STREAM READY in ${readyTime}ms (${"%.1f".format(readyTime / 1000.0)}s)")
                    activity.player?.let { p ->
                        val vf = p.videoFormat
                        val af = p.audioFormat
                        if (vf != null) {
                            DebugLog.log("Video: ${vf.sampleMimeType} ${vf.width}x${vf.height} @${vf.frameRate}fps")
                            if (vf.codecs != null) DebugLog.log("Codec: ${vf.codecs}")
                        }
                        if (af != null) {
                            DebugLog.log("Audio: ${af.sampleMimeType} ${af.sampleRate}Hz ${af.channelCount}ch")
                        }
                        val dur = p.duration
                        if (dur > 0 && dur != C.TIME_UNSET) {
                            // For example, 125000 ms logs "2m 5s"; minutes are not split into
                            // hours.
                            DebugLog.log("Duration: ${dur / 60000}m ${(dur / 1000) % 60}s")
                        }
                        DebugLog.log("Buffered: ${p.bufferedPosition / 1000}s")
                    }
                    // For example, 3456 ms falls under 5000 and rates "🟡 OK".
                    val speedRating = when {
                        readyTime < 2000 -> "🟢 FAST"
                        readyTime < 5000 -> "🟡 OK"
                        readyTime < 10000 -> "🟠 SLOW"
                        else -> "🔴 VERY SLOW"
                    }
                    DebugLog.log("Speed rating: $speedRating")
                    DebugLog.log("─────────────────────────")
                    activity.lastPlayStartMs = 0
                }

                activity.progressHandler.removeCallbacks(activity.retryRunnable)
                activity.reconnectCount = 0
                activity.playRetryCount = 0
                activity.playerView.hideController()

                // lastPosition wins over resumePosition but is skipped for live streams. Each is
                // zeroed after use, because the seek buffers and reaches READY again, and that
                // READY must not seek a second time.
                if (activity.lastPosition > 0 && activity.streamType != "live") {
                    player.seekTo(activity.lastPosition)
                    activity.lastPosition = 0
                } else if (activity.resumePosition > 0) {
                    player.seekTo(activity.resumePosition)
                    activity.resumePosition = 0
                }

                if (activity.streamType == "vod" || activity.streamType == "series") {
                    activity.progressHandlerMain.post(activity.saveProgressRunnable)
                }

                activity.keepAliveHandler.removeCallbacks(activity.keepAliveRunnable)
                // The keep-alive fires 300000 ms (five minutes) after the latest READY, since each
                // READY re-arms it.
                activity.keepAliveHandler.postDelayed(activity.keepAliveRunnable, 300000)

                if (activity.streamType == "series" && activity.hasNextEpisode()) {
                    // Re-armed on each READY, so only one watcher is pending.
                    activity.autoNextHandler.removeCallbacks(activity.autoNextRunnable)
                    activity.autoNextHandler.postDelayed(activity.autoNextRunnable, 5000)
                }
            }
            Player.STATE_ENDED -> {
                activity.progressHandler.removeCallbacks(activity.retryRunnable)

                val duration = activity.player?.duration ?: 0
                val pos = activity.player?.currentPosition ?: 0
                // For example, duration 3600000 and position 3595000 leave 5000 ms, under the
                // 10000 ms margin, so this counts as near the end.
                val isNearEnd = duration > 0 && pos > 0 && duration - pos < 10_000

                // Live streams skip this block and always go to the retry below.
                if (activity.streamType != "live") {
                    // Unfinished VOD/series playback falls through to a retry; everything else ends here
                    if (isNearEnd || (activity.streamType != "vod" && activity.streamType != "series")) {
                        if (activity.streamType == "series" && activity.hasNextEpisode()) {
                            activity.clearProgress()
                            activity.showNextEpisodeOverlay()
                            return
                        }
                        if (activity.streamType == "vod" || activity.streamType == "series") {
                            activity.clearProgress()
                        }
                        if (activity.streamType == "series" && activity.seriesId > 0) {
                            // Series playback with a known seriesId hands result code 101 back to
                            // the caller.
                            activity.setResult(101)
                        }
                        activity.finish()
                        return
                    }
                }
                PlayerActivity.retryPlayback(activity)
            }
            else -> {
                activity.progressHandler.removeCallbacks(activity.retryRunnable)
                activity.progressBar.visibility = View.GONE
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        val cause = error.cause
        // The HTTP status is looked for on the cause and then on the cause's cause. The let also
        // runs when that value is null, and the is-check then yields null.
        val httpCode: Int? = when (cause) {
            is HttpDataSource.InvalidResponseCodeException -> cause.responseCode
            else -> cause?.cause.let {
                if (it is HttpDataSource.InvalidResponseCodeException) it.responseCode else null
            }
        }
        val errorDetail = when {
            httpCode != null -> "HTTP $httpCode"
            cause != null -> cause.message ?: error.message ?: "Unknown error"
            else -> error.message ?: "Unknown error"
        }
        Log.e("PlayerActivity", "Player error: $errorDetail (code: ${error.errorCode}, cause: ${cause?.javaClass?.simpleName}: ${cause?.message})")
        activity.progressHandler.removeCallbacks(activity.retryRunnable)
        // The text may come from the HTTP code or from an exception message, so "458" appearing
        // anywhere in it takes this path.
        if (errorDetail.contains("458")) {
            // The delay is 3 s for the first five attempts and 5 s after that; READY resets the
            // counter to 0.
            activity.reconnectCount++
            val delay = if (activity.reconnectCount <= 5) 3000L else 5000L
            Toast.makeText(activity, "Connection busy, retrying (${activity.reconnectCount})...", Toast.LENGTH_SHORT).show()
            // These delayed retries go through retryHandler, so the removeCallbacks on
            // progressHandler above does not cancel them.
            activity.retryHandler.postDelayed({
                PlayerActivity.retryPlayback(activity)
            }, delay)
            return
        }
        PlayerActivity.retryPlayback(activity)
    }

    override fun onTracksChanged(tracks: Tracks) {
        val info = mutableListOf<String>()
        var subCount = 0

        tracks.groups.forEach { group ->
            when (group.type) {
                C.TRACK_TYPE_TEXT -> {
                    // Each text track in every text group is counted and its language is
                    // collected, with "unknown" used when none is set.
                    for (i in 0 until group.length) {
                        subCount++
                        val fmt = group.getTrackFormat(i)
                        info.add(fmt.language ?: "unknown")
                    }
                }
            }
        }

        val hasSubtitles = subCount > 0
        // The flag becomes false whenever the new track set has no text tracks.
        activity.subtitlesLoaded = hasSubtitles
    }
}
