/*
 * Checks DataCache's expiry and EPG eviction rules under Robolectric. clear empties all caches
 * after each test, because DataCache is a shared object whose entries would otherwise carry from
 * one test into the next.
 */
package com.melbetra.iptv.data

import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.model.EPGListing
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataCacheTest {
    @After
    fun clear() = DataCache.clearAll()

    @Test
    fun entryExpiresOnlyPastItsTtl() {
        val now = System.currentTimeMillis()
        assertFalse(DataCache.CacheEntry("x", now - 1_000).isExpired(60_000))
        // An entry 61 000 ms old is past a 60 000 ms TTL and counts as expired; one 1 000 ms old
        // does not.
        assertTrue(DataCache.CacheEntry("x", now - 61_000).isExpired(60_000))
    }

    @Test
    fun fullEpgCacheEvictsTheOldestQuarter() {
        for (id in 1..100) DataCache.setEpg(id, EPGListing(emptyList()))
        DataCache.setEpg(1000, EPGListing(emptyList()))
        // Adding id 1000 on top of ids 1 to 100 leaves 75 of those 100, so 25 were dropped to make
        // room for the new entry.
        val kept = (1..100).count { DataCache.getEpg(it) != null }
        assertEquals(75, kept)
        assertNotNull(DataCache.getEpg(1000))
        assertNull(DataCache.getEpg(-1))
    }
}
