/*
 * Player listener that finishes a subtitle scan. The first tracks update reports the languages of
 * all text tracks, and a playback error reports its message. Either one resumes the shared
 * continuation.
 */
package com.melbetra.iptv.ui.diagnostics

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SubtitleTrackListener(
    private val done: DoneFlag,
    private val continuation: Continuation<DiagnosticsActivity.ScanResult>
) : Player.Listener {

    override fun onTracksChanged(tracks: Tracks) {
        // Returns early if the timeout or an earlier callback has already finished the scan, so
        // the continuation is never resumed twice.
        if (done.done) return
        val subtitleTracks = mutableListOf<String>()
        for (group in tracks.groups) {
            if (group.type == C.TRACK_TYPE_TEXT) {
                // Every track in each text group is listed. For example, one group holding an "en"
                // track and an untagged track gives ["en", "und"], so hasSubtitles is true.
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    // Tracks without a language are reported as undetermined
                    subtitleTracks.add(format.language ?: "und")
                }
            }
        }
        done.done = true
        continuation.resume(
            DiagnosticsActivity.ScanResult(
                errorMessage = null,
                subtitleTracks = subtitleTracks,
                hasSubtitles = subtitleTracks.isNotEmpty()
            )
        )
    }

    override fun onPlayerError(error: PlaybackException) {
        if (done.done) return
        done.done = true
        continuation.resume(
            DiagnosticsActivity.ScanResult(
                errorMessage = error.message,
                subtitleTracks = emptyList(),
                hasSubtitles = false
            )
        )
    }
}
