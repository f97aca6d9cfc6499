/*
 * Keeps IPTV catalogue data in memory with an expiry time for each kind, so callers can reuse
 * fetched lists instead of loading them again. Each value is wrapped in a CacheEntry stamped at
 * write time. A setter overwrites the entry and restarts its clock, and a getter returns the data
 * only while the stamp is within the TTL of its kind, otherwise null. Expired entries stay in
 * memory until clearExpired, clearStreams, clearAll or a new set replaces them. Per-category and
 * per-ID data live in ConcurrentHashMaps, while category lists and full lists are single nullable
 * fields.
 */
package com.melbetra.iptv.data.cache

import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.EPGListing
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.data.model.Series
import com.melbetra.iptv.data.model.SeriesInfo
import com.melbetra.iptv.data.model.VODStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * In-Memory Cache für IPTV-Daten
 *
 * Cache-Strategie:
 * - Categories: 2 Stunden TTL
 * - Streams: 30 Minuten TTL
 * - EPG: 5 Minuten TTL
 * - SeriesInfo: 24 Stunden TTL
 *
 * Speicherlimits:
 * - Max 100 EPG/SeriesInfo Einträge (älteste werden entfernt)
 */
object DataCache {
    private const val TAG = "DataCache"

    // TTLs in Millisekunden
    private val CATEGORIES_TTL = TimeUnit.HOURS.toMillis(2)
    /**
     * STREAMS_TTL applies both to the per-category stream maps and to the full stream lists.
     */
    private val STREAMS_TTL = TimeUnit.MINUTES.toMillis(30)
    private val EPG_TTL = TimeUnit.MINUTES.toMillis(5)
    private val SERIES_INFO_TTL = TimeUnit.HOURS.toMillis(24)

    // Speicherlimits
    private const val MAX_STREAM_CATEGORIES = 50
    /**
     * When either map already holds this many entries, the next set first removes a quarter of
     * them (100 / 4 = 25) and then inserts.
     */
    private const val MAX_EPG_ENTRIES = 100
    private const val MAX_SERIES_INFO_ENTRIES = 100

    /**
     * Cache-Eintrag mit Timestamp
     */
    data class CacheEntry<T>(
        val data: T,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        fun isExpired(ttlMillis: Long): Boolean {
            // Expiry is strict. With EPG_TTL of 300000 ms, an entry written at time t is still
            // valid when read at t + 300000 and is expired from t + 300001. The timestamp is the
            // write time, so reads never extend an entry's life.
            return System.currentTimeMillis() - timestamp > ttlMillis
        }
    }

    // ===== Kategorien (mit TTL) =====
    private var liveCategoriesCache: CacheEntry<List<Category>>? = null

    private var vodCategoriesCache: CacheEntry<List<Category>>? = null

    private var seriesCategoriesCache: CacheEntry<List<Category>>? = null

    // ===== Stream-Listen pro Kategorie (mit TTL) =====
    private val liveStreamsCache = ConcurrentHashMap<String, CacheEntry<List<LiveStream>>>()
    private val vodStreamsCache = ConcurrentHashMap<String, CacheEntry<List<VODStream>>>()
    private val seriesCache = ConcurrentHashMap<String, CacheEntry<List<Series>>>()

    // ===== EPG pro Stream (mit TTL und Limit) =====
    private val epgCache = ConcurrentHashMap<Int, CacheEntry<EPGListing>>()

    // ===== Vollständige Stream-Listen =====
    private var allLiveStreamsCache: CacheEntry<List<LiveStream>>? = null

    private var allVodStreamsCache: CacheEntry<List<VODStream>>? = null

    private var allSeriesCache: CacheEntry<List<Series>>? = null

    // ===== Serie Details pro Serie-ID (mit TTL und Limit) =====
    private val seriesInfoCache = ConcurrentHashMap<Int, CacheEntry<SeriesInfo>>()

    // ===== Preload State =====
    private var isPreloading = false

    private var preloadJob: kotlinx.coroutines.Job? = null

    // ===== Kategorien: SET =====
    fun setLiveCategories(categories: List<Category>) {
        // Each set builds a new CacheEntry with a fresh timestamp, so storing the same list again
        // restarts the two-hour TTL.
        liveCategoriesCache = CacheEntry(categories)
    }

    fun setVodCategories(categories: List<Category>) {
        vodCategoriesCache = CacheEntry(categories)
    }

    fun setSeriesCategories(categories: List<Category>) {
        seriesCategoriesCache = CacheEntry(categories)
    }

    // ===== Kategorien: GET mit TTL Check =====
    // The same lists as properties (the preloader reads them so); null when absent or expired.
    @get:JvmName("liveCategoriesOrNull")
    val liveCategories: List<Category>? get() = getLiveCategories()

    @get:JvmName("vodCategoriesOrNull")
    val vodCategories: List<Category>? get() = getVodCategories()

    @get:JvmName("seriesCategoriesOrNull")
    val seriesCategories: List<Category>? get() = getSeriesCategories()

    fun getLiveCategories(): List<Category>? {
        // An expired entry yields null just like a missing one, so callers cannot tell the two
        // apart. The stale entry itself is left in the field.
        return liveCategoriesCache?.let { entry ->
            if (entry.isExpired(CATEGORIES_TTL)) {
                null
            } else {
                entry.data
            }
        }
    }

    fun getVodCategories(): List<Category>? {
        return vodCategoriesCache?.let { entry ->
            if (entry.isExpired(CATEGORIES_TTL)) null else entry.data
        }
    }

    fun getSeriesCategories(): List<Category>? {
        return seriesCategoriesCache?.let { entry ->
            if (entry.isExpired(CATEGORIES_TTL)) null else entry.data
        }
    }

    // ===== Streams: SET =====
    fun setLiveStreams(categoryId: String, streams: List<LiveStream>) {
        // A set for a category ID that is already present replaces both the list and its
        // timestamp.
        liveStreamsCache[categoryId] = CacheEntry(streams)
    }

    fun setVodStreams(categoryId: String, streams: List<VODStream>) {
        vodStreamsCache[categoryId] = CacheEntry(streams)
    }

    fun setSeries(categoryId: String, series: List<Series>) {
        seriesCache[categoryId] = CacheEntry(series)
    }

    // ===== Streams: GET mit TTL Check =====
    fun getLiveStreams(categoryId: String): List<LiveStream>? {
        return liveStreamsCache[categoryId]?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) {
                null
            } else {
                entry.data
            }
        }
    }

    fun getVodStreams(categoryId: String): List<VODStream>? {
        return vodStreamsCache[categoryId]?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) null else entry.data
        }
    }

    fun getSeries(categoryId: String): List<Series>? {
        return seriesCache[categoryId]?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) null else entry.data
        }
    }

    // ===== EPG: SET =====
    fun setEpg(streamId: Int, epg: EPGListing) {
        // Älteste Einträge entfernen wenn Limit erreicht
        if (epgCache.size >= MAX_EPG_ENTRIES) {
            // The size check runs before the put, so it also fires when streamId is already
            // present. Example: with 100 entries, the 25 with the earliest write times are
            // removed, which leaves 75, and the put below makes 76. Age is by write time only, so
            // an entry read often is still evicted first if it was stored first.
            val toRemove = epgCache.entries
                .sortedBy { it.value.timestamp }
                .take(MAX_EPG_ENTRIES / 4) // 25 älteste entfernen
            // If streamId was among the removed entries, the following put adds it back with a new
            // timestamp.
            toRemove.forEach { epgCache.remove(it.key) }
        }
        epgCache[streamId] = CacheEntry(epg)
    }

    // ===== EPG: GET mit TTL Check =====
    fun getEpg(streamId: Int): EPGListing? {
        // Only the five-minute EPG_TTL is checked here; the eviction in setEpg is driven by count,
        // not by age.
        return epgCache[streamId]?.let { entry ->
            if (entry.isExpired(EPG_TTL)) null else entry.data
        }
    }

    // ===== Vollständige Stream-Listen: SET =====
    fun setAllLiveStreams(streams: List<LiveStream>) {
        // The full lists are stored apart from the per-category maps, so setting one leaves the
        // other unchanged.
        allLiveStreamsCache = CacheEntry(streams)
    }

    fun setAllVodStreams(streams: List<VODStream>) {
        allVodStreamsCache = CacheEntry(streams)
    }

    fun setAllSeries(series: List<Series>) {
        allSeriesCache = CacheEntry(series)
    }

    // ===== Vollständige Stream-Listen: GET mit TTL Check =====
    fun getAllLiveStreams(): List<LiveStream>? {
        return allLiveStreamsCache?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) null else entry.data
        }
    }

    fun getAllVodStreams(): List<VODStream>? {
        return allVodStreamsCache?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) null else entry.data
        }
    }

    fun getAllSeries(): List<Series>? {
        return allSeriesCache?.let { entry ->
            if (entry.isExpired(STREAMS_TTL)) null else entry.data
        }
    }

    // ===== Series Info: SET =====
    fun setSeriesInfo(seriesId: Int, info: SeriesInfo) {
        // Älteste Einträge entfernen wenn Limit erreicht
        if (seriesInfoCache.size >= MAX_SERIES_INFO_ENTRIES) {
            // This uses the same eviction as setEpg: at 100 entries the 25 oldest by write time
            // are removed before the new entry is stored.
            val toRemove = seriesInfoCache.entries
                .sortedBy { it.value.timestamp }
                .take(MAX_SERIES_INFO_ENTRIES / 4)
            toRemove.forEach { seriesInfoCache.remove(it.key) }
        }
        seriesInfoCache[seriesId] = CacheEntry(info)
    }

    // ===== Series Info: GET mit TTL Check =====
    fun getSeriesInfo(seriesId: Int): SeriesInfo? {
        return seriesInfoCache[seriesId]?.let { entry ->
            if (entry.isExpired(SERIES_INFO_TTL)) {
                null
            } else {
                entry.data
            }
        }
    }

    fun getSeriesInfoTimestamp(seriesId: Int): Long? {
        // Unlike getSeriesInfo, this does not check SERIES_INFO_TTL. It returns the write time of
        // an expired entry too, and returns null only when no entry exists for the ID.
        return seriesInfoCache[seriesId]?.timestamp
    }

    /**
     * Löscht alle abgelaufenen Einträge
     */
    fun clearExpired() {
        // Kategorien prüfen
        if (liveCategoriesCache?.isExpired(CATEGORIES_TTL) == true) liveCategoriesCache = null
        // The == true comparison treats a null field as not expired, so absent entries are skipped
        // rather than reset.
        if (vodCategoriesCache?.isExpired(CATEGORIES_TTL) == true) vodCategoriesCache = null
        if (seriesCategoriesCache?.isExpired(CATEGORIES_TTL) == true) seriesCategoriesCache = null

        // Streams prüfen
        liveStreamsCache.entries.removeIf { it.value.isExpired(STREAMS_TTL) }
        vodStreamsCache.entries.removeIf { it.value.isExpired(STREAMS_TTL) }
        seriesCache.entries.removeIf { it.value.isExpired(STREAMS_TTL) }
        epgCache.entries.removeIf { it.value.isExpired(EPG_TTL) }
        seriesInfoCache.entries.removeIf { it.value.isExpired(SERIES_INFO_TTL) }

        // Vollständige Listen prüfen
        if (allLiveStreamsCache?.isExpired(STREAMS_TTL) == true) allLiveStreamsCache = null
        if (allVodStreamsCache?.isExpired(STREAMS_TTL) == true) allVodStreamsCache = null
        if (allSeriesCache?.isExpired(STREAMS_TTL) == true) allSeriesCache = null
    }

    /** The removeIf test of clearExpired in its Java form (PredicateAdapter): the given expiry check answers. */
    @JvmStatic
    fun testLiveEntryExpired(isExpired: unnamed.Transform<Any?, Boolean>, entry: Any?): Boolean = isExpired.invoke(entry)

    /**
     * Löscht nur Stream-Daten (behält Kategorien)
     */
    fun clearStreams() {
        // Category lists, EPG entries and series-info entries are all kept. Only the per-category
        // and full stream lists are dropped.
        liveStreamsCache.clear()
        vodStreamsCache.clear()
        seriesCache.clear()
        allLiveStreamsCache = null
        allVodStreamsCache = null
        allSeriesCache = null
    }

    /**
     * Löscht den gesamten Cache
     */
    fun clearAll() {
        liveCategoriesCache = null
        vodCategoriesCache = null
        seriesCategoriesCache = null
        liveStreamsCache.clear()
        vodStreamsCache.clear()
        seriesCache.clear()
        epgCache.clear()
        seriesInfoCache.clear()
        allLiveStreamsCache = null
        allVodStreamsCache = null
        allSeriesCache = null
    }

    /**
     * Cache-Statistiken
     */
    fun getStats(): String {
        return buildString {
            append("=== DataCache Stats ===\n")
            // Counts include expired entries, because sizes are read straight from the fields and
            // maps without a TTL check. An absent list counts as 0.
            append("Live Categories: ${liveCategoriesCache?.data?.size ?: 0}\n")
            append("VOD Categories: ${vodCategoriesCache?.data?.size ?: 0}\n")
            append("Series Categories: ${seriesCategoriesCache?.data?.size ?: 0}\n")
            // For the maps this is the number of cached category IDs, not the number of streams
            // held under them.
            append("Live Streams (cached categories): ${liveStreamsCache.size}\n")
            append("VOD Streams (cached categories): ${vodStreamsCache.size}\n")
            append("Series (cached categories): ${seriesCache.size}\n")
            append("EPG entries: ${epgCache.size}\n")
            append("Series Info entries: ${seriesInfoCache.size}\n")
            append("All Live Streams: ${allLiveStreamsCache?.data?.size ?: 0}\n")
            append("All VOD Streams: ${allVodStreamsCache?.data?.size ?: 0}\n")
            append("All Series: ${allSeriesCache?.data?.size ?: 0}\n")
        }
    }
}
