/*
 * Runs six probes, each through the activity's probeUrl, logging every result and then a summary
 * table of all six. Tests 1 and 2 probe the series and movie URLs with no other calls first. Tests
 * 3 to 6 first call the repository's getSeriesInfo. Tests 4 to 6 also call
 * ServiceLocator.resetConnections before probing, and tests 5 and 6 then wait. A failing
 * getSeriesInfo never stops the run, so the summary is always reached unless probeUrl or log
 * throws.
 */
package unnamed

import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity
import kotlinx.coroutines.delay

/**
 * Runs all diagnostic tests in sequence and logs a summary of the results.
 */
class FullDiagnosticsCoroutine(private val activity: DiagnosticsActivity) {
    /**
     * The fixed delays alone add up to 25 seconds: five 1-second pauses after tests 1 to 5, plus
     * the 5-second and 15-second waits, so the caller's coroutine stays suspended at least that
     * long.
     */
    suspend fun run() {
        activity.log("")
        activity.log("╔══════════════════════════════════════╗")
        activity.log("║    FULL DIAGNOSTICS - START          ║")
        activity.log("╚══════════════════════════════════════╝")
        activity.log("")
        
        // TEST 1: Raw URL probe (baseline)
        activity.log("━━━ TEST 1: Series URL Direct (No API) ━━━")
        // Each result is kept in its own val so the summary can print it again at the end.
        val test1 = activity.probeUrl(activity.seriesUrl)
        activity.log("RESULT: $test1")
        delay(1000)
        
        activity.log("")
        activity.log("━━━ TEST 2: Movie URL Direct ━━━")
        val test2 = activity.probeUrl(activity.movieUrl)
        activity.log("RESULT: $test2")
        delay(1000)
        
        // TEST 3: Call API then immediately test series
        activity.log("")
        activity.log("━━━ TEST 3: API → Immediate Series ━━━")
        activity.log("Calling getSeriesInfo(${activity.seriesStreamId})...")
        // The wall-clock time is measured only around getSeriesInfo, and it is logged only when
        // that call returns without throwing.
        val startTime = System.currentTimeMillis()
        try {
            val repo = ABHApplication.instance.repository
            repo.getSeriesInfo(activity.seriesStreamId)
            val elapsed = System.currentTimeMillis() - startTime
            activity.log("API completed in ${elapsed}ms")
        } catch (e: Exception) {
            activity.log("API error: ${e.message}")
        }
        
        activity.log("Testing series URL immediately...")
        val test3 = activity.probeUrl(activity.seriesUrl)
        activity.log("RESULT: $test3 ← THIS IS THE 458 TEST!")
        delay(1000)
        
        // TEST 4: After evicting connections
        activity.log("")
        activity.log("━━━ TEST 4: API → Evict → Immediate ━━━")
        try {
            val repo = ABHApplication.instance.repository
            repo.getSeriesInfo(activity.seriesStreamId)
        } catch (_: Exception) {}
        
        // The order of API call, then reset, then probe differs from test 3 only by the reset
        // step.
        ServiceLocator.resetConnections()
        activity.log("Connections evicted")
        
        val test4 = activity.probeUrl(activity.seriesUrl)
        activity.log("RESULT: $test4")
        delay(1000)
        
        // TEST 5: After 5 second delay
        activity.log("")
        activity.log("━━━ TEST 5: API → Evict → Wait 5s ━━━")
        try {
            val repo = ABHApplication.instance.repository
            repo.getSeriesInfo(activity.seriesStreamId)
        } catch (_: Exception) {}
        
        ServiceLocator.resetConnections()
        activity.log("Waiting 5 seconds...")
        // delay suspends the coroutine instead of blocking the thread, and the wait counts from
        // after the reset.
        delay(5000)
        
        val test5 = activity.probeUrl(activity.seriesUrl)
        activity.log("RESULT: $test5")
        delay(1000)
        
        // TEST 6: After 15 second delay
        activity.log("")
        activity.log("━━━ TEST 6: API → Evict → Wait 15s ━━━")
        try {
            val repo = ABHApplication.instance.repository
            repo.getSeriesInfo(activity.seriesStreamId)
        } catch (_: Exception) {}
        
        ServiceLocator.resetConnections()
        activity.log("Waiting 15 seconds...")
        delay(15000)
        
        val test6 = activity.probeUrl(activity.seriesUrl)
        // No pause follows test 6, because only the summary comes next.
        activity.log("RESULT: $test6")
        
        // SUMMARY
        activity.log("")
        activity.log("╔══════════════════════════════════════╗")
        activity.log("║           SUMMARY                    ║")
        activity.log("╠══════════════════════════════════════╣")
        // Each result is written into the row with its string form.
        activity.log("║ Test 1 (Series direct):     $test1")
        activity.log("║ Test 2 (Movie direct):      $test2")
        activity.log("║ Test 3 (API → immediate):   $test3")
        activity.log("║ Test 4 (API → evict):       $test4")
        activity.log("║ Test 5 (API → 5s wait):     $test5")
        activity.log("║ Test 6 (API → 15s wait):    $test6")
        activity.log("╚══════════════════════════════════════╝")
        activity.log("")
        activity.log("📸 SCREENSHOT THIS LOG AND SHARE")
    }
}
