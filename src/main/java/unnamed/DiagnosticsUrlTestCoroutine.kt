package unnamed

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * Test with real player User-Agents
 */
suspend fun DiagnosticsActivity.runUrlTest(streamType: String, testUrl: String) {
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

/**
 * One GET of the URL sent with the given User-Agent (3 s timeouts, as probeUrl): the status line
 * the server answered, or the error that stopped the request.
 */
private fun testUserAgentConnection(url: String, userAgent: String): String = try {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "GET"
    connection.connectTimeout = 3000
    connection.readTimeout = 3000
    connection.setRequestProperty("User-Agent", userAgent)
    val responseCode = connection.responseCode
    connection.disconnect()
    "HTTP $responseCode"
} catch (e: Exception) {
    "FAILED - ${e.javaClass.simpleName}: ${e.message}"
}
