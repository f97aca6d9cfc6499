package com.melbetra.iptv.ui

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, giving background work time, until [done] holds; fails after 300 rounds. */
fun settle(what: String, done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        // idleFor only advances the main looper's clock; the sleep gives work on other threads
        // real time to run.
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}
