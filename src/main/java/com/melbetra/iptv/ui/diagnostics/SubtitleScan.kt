/*
 * Checks a stream URL for text tracks by preparing a temporary ExoPlayer and suspending until one
 * of three outcomes arrives: a tracks update, a playback error, or an eight-second timeout. A
 * DoneFlag shared with SubtitleTrackListener makes sure only the first outcome resumes the
 * continuation. Afterwards the scan player is stopped, released and cleared from the activity's
 * player property.
 */
package com.melbetra.iptv.ui.diagnostics

import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal suspend fun DiagnosticsActivity.scanSubtitleTracks(streamUrl: String): DiagnosticsActivity.ScanResult {
    return try {
        // Any existing player is released first, because the scan player takes over the same
        // property.
        player?.release()
        val scanPlayer = ExoPlayer.Builder(this).build()
        player = scanPlayer

        suspendCoroutine<DiagnosticsActivity.ScanResult> { cont ->
            // Shared by the listener and the timeout so that only the first outcome resumes
            val done = DoneFlag()

            scanPlayer.addListener(SubtitleTrackListener(done, cont))

            scanPlayer.setMediaItem(
                MediaItem.fromUri(streamUrl)
            )
            scanPlayer.prepare()

            // 8-second timeout coroutine
            lifecycleScope.launch {
                delay(8000L)
                if (!done.done) {
                    done.done = true
                    cont.resume(
                        DiagnosticsActivity.ScanResult(
                            errorMessage = "Timeout",
                            subtitleTracks = emptyList(),
                            hasSubtitles = false
                        )
                    )
                }
            }
        }.also {
            // This runs after the continuation resumes, whichever path resumed it, so the scan
            // player is released before the result is returned.
            scanPlayer.stop()
            scanPlayer.release()
            player = null
        }
    } catch (e: Exception) {
        DiagnosticsActivity.ScanResult(
            errorMessage = e.message,
            subtitleTracks = emptyList(),
            hasSubtitles = false
        )
    }
}
