package unnamed

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Test with real player User-Agents
 */
private suspend fun DiagnosticsActivity.runUrlTest(streamType: String, testUrl: String) {
    log("")
    log("━━━ $streamType URL TEST ━━━")
    log("URL: ..." + testUrl.takeLast(40))
    
    // Test with FFmpeg-like UA
    val ffmpegUA = "Lavf/58.29.100"
    // Each probe runs on the IO dispatcher so the blocking connection never stalls the caller's
    // thread; the three probes run one after another, never in parallel.
    val ffmpegResult = withContext(Dispatchers.IO) {
        testUserAgentConnection(testUrl, ffmpegUA)
    }
    log("FFmpeg: $ffmpegResult")
    // Short pause between probes so the server sees separate, spaced requests.
    delay(300)
    
    // Test with VLC-like UA
    val vlcUA = "VLC/3.0.18 LibVLC/3.0.18"
    val vlcResult = withContext(Dispatchers.IO) {
        testUserAgentConnection(testUrl, vlcUA)
    }
    log("VLC: $vlcResult")
    delay(300)
    
    // Test with ExoPlayer-like UA
    val exoUA = "ExoPlayer"
    val exoResult = withContext(Dispatchers.IO) {
        testUserAgentConnection(testUrl, exoUA)
    }
    log("ExoPlayer: $exoResult")
    delay(300)
}
