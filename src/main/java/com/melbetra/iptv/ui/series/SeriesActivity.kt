/*
 * Drives a TV-style series browser with a category list, a series list, a details panel and an
 * episode picker that starts PlayerActivity. loadCategories fetches categories and the full series
 * list together, then appends four local tabs (ALL, continue watching, favourites, history).
 * selectCategory routes the sentinel tab ids to coroutines that rebuild the series list from
 * progress, history and favourite records. Series data moves from allSeries to seriesList (the
 * current category), then to filteredList (the search base), then into seriesAdapter. Choosing a
 * series loads its info (cache first) and groups episodes by season into currentEpisodes, which
 * playEpisode turns into stream URLs and a player playlist. While the screen is resumed, a handler
 * reruns a silent refresh every hour.
 */
package com.melbetra.iptv.ui.series

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.cache.DataCache
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.data.database.SeriesProgressEntity
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.Episode
import com.melbetra.iptv.data.model.Series
import com.melbetra.iptv.data.model.SeriesInfo
import com.melbetra.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import unnamed.BaseActivity
import unnamed.ConnectionPool
import unnamed.EpisodeSelectorRunnable
import unnamed.IPTVRepository
import unnamed.SeriesInfoUpdater
import unnamed.SeriesLongClickListener
import unnamed.ServiceLocator
import unnamed.silentRefreshCoroutine

/**
 * Both list adapters, the episode and season adapters and the text watcher are inner classes, so
 * they read and write this activity's fields directly, such as the special tab ids, the list state
 * and vibrate().
 */
class SeriesActivity : BaseActivity() {
    /**
     * Looked up lazily from the application instance on first access; every load, history,
     * progress and favourite call in this screen goes through it.
     */
    val repository: IPTVRepository by lazy { ABHApplication.getInstance().repository }
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvSeries: RecyclerView
    private lateinit var etSearchCategory: EditText
    private lateinit var etSearchSeries: EditText
    
    // Series details panel
    lateinit var ivSeriesPoster: ImageView
    lateinit var tvSeriesTitle: TextView
    lateinit var tvSeriesRating: TextView
    lateinit var tvSeriesYear: TextView
    lateinit var tvSeriesSeasons: TextView
    lateinit var tvSeriesGenre: TextView
    lateinit var tvSeriesPlot: TextView
    lateinit var tvSeriesCast: TextView
    lateinit var progressBar: ProgressBar
    
    lateinit var categoryAdapter: CategoryAdapter
    lateinit var seriesAdapter: SeriesAdapter
    
    /**
     * Server categories followed by the four local tabs, as built in loadCategories; the category
     * search filters this list.
     */
    var categories: List<Category> = emptyList()
    /**
     * What the category list shows after search; positions handed to selectCategory index into
     * this list, not into categories.
     */
    var displayCategories: List<Category> = emptyList() // Categories + special entries
    /**
     * Every series from the unfiltered getSeries call; category filters, favourites and history
     * pick only from it, so a series missing here cannot appear in those tabs.
     */
    var allSeries: List<Series> = emptyList() // Raw cache
    /**
     * Series for the selected category or special tab.
     */
    var seriesList: List<Series> = emptyList() // Currently displayed
    /**
     * Base list for the series search box; each keystroke filters a copy into the adapter and
     * leaves this list intact, so clearing the query restores the whole category.
     */
    var filteredList: List<Series> = emptyList()
    /**
     * Last position passed to selectCategory; the focus callback compares against it to avoid
     * reloading the tab that is already shown.
     */
    @JvmField var lastSelectedPosition = 0
    /**
     * Series that the menu key toggles as favourite in onKeyDown; while it is null the menu key is
     * passed on.
     */
    @JvmField var selectedSeries: Series? = null
    
    // Episode management
    private var currentSeriesForEpisodes: Series? = null
    @JvmField var activeJob: Job? = null
    /**
     * Flattened episodes of the series last opened, in season then episode order; playEpisode
     * builds the player playlist from it and the dialog derives the episode index from it.
     */
    @JvmField var currentEpisodes: List<Episode> = emptyList()
    
    // Periodic refresh handler
    private val refreshHandler = android.os.Handler(android.os.Looper.getMainLooper())
    /**
     * 3,600,000 ms between periodic refreshes.
     */
    private val refreshInterval = 60 * 60 * 1000L // 1 hour
    /**
     * Re-posts itself after each run, so one post from onResume starts an hourly loop that lasts
     * until onPause or onDestroy removes the callback.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            launchRefresh()
            refreshHandler.postDelayed(this, refreshInterval)
        }
    }
    
    /**
     * Runs the shared silent refresh, then re-pushes the current category and series lists into
     * both adapters; called on resume, after the first series load, after playback launches and
     * hourly.
     */
    private fun launchRefresh() {
        lifecycleScope.launch {
            silentRefreshCoroutine()
            refreshSeriesProgressSmart()
        }
    }
    
    // Special category IDs
    val CONTINUE_WATCHING_ID = "__CONTINUE__"
    /**
     * Sentinel category ids for the local tabs, together with the continue-watching id above;
     * selectCategory and CategoryAdapter compare category ids against them, so a server category
     * with the same id would be treated as that tab. The ALL tab uses an empty id instead.
     */
    val FAVORITES_ID = "__FAVORITES__"
    val HISTORY_ID = "__HISTORY__"
    
    // History cache for client-side search
    var historyList: List<com.melbetra.iptv.data.database.HistoryEntity> = emptyList()
    
    private var username: String = ""
    private var password: String = ""
    
    /**
     * Trailing slashes are trimmed so the "/series/..." paths built below join with exactly one
     * slash; read once when the activity object is constructed.
     */
    private val baseUrl = ServiceLocator.getBaseUrl().trimEnd('/')
    /**
     * Lets onActivityResult recognise returns from playEpisode; playFromHistory uses startActivity
     * and so never reaches that handler.
     */
    private val PLAYER_REQUEST_CODE = 1001
    
    // Haptic feedback
    private var vibrator: android.os.Vibrator? = null
    
    /**
     * 50 ms one-shot buzz used when a history row gains focus; uses VibrationEffect from API 26
     * and the older duration overload below it, does nothing when no vibrator was found, and
     * ignores any exception from the call, such as a missing permission.
     */
    fun vibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator?.vibrate(50)
            }
        } catch (e: Exception) {}
    }

    /**
     * Binds views, wires both adapters and both search boxes, then starts the first load. The
     * periodic refresh is not started here; onResume, which follows, posts it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series)

        // The as? cast leaves vibrator null when the service is absent, and vibrate() tolerates
        // that.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator

        rvCategories = findViewById(R.id.rvCategories)
        rvSeries = findViewById(R.id.rvSeries)
        etSearchCategory = findViewById(R.id.etSearchCategory)
        etSearchSeries = findViewById(R.id.etSearchSeries)
        
        // Initialize views
        ivSeriesPoster = findViewById(R.id.ivSeriesPoster)
        tvSeriesTitle = findViewById(R.id.tvSeriesTitle)
        tvSeriesRating = findViewById(R.id.tvSeriesRating)
        tvSeriesYear = findViewById(R.id.tvSeriesYear)
        tvSeriesSeasons = findViewById(R.id.tvSeriesSeasons)
        tvSeriesGenre = findViewById(R.id.tvSeriesGenre)
        tvSeriesPlot = findViewById(R.id.tvSeriesPlot)
        tvSeriesCast = findViewById(R.id.tvSeriesCast)
        progressBar = findViewById(R.id.progressBar)

        // Setup adapters
        categoryAdapter = CategoryAdapter(
            onCategoryClick = { position -> selectCategory(position) },
            onCategoryFocus = { position -> 
                if (lastSelectedPosition != position) {
                    // Focus listeners fire on both gain and loss; this guard stops the row that
                    // loses focus (already the selected one) from reloading, so only the row
                    // gaining focus switches the tab.
                    selectCategory(position) 
                }
            }
        )
        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoryAdapter
        rvCategories.setHasFixedSize(true)
        rvCategories.setItemViewCacheSize(20)
        rvCategories.isNestedScrollingEnabled = false
        
        // Click and long click both open the episode selector; the view holder routes long presses
        // through SeriesLongClickListener, which is given this adapter.
        seriesAdapter = SeriesAdapter(
            onSeriesClick = { series -> showEpisodeSelector(series) },
            onSeriesLongClick = { series -> showEpisodeSelector(series) },
            onSeriesFocus = SeriesInfoUpdater(this)::invoke
        )
        rvSeries.layoutManager = LinearLayoutManager(this)
        rvSeries.adapter = seriesAdapter
        rvSeries.setHasFixedSize(true)
        rvSeries.setItemViewCacheSize(30)
        rvSeries.isNestedScrollingEnabled = false

        // Setup search
        etSearchCategory.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?) {
                val query = s.toString()
                // An empty query restores the full category list; otherwise the filter is a
                // case-insensitive substring match on the name, with a null name treated as empty.
                // Example: "dra" keeps "Drama" and "Melodrama".
                displayCategories = if (query.isEmpty()) {
                    categories
                } else {
                    categories.filter { (it.categoryName ?: "").contains(query, ignoreCase = true) }
                }
                categoryAdapter.categories = displayCategories
                categoryAdapter.notifyDataSetChanged()
            }
        })

        // Filters filteredList, so the search stays inside the current category or tab; results go
        // only to the adapter.
        etSearchSeries.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?) {
                val query = s.toString()
                val results = if (query.isEmpty()) {
                    filteredList
                } else {
                    filteredList.filter { (it.name ?: "").contains(query, ignoreCase = true) }
                }
                seriesAdapter.setItems(results)
            }
        })

        // Starts at once; its own credential check covers the case where the IO lookup below has
        // not finished yet.
        loadCategories()
        
        // Initialize credentials from the active user
        lifecycleScope.launch(Dispatchers.IO) {
             // Runs on IO; playEpisode and playFromHistory fetch the user again themselves if
             // these fields are still empty when they run.
             val user = repository.getActiveUser()
             if (user != null) {
                 username = user.username
                 password = user.password
             }
        }
    }
    
    /**
     * Cancels an in-flight episode lookup and the hourly loop; coroutines in lifecycleScope are
     * cancelled by the lifecycle itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        episodeLoadJob?.cancel()
        refreshHandler.removeCallbacks(refreshRunnable)
    }
    
    /**
     * Loads categories and the full series list together. When categories fail or anything throws,
     * the whole load retries up to two more times, 2 s apart, for three attempts in all. Series
     * failures skip this retry and get one forced fetch in loadSeriesFallback.
     */
    private fun loadCategories(retryCount: Int = 0) {
        progressBar.visibility = View.VISIBLE
        
        lifecycleScope.launch {
            try {
                // Ensure credentials are set (especially after account switch)
                if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
                    val user = repository.getActiveUser()
                    if (user != null) {
                        username = user.username
                        password = user.password
                        // Also set on repository so refresh works
                        repository.username = user.username
                        repository.password = user.password
                        android.util.Log.d("SeriesActivity", "Credentials set in loadCategories for ${user.username}")
                    }
                }
                
                // Both requests start at the same time on IO; awaiting categories first does not
                // delay the series fetch, which runs meanwhile.
                val categoriesDeferred = async(Dispatchers.IO) {
                    repository.getSeriesCategories(forceRefresh = false)
                }
                val seriesDeferred = async(Dispatchers.IO) {
                    repository.getSeries(categoryId = "", forceRefresh = false)
                }
                
                val categoriesResult = categoriesDeferred.await()
                // Categories gate everything: the series result is awaited only inside this
                // success branch, so a category failure discards it and the retry fetches both
                // lists again.
                categoriesResult.onSuccess { serverCategoryObjects ->
                    // Combine server categories with special tabs
                    categories = serverCategoryObjects + listOf(
                        Category(categoryId = "", categoryName = "ALL", parentId = 0),
                        Category(categoryId = CONTINUE_WATCHING_ID, categoryName = "CONTINUE WATCHING", parentId = 0),
                        Category(categoryId = FAVORITES_ID, categoryName = "FAVOURITES", parentId = 0),
                        Category(categoryId = HISTORY_ID, categoryName = "SERIES HISTORY", parentId = 0)
                    )
                    
                    // The adapter does not receive this list here; refreshSeriesProgressSmart,
                    // reached through launchRefresh after the series load succeeds, copies
                    // displayCategories into the category adapter.
                    displayCategories = categories

                    val seriesResult = seriesDeferred.await()
                    seriesResult.onSuccess { loadedSeries ->
                        allSeries = loadedSeries
                        seriesList = loadedSeries
                        filteredList = loadedSeries
                        seriesAdapter.setItems(loadedSeries)
                        
                        // Among other things, this refresh hands displayCategories and allSeries
                        // to the category adapter so the tab list and its counts appear.
                        launchRefresh()
                    }.onFailure { error ->
                        Log.e("SeriesActivity", "Error loading series list: ${error.message}")
                        // A failed cached fetch is retried once with forceRefresh, with no further
                        // retry; a message shows if that also fails.
                        lifecycleScope.launch { loadSeriesFallback() }
                    }
                    
                    // Runs whether the series load succeeded or moved to the fallback, since the
                    // fallback runs in its own coroutine and is not awaited.
                    progressBar.visibility = View.GONE
                    rvCategories.requestFocus()
                }.onFailure { error ->
                    Log.e("SeriesActivity", "Failed to load categories (attempt ${retryCount + 1}): ${error.message}")
                    // retryCount counts earlier attempts: 0 and 1 retry and 2 gives up, so there
                    // are at most three attempts.
                    if (retryCount >= 2) {
                        progressBar.visibility = View.GONE
                        Toast.makeText(this@SeriesActivity, "Error loading series: ${error.message}", Toast.LENGTH_LONG).show()
                    } else {
                        // delay suspends without blocking the main thread; the recursive call
                        // starts a fresh coroutine and shows the progress bar again.
                        delay(2000)
                        loadCategories(retryCount + 1)
                    }
                }
                
            } catch (e: Exception) {
                android.util.Log.e("SeriesActivity", "Exception in loadCategories: ${e.message}", e)
                // The same three-attempt limit applies to exceptions thrown while awaiting, for
                // example one rethrown by await() from inside an async block.
                if (retryCount < 2) {
                    delay(2000)
                    loadCategories(retryCount + 1)
                } else {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this@SeriesActivity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    
    /**
     * Single forced-refresh attempt used after the cached series fetch fails. On success it fills
     * the same three list fields as the first load but does not call launchRefresh; a failure
     * shows a toast.
     */
    private suspend fun loadSeriesFallback() {
        val result = withContext(Dispatchers.IO) {
            repository.getSeries(categoryId = "", forceRefresh = true)
        }
        result.onSuccess { loadedSeries ->
            allSeries = loadedSeries
            seriesList = loadedSeries
            filteredList = loadedSeries
            seriesAdapter.setItems(loadedSeries)
        }.onFailure { error ->
            Toast.makeText(this@SeriesActivity, "Error loading series: ${error.message}", Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * Switches the series list to the category at a displayCategories position. Ordinary ids
     * filter allSeries at once; the three local tabs return early and fill the list asynchronously
     * from their loaders.
     */
    fun selectCategory(position: Int) {
        lastSelectedPosition = position
        categoryAdapter.apply {
            val oldPosition = selectedPosition
            selectedPosition = position
            // Both rows are rebound so the old highlight clears and the new one is drawn.
            notifyItemChanged(oldPosition)
            notifyItemChanged(position)
        }
        
        // Throws if position is outside displayCategories; callers pass the adapter positions of
        // the list currently bound.
        val selectedCategory = displayCategories[position]
        val rawCategoryId = selectedCategory.categoryId ?: ""
        
        // The ALL tab (an empty id, or a null id treated as empty) shows allSeries and then falls
        // through to the shared update below, which also resets the search.
        if (rawCategoryId == "") {
            seriesList = allSeries
            filteredList = allSeries
            seriesAdapter.setItems(allSeries)
        } else if (rawCategoryId == CONTINUE_WATCHING_ID) {
            // Continue watching does not clear the search box itself; the favourites and history
            // loaders clear it.
            lifecycleScope.launch { loadContinueWatching() }
            return
        } else if (rawCategoryId == FAVORITES_ID) {
            lifecycleScope.launch { loadFavoritesAsSeries() }
            return
        } else if (rawCategoryId == HISTORY_ID) {
            lifecycleScope.launch { LoadHistoryAsSeriesCoroutine(this@SeriesActivity).load() }
            return
        } else {
            // Example: with categoryId "12", only series whose categoryId is "12" remain; a series
            // with a null category appears only under ALL.
            seriesList = allSeries.filter { s -> s.categoryId == rawCategoryId }
        }
        
        // Update list state
        filteredList = seriesList
        // Clearing the text fires the series search watcher, which re-applies the empty query to
        // filteredList, so filteredList must be set before this line.
        etSearchSeries.text.clear()
        seriesAdapter.setItems(filteredList)
    }
    
    /**
     * Builds the continue-watching tab from two sources: series progress rows and the ten newest
     * history rows, each kept only when it is at least five minutes in and short of 95% of its
     * duration. Series already found through progress are not added again from history. Both sets
     * are merged newest first by their timestamps, and at most ten are shown.
     */
    private suspend fun loadContinueWatching() {
        progressBar.visibility = View.VISIBLE
        
        try {
            // Get series progress list
            val seriesProgressList = repository.getSeriesProgressList()
            
            // Get the 10 most recent history entries
            val historyEntries = repository.getHistoryRange(10, 0)
            
            // Cache for local filtering
            this.historyList = historyEntries
            
            // Separate into:
            // 1. Recent series episodes with progress from 5:00 up to near the end
            // 2. 10 most recent history entries with progress from 5:00 up to near the end
            
            val series1Episodes = seriesProgressList.filter { progress ->
                progress.progress >= 300000L && // 5 minute minimum
                progress.duration > 0 &&
                progress.progress < progress.duration * 0.95 // Don't show near-finished
            }
            
            // Example for both filters: a duration of 3,000,000 ms gives a cut-off of 2,850,000;
            // progress 1,200,000 stays, while 250,000 (under 300,000) and 2,900,000 are dropped,
            // and a zero duration is always dropped.
            val history2Entries = historyEntries.filter { entry: com.melbetra.iptv.data.database.HistoryEntity ->
                entry.progress >= 300000L && // 5 minute minimum
                entry.duration > 0 &&
                entry.progress < entry.duration * 0.95 // Don't show near-finished
            }
            
            // Convert history entries to Series and deduplicate, excluding those already in series1
            val series2fromHistoryRaw = mutableListOf<Series>()
            // Keeps the same series from being added twice when two history rows point to it.
            val seenSeriesIds = mutableSetOf<Int>()
            
            // First, collect all series IDs from series1 episodes
            val series1Ids = series1Episodes.mapNotNull { it.seriesId }.toSet()
            
            android.util.Log.d("SeriesActivity", "=== Continue Watching Debug ===")
            android.util.Log.d("SeriesActivity", "Series 1 episodes count: ${series1Episodes.size}")
            android.util.Log.d("SeriesActivity", "Series 1 IDs: $series1Ids")
            android.util.Log.d("SeriesActivity", "History entries count: ${historyEntries.size}")
            android.util.Log.d("SeriesActivity", "Allseries count: ${allSeries.size}")
            
            // Rows whose type is not series are skipped before any matching.
            for (entry: com.melbetra.iptv.data.database.HistoryEntity in history2Entries.take(10)) {
                // Only include series type entries
                if (entry.streamType != "series") {
                    continue
                }
                
                // Look up the actual seriesId from allSeries using streamId
                var xtreamSeriesId: Int? = null
                var matchedSeries: Series? = null
                
                // Search allSeries for a series that has this streamId
                for (series in allSeries) {
                    // A history row matches a series when that series' seriesId equals the row's
                    // streamId; rows with no such series are left out of the tab.
                    if (series.seriesId == entry.streamId) {
                        xtreamSeriesId = series.seriesId
                        matchedSeries = series
                        android.util.Log.d("SeriesActivity", "FOUND MATCH: ${series.name} - xtreamSeriesId = $xtreamSeriesId (streamId = ${entry.streamId})")
                        break
                    }
                }
                
                if (xtreamSeriesId != null) {
                    android.util.Log.d("SeriesActivity", "Entry: ${entry.name}, streamId=${entry.streamId}, xtreamSeriesId=$xtreamSeriesId, inSeries1=${xtreamSeriesId in series1Ids}")
                    
                    // Only add if we found a valid Xtream ID that's NOT already in series1
                    if (xtreamSeriesId !in series1Ids && xtreamSeriesId !in seenSeriesIds) {
                        seenSeriesIds.add(xtreamSeriesId)
                        
                        // Create a Series-like object from HistoryEntity
                        val series: Series = Series(
                            seriesId = xtreamSeriesId,
                            name = entry.name,
                            cover = entry.icon,
                            plot = null,
                            cast = null,
                            director = null,
                            genre = null,
                            releaseDate = null,
                            rating = null,
                            categoryId = entry.categoryId,
                            categoryName = null,
                            containerExtension = entry.containerExtension,
                            num = null,
                            lastModified = null,
                            rating5Based = null,
                            backdropPath = null,
                            youtubeTrailer = null,
                            episodeRunTime = null
                        )
                        // Only name, cover, category and extension come from the history row;
                        // every other field of this entry is null.
                        series2fromHistoryRaw.add(series)
                        android.util.Log.d("SeriesActivity", "  -> ADDED to series2fromHistory")
                    } else {
                        android.util.Log.d("SeriesActivity", "  -> SKIPPED (in series1 or seen)")
                    }
                }
            }
            
            // Combine lists in chronological order (latest first)
            
            // 1. Map episodes to Series objects
            val seriesEpisodeMap = series1Episodes.mapNotNull { progress ->
                val existingSeries = allSeries.find { it.seriesId == progress.seriesId }
                // Progress rows reuse the full series from allSeries when it is present, otherwise
                // a minimal series with only id and name; either way the extension is set to mp4.
                val series = if (existingSeries != null) {
                    existingSeries.copy(containerExtension = "mp4")
                } else {
                    Series(
                        seriesId = progress.seriesId,
                        name = progress.seriesName,
                        cover = null,
                        plot = null,
                        cast = null,
                        director = null,
                        genre = null,
                        releaseDate = null,
                        rating = null,
                        categoryId = null,
                        categoryName = null,
                        containerExtension = "mp4",
                        num = null,
                        lastModified = null,
                        rating5Based = null,
                        backdropPath = null,
                        youtubeTrailer = null,
                        episodeRunTime = null
                    )
                }
                // Pairs each series with the time its progress row was last updated, which the
                // merged sort uses.
                series to progress.updatedAt
            }
            
            // Map history entries to Series objects
            val seriesHistoryMap = series2fromHistoryRaw.mapNotNull { series ->
                // Find original history entry to get timestamp
                val originalEntry = history2Entries.find { 
                    // Recovers the watchedAt time from the first history row whose streamId equals
                    // this series' id, the same match that created it.
                    it.streamId == series.seriesId 
                }
                if (originalEntry != null) {
                    series to originalEntry.watchedAt
                } else {
                    null
                }
            }
            
            // Example: progress for series 7 updated at 2,000 and history for series 9 watched at
            // 3,000 sort to 9, then 7. distinctBy keeps the first, newest, pair for any repeated
            // id.
            val allRecent = (seriesEpisodeMap + seriesHistoryMap)
                .sortedByDescending { it.second } // Sort by timestamp descending
                .map { it.first } // Keep only series
                .distinctBy { it.seriesId } // Remove duplicates (if same series has both history and progress, keep most recent)

            seriesList = allRecent
            
            android.util.Log.d("SeriesActivity", "=== Chronological Re-Sort ===")
            android.util.Log.d("SeriesActivity", "Total items (merged cache): ${allRecent.size}")

            // 2. Take the first 10 if there are more than 10
            val displayList = if (allRecent.size > 10) {
                // Caps the tab at ten series after sorting, so the ten newest are kept.
                allRecent.take(10)
            } else {
                allRecent
            }
            
            // The list fields, search base and adapter change together so that search and display
            // agree.
            withContext(Dispatchers.Main) {
                seriesList = displayList
                filteredList = displayList
                seriesAdapter.setItems(seriesList)
                
                progressBar.visibility = View.GONE
            }
            
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                android.util.Log.e("CONTINUE_WATCHING", "Failed to load: ${e.message}")
                Toast.makeText(this@SeriesActivity, "Error loading watched series", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * Launch player for a specific episode
     */
    fun playEpisode(series: Series, episode: Episode, episodeIndex: Int, startPositionMs: Long) {
        // Episodes without an id cannot form a URL and are ignored. With no cached credentials,
        // the active user is fetched and this method runs again once they are set; with no active
        // user a toast shows and nothing plays.
        val episodeId = episode.id ?: return
        val containerExt = episode.containerExtension ?: "mp4"
        val user = username
        val pass = password
        if (user.isEmpty() || pass.isEmpty()) {
            lifecycleScope.launch {
                val activeUser = repository.getActiveUser()
                if (activeUser == null) {
                    runOnUiThread {
                        Toast.makeText(this@SeriesActivity, "User not logged in", Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                }
                username = activeUser.username
                password = activeUser.password
                playEpisode(series, episode, episodeIndex, startPositionMs)
            }
            return
        }
        
        // Example: episode id "1234" with no extension gives <base>/series/<user>/<pass>/1234.mp4.
        val streamUrl = "$baseUrl/series/$user/$pass/$episodeId.$containerExt"
        // For example "Name - S1E3: Pilot", with "Episode" when the title is null; a null season
        // or episode number prints as "null".
        val streamName = "${series.name} - S${episode.season}E${episode.episodeNum}: ${episode.title ?: "Episode"}"
        
        // Pass the full episode list to the player
        val episodes = currentEpisodes
        // The playlist reaches the player through static fields on PlayerActivity, set before the
        // intent starts; with no episode list loaded they are set to null, so the player does not
        // see a list from an earlier series.
        if (episodes.isNotEmpty()) {
            val urls = ArrayList<String>()
            val names = ArrayList<String>()
            val ids = ArrayList<Int>()
            val extensions = ArrayList<String>()
            for (item in episodes) {
                // An episode without an id is skipped in all four lists at once, so the lists stay
                // the same length and index-aligned; an id that is not numeric becomes 0 in the id
                // list only.
                val itemId = item.id ?: continue
                val itemExt = item.containerExtension ?: "mp4"
                urls.add("$baseUrl/series/$user/$pass/$itemId.$itemExt")
                names.add("S${item.season}E${item.episodeNum}: ${item.title ?: "Episode"}")
                ids.add(itemId.toIntOrNull() ?: 0)
                extensions.add(itemExt)
            }
            PlayerActivity.playlistUrls = urls
            PlayerActivity.playlistNames = names
            PlayerActivity.playlistIds = ids
            PlayerActivity.playlistExtensions = extensions
        } else {
            PlayerActivity.playlistUrls = null
            PlayerActivity.playlistNames = null
            PlayerActivity.playlistIds = null
            PlayerActivity.playlistExtensions = null
        }
        // Called before every player launch in this screen, from both playEpisode and
        // playFromHistory.
        ConnectionPool.prepare()
        
        // The first four characters of the release date become the year: "2019-05-01" gives 2019,
        // and null or non-numeric text gives 0.
        val year = series.releaseDate?.take(4)?.toIntOrNull() ?: 0
        
        // Extras read by PlayerActivity; current_episode_index is the caller's index into
        // currentEpisodes, and the numeric extras fall back to 0 when an id or number is missing.
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", streamUrl)
            putExtra("stream_name", streamName)
            putExtra("stream_id", episodeId.toIntOrNull() ?: 0)
            putExtra("stream_type", "series")
            putExtra("container_ext", containerExt)
            putExtra("start_position", startPositionMs)
            putExtra("series_id", series.seriesId ?: 0)
            putExtra("series_name", series.name ?: "")
            putExtra("current_episode_index", episodeIndex)
            putExtra("content_title", series.name ?: "")
            putExtra("content_year", year)
            putExtra("season_num", episode.season ?: 0)
            putExtra("episode_num", episode.episodeNum ?: 0)
        }
        // Started for a result so that onActivityResult can reopen the episode selector on return.
        startActivityForResult(intent, PLAYER_REQUEST_CODE)
        
        // Record history and series progress after launch
        lifecycleScope.launch(Dispatchers.IO) {
            // History and series progress are written on IO after the player starts; progress is
            // recorded as 0 of 0. A failure here is only logged and does not affect playback, and
            // the refresh at the end updates the lists.
            try {
                repository.addToHistory(
                    episodeId.toIntOrNull() ?: 0,
                    "series",
                    streamName,
                    series.cover,
                    series.categoryId,
                    containerExt
                )
                // A missing season or episode number is stored as 1, and a missing series name as
                // "Unknown Series".
                repository.updateSeriesProgress(
                    series.seriesId ?: 0,
                    series.name ?: "Unknown Series",
                    episode.season ?: 1,
                    episode.episodeNum ?: 1,
                    episodeId.toIntOrNull() ?: 0,
                    episode.title,
                    0L,
                    0L
                )
                launchRefresh()
            } catch (e: Exception) {
                Log.w("SeriesActivity", "Post-launch DB update failed: ${e.message}")
            }
        }
    }
    
    /**
     * Shows the favourites tab: the ids of favourite rows of type series are matched against
     * allSeries, so the result keeps allSeries order and leaves out favourites that are not in the
     * loaded list.
     */
    private suspend fun loadFavoritesAsSeries() {
        progressBar.visibility = View.VISIBLE
        
        try {
            // Get all watch later items (favorites) and filter for series
            val watchLaterEntities = repository.getAllFavorites()
            
            // Get stream IDs that are in favorites
            val favoriteSeriesIds = watchLaterEntities.mapNotNull { entry ->
                if (entry.streamType == "series") entry.streamId else null
            }
            
            // Filter all series to show only favorites
            val favoriteSeries = allSeries.filter { series ->
                favoriteSeriesIds.contains(series.seriesId)
            }
            
            withContext(Dispatchers.Main) {
                // Update list state
                seriesList = favoriteSeries
                filteredList = favoriteSeries
                etSearchSeries.text.clear()
                
                // Update series list adapter
                seriesAdapter.setItems(favoriteSeries)
                
                progressBar.visibility = View.GONE
            }
            
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@SeriesActivity, "Error loading favorites", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * Builds the history tab from up to 200 history rows of type series. Each row's streamId is
     * looked up as an episode id in the progress list and then mapped to its series in allSeries.
     * Rows with no matching progress row or series are dropped, and the first occurrence of each
     * series wins, keeping history order.
     */
    private suspend fun loadHistoryAsSeries() {
        progressBar.visibility = View.VISIBLE
        
        try {
            // Load history and filter for series type
            val allHistory = repository.getHistoryRange(200, 0) // Get 200 to ensure we have enough series
            val seriesHistory = allHistory.filter { it.streamType == "series" }
            
            // Cache for client-side search
            this.historyList = seriesHistory
            
            // History rows hold episode ids; each series' progress row names its last played episode
            val progressList = repository.getSeriesProgressList()
            val seriesFromHistory = seriesHistory.mapNotNull { entry ->
                // Find the Series whose last played episode is this entry's stream
                val seriesId = progressList.find { it.episodeId == entry.streamId }?.seriesId ?: return@mapNotNull null
                // Example: history holds episodes 501 and 502 of one series and its progress row
                // names 502; 501 finds no row and is dropped, and 502 yields the series once.
                allSeries.find { it.seriesId == seriesId }
            }.distinctBy { it.seriesId } // Remove duplicates
            
            withContext(Dispatchers.Main) {
                // Update list state
                seriesList = seriesFromHistory
                filteredList = seriesFromHistory
                // Don't modify allSeries here - search in HISTORY list uses separate historyList cache
                etSearchSeries.text.clear()
                
                // Update series list adapter
                seriesAdapter.setItems(seriesFromHistory)
                
                progressBar.visibility = View.GONE
            }
            
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                Toast.makeText(this@SeriesActivity, "Error loading history", Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * Only player returns with result code 100 or 101 reopen the selector; the series comes from
     * currentSeriesForEpisodes, the last one whose episodes were shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        if (requestCode == PLAYER_REQUEST_CODE) {
            if (resultCode == 100 || resultCode == 101) {
                // Reshow the episode selector for the current series
                val currentSeries = currentSeriesForEpisodes
                if (currentSeries != null) {
                    showEpisodeSelector(currentSeries)
                }
            }
        }
    }
    
    /**
     * Back always closes the screen. Menu toggles the favourite state of selectedSeries in a
     * coroutine and consumes the key whenever a series is selected, even one without an id. Every
     * other key, and Menu with nothing selected, goes to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        // Back button closes the screen
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        
        // Menu button toggles the focused series as favorite
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            val selected = selectedSeries
            if (selected != null) {
                val seriesId = selected.seriesId
                if (seriesId != null) {
                    lifecycleScope.launch { repository.toggleFavorite(seriesId, selected) }
                }
                return true
            }
        }
        
        return super.onKeyDown(keyCode, event)
    }
    
    /**
     * Refreshes at once, then schedules the first hourly run; onPause removes it, so the loop runs
     * only while the screen is resumed.
     */
    override fun onResume() {
        super.onResume()
        launchRefresh()
        // Start periodic refresh
        refreshHandler.postDelayed(refreshRunnable, refreshInterval)
    }
    
    override fun onPause() {
        super.onPause()
        refreshHandler.removeCallbacks(refreshRunnable)
    }
    
    /**
     * Re-reads the continue-watching, favourite and history counts shown on the category tabs.
     */
    fun refreshHistory() {
        lifecycleScope.launch { UpdateCategoryCountsCoroutine(this@SeriesActivity).load() }
    }
    
    /**
     * Calls getSeries without forcing a refresh, leaves its result unused and only logs errors. It
     * then rebinds both adapters from the activity's current displayCategories, allSeries and
     * filteredList, which also returns the series adapter to series mode.
     */
    private suspend fun refreshSeriesProgressSmart() {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                repository.getSeries(categoryId = "", forceRefresh = false)
            } catch (e: Exception) {
                android.util.Log.w("SeriesActivity", "Refresh failed: ${e.message}")
            }
        }
        
        // Update adapters on the main thread
        categoryAdapter.categories = displayCategories
        // The category counts are computed from this series list; ALL and every server category
        // are counted from it when their rows are bound.
        categoryAdapter.series = allSeries
        categoryAdapter.notifyDataSetChanged()
        seriesAdapter.setItems(filteredList)
    }
    
    // Category Adapter
    inner class CategoryAdapter(
        private val onCategoryClick: (Int) -> Unit,
        private val onCategoryFocus: (Int) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
        
        /**
         * Rows bound by position; the activity sets this directly or through setData.
         */
        var categories: List<Category> = emptyList()
        /**
         * Series used to compute the per-category counts in onBindViewHolder.
         */
        var series: List<Series> = emptyList()
        /**
         * Counts shown for the three local tabs; only setData changes them.
         */
        var continueCount: Int = 0
        var favoritesCount: Int = 0
        var historyCount: Int = 0
        
        /**
         * Position of the highlighted row; selectCategory updates it and rebinds the old and new
         * rows.
         */
        var selectedPosition = 0
        
        /**
         * Replaces the rows, the count source and the three tab counts in one call, then redraws
         * every row.
         */
        fun setData(newItems: List<Category>, series: List<Series>, continueCount: Int, favoritesCount: Int, historyCount: Int) {
            categories = newItems
            this.series = series
            this.continueCount = continueCount
            this.favoritesCount = favoritesCount
            this.historyCount = historyCount
            notifyDataSetChanged()
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return CategoryViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = categories[position]
            holder.tvName.text = category.categoryName ?: "Unknown"
            
            // Calculate count for this category
            val categoryId = category.categoryId
            // Counts for the special tabs come from the three counter fields, which setData fills;
            // ALL counts every series.
            val count = when {
                // Example: with series in categories "12", "12" and "7", ALL shows 3, category
                // "12" shows 2 and "7" shows 1; the count scans the whole series list for each
                // bound row.
                categoryId == "" -> series.size // ALL
                categoryId == CONTINUE_WATCHING_ID -> continueCount
                categoryId == FAVORITES_ID -> favoritesCount
                categoryId == HISTORY_ID -> historyCount
                else -> series.count { s -> s.categoryId == categoryId }
            }
            
            holder.tvCount.text = count.toString()
            
            // Highlight selected
            holder.itemLayout.setBackgroundColor(
                if (position == selectedPosition) Color.parseColor("#1E88E5") else Color.TRANSPARENT
            )
            
            // Make focusable
            holder.itemLayout.isFocusable = true
            // Rows must be focusable for D-pad navigation. The focus listener below ignores
            // whether focus was gained or lost, so it fires on both and relies on the position
            // check in the activity's callback.
            holder.itemLayout.isFocusableInTouchMode = true
            
            // Click handlers
            holder.itemLayout.setOnClickListener {
                // Uses the position captured when the row was bound.
                onCategoryClick(position)
            }
            
            // Focus handler - update on focus
            holder.itemLayout.setOnFocusChangeListener { _, _ ->
                onCategoryFocus(position)
            }
        }
        
        override fun getItemCount() = categories.size
        
        inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tvCategoryName)
            val tvCount: TextView = view.findViewById(R.id.tvCategoryCount)
            val itemLayout: LinearLayout = view.findViewById(R.id.categoryItem)
        }
    }
    
    // Series Adapter
    inner class SeriesAdapter(
        private val onSeriesClick: (Series) -> Unit,
        @JvmField val onSeriesLongClick: (Series) -> Unit,
        @JvmField val onSeriesFocus: (Series) -> Unit
    ) : RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder>() {
        
        /**
         * Series shown outside history mode; this list is kept while history mode is on but is not
         * shown.
         */
        private var seriesItems: List<Series> = emptyList()
        private var historyItems: List<com.melbetra.iptv.data.database.HistoryEntity> = emptyList()
        /**
         * Chooses which list getItemCount and onBindViewHolder read; setItems turns it off and
         * setHistory turns it on.
         */
        private var showingHistory = false
        
        // Debounce for navigation-triggered updates
        var lastRefreshTime = 0L
        /**
         * Debounce state for navigation updates with a 600 ms window; it is public so code holding
         * this adapter can read and update it.
         */
        var hasPendingUpdate = false
        val debounceMs = 600L
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
            return SeriesViewHolder(view)
        }
        
        /**
         * Switches to series mode and drops any history rows, then redraws the whole list.
         */
        fun setItems(newItems: List<Series>) {
            seriesItems = newItems
            historyItems = emptyList()
            showingHistory = false
            notifyDataSetChanged()
        }
        
        /**
         * Switches to history mode; rows then come from entries and open the resume dialog instead
         * of the episode selector.
         */
        fun setHistory(entries: List<com.melbetra.iptv.data.database.HistoryEntity>) {
            historyItems = entries
            showingHistory = true
            notifyDataSetChanged()
        }
        
        override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
            if (showingHistory) {
                val entry = historyItems[position]
                
                holder.tvName.text = entry.name
                // Example: progress 900,000 ms of 3,600,000 shows "25% watched"; a zero duration
                // shows 0%.
                val progressPercent = if (entry.duration > 0) {
                    (entry.progress.toFloat() / entry.duration * 100).toInt()
                } else {
                    0
                }
                holder.tvEpg.text = "$progressPercent% watched"
                holder.ivLogo.setImageResource(R.drawable.ic_series)
                
                holder.itemContainer.isFocusable = true
                holder.itemContainer.isFocusableInTouchMode = true
                holder.itemContainer.isClickable = true
                holder.itemContainer.setBackgroundResource(R.drawable.item_channel_selector)
                
                holder.itemContainer.setOnClickListener {
                    showResumeDialog(entry)
                }
                // Consumes long presses so that nothing else happens on a history row.
                holder.itemContainer.setOnLongClickListener { true }
                // D-pad centre or Enter on key down opens the resume dialog directly and consumes
                // the key; other keys pass through.
                holder.itemContainer.setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        showResumeDialog(entry)
                        true
                    } else {
                        false
                    }
                }
                holder.itemContainer.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        vibrate()
                    }
                }
                return
            }
            
            val series = seriesItems[position]
            
            // Set series name
            holder.tvName.text = series.name ?: "Unknown"
            
            // Set rating
            val rating = series.rating
            // The rating is shown with a star prefix, or blank when it is missing.
            holder.tvEpg.text = if (rating != null) "★ $rating" else ""
            
            // Don't load logo for series - just use TV icon
            holder.ivLogo.setImageResource(R.drawable.ic_series)
            
            // Make focusable and set selector
            holder.itemContainer.isFocusable = true
            holder.itemContainer.isFocusableInTouchMode = true
            holder.itemContainer.isClickable = true
            holder.itemContainer.setBackgroundResource(R.drawable.item_channel_selector)
            
            // Click handlers
            holder.itemContainer.setOnClickListener {
                onSeriesClick(series)
            }
            
            // Long presses go through SeriesLongClickListener, which receives the series, this
            // adapter and the activity.
            holder.itemContainer.setOnLongClickListener(SeriesLongClickListener(series, this, this@SeriesActivity))
            
            // Every key down on a series row, arrows included, calls the focus callback; returning
            // false leaves navigation and clicks to the view.
            holder.itemContainer.setOnKeyListener { _, keyCode, event ->
                if (event.action == android.view.KeyEvent.ACTION_DOWN) {
                    onSeriesFocus(series)
                }
                false  // Let the view handle the keys normally
            }
            
            // Gaining focus calls the same callback, so moving onto a row updates it even without
            // a key press on that row.
            holder.itemContainer.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onSeriesFocus(series)
                }
            }
        }
        
        override fun getItemCount(): Int {
            return if (showingHistory) historyItems.size else seriesItems.size
        }
        
        inner class SeriesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivLogo: ImageView = view.findViewById(R.id.ivChannelLogo)
            val tvName: TextView = view.findViewById(R.id.tvChannelName)
            val tvEpg: TextView = view.findViewById(R.id.tvChannelEPG)
            val itemContainer: LinearLayout = view.findViewById(R.id.channelItem)
        }
    }
    
    // Current episode load job
    private var episodeLoadJob: kotlinx.coroutines.Job? = null
    
    /**
     * Show episode selector modal for series
     */
    private fun showEpisodeSelector(series: Series) {
        // Opens the episode picker for a series; a series without an id is ignored. Any earlier
        // lookup is cancelled first, so a slow response for a previously chosen series cannot open
        // its dialog late. Progress is read first, then cached series info is shown at once. On a
        // cache miss the info is fetched and shown; on a hit, a background fetch runs when the
        // cached copy is more than two hours old.
        val seriesId = series.seriesId ?: return
        
        // Cancel any existing load job
        episodeLoadJob?.cancel()
        episodeLoadJob = null
        
        episodeLoadJob = lifecycleScope.launch {
            // DB fetch and Cache check first
            val seriesProgress = repository.getSeriesProgress(seriesId)
            
            // Try to show cached data immediately
            val cachedInfo = DataCache.getSeriesInfo(seriesId)
            // With no cached info the episodes are fetched; a "No episodes" toast shows only when
            // that fetch fails.
            if (cachedInfo == null) {
               // Fetch on demand if not cached
               try {
                   // Only this miss path shows the "No episodes" toast on failure; a thrown
                   // exception is logged without a toast.
                   repository.getSeriesInfo(seriesId)
                       .onSuccess { freshInfo ->
                           showSeriesEpisodes(series, freshInfo, seriesProgress)
                       }
                       .onFailure { error ->
                           runOnUiThread { showNoEpisodesMessage() }
                           runOnUiThread { android.util.Log.e("SeriesActivity", error.message ?: "") }
                       }
               } catch (e: Exception) {
                   runOnUiThread { android.util.Log.e("SeriesActivity", e.message ?: "") }
               }
               return@launch
            }
            
            // A cache hit opens the picker before any network call.
            showSeriesEpisodes(series, cachedInfo, seriesProgress)
            
            // Background refresh only if cached data is older than 2 hours
            val nowM = System.currentTimeMillis()
            // No timestamp counts as 0, so the age check below passes and a refresh runs.
            val lastUpdated = DataCache.getSeriesInfoTimestamp(seriesId) ?: 0L
            val twoHoursMillis = 2 * 60 * 60 * 1000L
            
            // Example: a copy cached 3 hours ago is 10,800,000 ms old, above 7,200,000, so a
            // refresh runs; a copy cached 1 hour ago does not.
            if ((nowM - lastUpdated) > twoHoursMillis) {
                // This coroutine is a child of episodeLoadJob, so cancelling the job for a new
                // series also cancels this refresh; its result is not shown in the picker that is
                // already open.
                launch(Dispatchers.IO) {
                    try {
                        repository.getSeriesInfo(seriesId)
                    } catch (e: Exception) {
                        android.util.Log.w("SeriesActivity", "Background refresh failed: ${e.message}")
                    }
                }
            }
        }
    }
    
    
    private fun showNoEpisodesMessage() {
        Toast.makeText(this, "No episodes available", Toast.LENGTH_SHORT).show()
    }
    
    // Season-aware episode list adapter with progress indicators
    inner class EpisodeAdapter(
        @JvmField var episodes: List<Episode>,
        private val seriesProgress: com.melbetra.iptv.data.database.SeriesProgressEntity?,
        private val episodeProgressMap: Map<Int, Pair<Long, Long>>,
        @JvmField val onEpisodeClick: (Episode) -> Unit
    ) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {
        
        inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvEpisodeNumber: TextView = view.findViewById(R.id.tvEpisodeNumber)
            val tvEpisodeTitle: TextView = view.findViewById(R.id.tvEpisodeTitle)
            val tvPlayingIndicator: TextView = view.findViewById(R.id.tvPlayingIndicator)
            val progressContainer: LinearLayout = view.findViewById(R.id.progressContainer)
            val progressBar: View = view.findViewById(R.id.progressBar)
            val progressBarBg: View = view.findViewById(R.id.progressBarBg)
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_episode_selector, parent, false)
            return EpisodeViewHolder(view)
        }
        
        /**
         * Binds one episode row: its number, cleaned title, a dot for the series' last watched
         * episode and a progress bar.
         */
        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            val episode = episodes[position]
            // A missing episode number falls back to the 1-based row position.
            val episodeNum = episode.episodeNum ?: (position + 1)
            // Key into episodeProgressMap; a missing or non-numeric id becomes 0.
            val episodeId = episode.id?.toIntOrNull() ?: 0
            
            holder.tvEpisodeNumber.text = episodeNum.toString()
            
            // Show cleaned title
            val episodeTitle = episode.title ?: "Episode $episodeNum"
            holder.tvEpisodeTitle.text = cleanEpisodeTitle(episodeTitle)
            
            // Is this the last watched episode of the series?
            val isCurrentEpisode = seriesProgress != null &&
                episode.season == seriesProgress.lastSeason &&
                episode.episodeNum == seriesProgress.lastEpisode
            
            // Check if this episode has progress
            val episodeProgress = episodeProgressMap[episodeId]
            
            // Progress bar using View weights
            if (episodeProgress != null) {
                val (watched, total) = episodeProgress
                // Example: 600,000 of 2,400,000 ms gives 25, so the filled view gets weight 25 and
                // the empty view 75; the two weights always sum to 100.
                val progressPercent = (watched.toFloat() / total * 100).toInt()
                
                holder.progressContainer.visibility = View.VISIBLE
                
                // Total weight = 100, progress bar gets progressPercent, empty gets remaining
                val progressParams = holder.progressBar.layoutParams as LinearLayout.LayoutParams
                progressParams.weight = progressPercent.toFloat()
                holder.progressBar.layoutParams = progressParams
                
                val emptyParams = holder.progressBarBg.layoutParams as LinearLayout.LayoutParams
                emptyParams.weight = (100 - progressPercent).toFloat()
                holder.progressBarBg.layoutParams = emptyParams
                
                // With per-episode progress, the dot shows only when this is also the series' last
                // watched episode.
                if (isCurrentEpisode) {
                    holder.tvPlayingIndicator.visibility = View.VISIBLE
                    holder.tvPlayingIndicator.text = "●"
                } else {
                    holder.tvPlayingIndicator.visibility = View.GONE
                }
            } else if (isCurrentEpisode && seriesProgress != null && seriesProgress.duration > 0) {
                // Fall back to the series progress for the last watched episode
                holder.tvPlayingIndicator.visibility = View.VISIBLE
                holder.tvPlayingIndicator.text = "●"
                
                // Same weight split as above, taken from the series-level progress of the last
                // watched episode.
                val progressPercent = (seriesProgress.progress.toFloat() / seriesProgress.duration * 100).toInt()
                
                holder.progressContainer.visibility = View.VISIBLE
                
                val progressParams = holder.progressBar.layoutParams as LinearLayout.LayoutParams
                progressParams.weight = progressPercent.toFloat()
                holder.progressBar.layoutParams = progressParams
                
                val emptyParams = holder.progressBarBg.layoutParams as LinearLayout.LayoutParams
                emptyParams.weight = (100 - progressPercent).toFloat()
                holder.progressBarBg.layoutParams = emptyParams
            } else {
                // Both views are reset because recycled holders may still show a bar or dot from
                // another episode.
                holder.tvPlayingIndicator.visibility = View.GONE
                holder.progressContainer.visibility = View.GONE
            }
            
            // Click handler
            holder.itemView.setOnClickListener {
                onEpisodeClick(episode)
            }
            
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true
            
            // D-pad centre and Enter act like a click on key down.
            holder.itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    onEpisodeClick(episode)
                    true
                } else {
                    false
                }
            }
        }
        
        override fun getItemCount() = episodes.size
    }
    
    /**
     * Adapter for horizontal season selector tabs
     */
    inner class SeasonAdapter(
        private val seasons: List<Int>,
        private val seasonEpisodesMap: Map<Int, List<Episode>>,
        var selectedPosition: Int,
        private val onSeasonSelected: (Int, Int) -> Unit
    ) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {
        
        inner class SeasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvSeasonLabel: TextView = view.findViewById(R.id.tvSeasonLabel)
            val tvEpisodeCount: TextView = view.findViewById(R.id.tvEpisodeCount)
            val selectionIndicator: View = view.findViewById(R.id.selectionIndicator)
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_season_selector, parent, false)
            return SeasonViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
            val seasonNum = seasons[position]
            val episodeCount = seasonEpisodesMap[seasonNum]?.size ?: 0
            val isSelected = position == selectedPosition
            
            holder.tvSeasonLabel.text = "Season $seasonNum"
            // The label is plural for any count except 1, for example "1 episode" and "3
            // episodes"; a season missing from the map counts 0.
            holder.tvEpisodeCount.text = "$episodeCount episode${if (episodeCount != 1) "s" else ""}"
            
            if (isSelected) {
                holder.tvSeasonLabel.setTextColor(Color.WHITE)
                holder.tvEpisodeCount.setTextColor(0xFF9999AA.toInt())
                holder.selectionIndicator.visibility = View.VISIBLE
            } else {
                holder.tvSeasonLabel.setTextColor(0xFF888899.toInt())
                holder.tvEpisodeCount.setTextColor(0xFF555566.toInt())
                holder.selectionIndicator.visibility = View.INVISIBLE
            }
            
            holder.itemView.setOnClickListener {
                val oldPosition = selectedPosition
                // adapterPosition is read when the click happens rather than taken from the bind,
                // so it reflects the row's current place; the old and new rows are rebound to move
                // the highlight.
                selectedPosition = holder.adapterPosition
                notifyItemChanged(oldPosition)
                notifyItemChanged(selectedPosition)
                onSeasonSelected(selectedPosition, seasonNum)
            }
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true
            // Centre and Enter call performClick, so key presses take exactly the click path
            // above.
            holder.itemView.setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    view.performClick()
                    true
                } else {
                    false
                }
            }
        }
        
        override fun getItemCount() = seasons.size
    }
    
    // Group episodes by season and open the episode dialog
    private fun showSeriesEpisodes(series: Series, seriesInfo: SeriesInfo, seriesProgress: com.melbetra.iptv.data.database.SeriesProgressEntity?) {
        // Convert season keys to episodes
        val seasonEpisodesMap = mutableMapOf<Int, MutableList<Episode>>()
        
        // Season keys arrive as strings, and non-numeric keys map to season 1, so keys "1" and "x"
        // would merge into one list. Each episode is copied with its season set to the parsed
        // number, which EpisodeAdapter compares with the progress row.
        seriesInfo.episodes?.forEach { (seasonKey, episodes) ->
            val seasonNum = seasonKey.toIntOrNull() ?: 1
            if (!seasonEpisodesMap.containsKey(seasonNum)) {
                seasonEpisodesMap[seasonNum] = mutableListOf()
            }
            episodes.forEach { episode ->
                seasonEpisodesMap[seasonNum]?.add(episode.copy(
                    season = seasonNum
                ))
            }
        }
        
        // Sort episodes within each season
        seasonEpisodesMap.values.forEach { episodeList ->
            episodeList.sortBy { it.episodeNum ?: 0 }
        }
        
        // Get available seasons
        val seasons = seasonEpisodesMap.keys.sorted().toList()
        // Episodes are sorted by number with null counted as 0, and seasons are in ascending
        // order; with no episodes at all a toast shows and no picker opens.
        if (seasons.isEmpty()) {
            runOnUiThread {
                Toast.makeText(this@SeriesActivity, "No episodes available", Toast.LENGTH_SHORT).show()
            }
            return
        }
        
        // Flatten all episodes for playback
        val allEpisodes = mutableListOf<Episode>()
        // Example: seasons 1:[E1] and 2:[E1, E2] flatten to S1E1, S2E1, S2E2, the order that
        // playEpisode's playlist and index use.
        for (season in seasons) {
            seasonEpisodesMap[season]?.let { allEpisodes.addAll(it) }
        }
        
        // Stored for playEpisode; currentSeriesForEpisodes lets onActivityResult reopen this
        // series.
        currentEpisodes = allEpisodes.toList()
        currentSeriesForEpisodes = series
        
        val episodeUrls = ArrayList<String>(allEpisodes.size)
        val streamNames = ArrayList<String>(allEpisodes.size)
        val episodeIds = ArrayList<Int>(allEpisodes.size)
        val containerExts = ArrayList<String>(allEpisodes.size)
        val seriesNameForTitle = series.name ?: ""
        
        // Builds URLs, names, ids and extensions in flattened order from the cached username and
        // password, skipping episodes without an id.
        allEpisodes.forEachIndexed { _, episode ->
            val episodeId = episode.id ?: return@forEachIndexed
            val containerExt = episode.containerExtension ?: "mp4"
            val episodeUrl = "${baseUrl}/series/${username}/${password}/${episodeId}.${containerExt}"
            episodeUrls.add(episodeUrl)
            val seasonNum = episode.season
            val episodeNum = episode.episodeNum
            val episodeTitle = episode.title ?: "Episode"
            val streamName = "$seriesNameForTitle - S${seasonNum}E${episodeNum}: ${episodeTitle}"
            streamNames.add(streamName)
            episodeIds.add(episodeId.toIntOrNull() ?: 0)
            containerExts.add(containerExt)
        }
        
        // Determine initial season
        val initialSeason = seriesProgress?.lastSeason ?: seasons.first()
        
        // EpisodeSelectorRunnable opens the picker on the UI thread. It receives a copy of the
        // season map that keeps its insertion order, the sorted seasons, the progress row, and a
        // starting season that is the last watched one or, without progress, the first season.
        runOnUiThread(EpisodeSelectorRunnable(this, series, LinkedHashMap(seasonEpisodesMap), seasons, seriesProgress, initialSeason))
    }
    
    
    /**
     * Builds a plain dialog with a horizontal season strip above an episode list. Switching season
     * replaces the episode adapter; choosing an episode closes the dialog and plays it from the
     * start.
     */
    private fun showSeriesEpisodesDialog(
        series: Series,
        seasonEpisodesMap: Map<Int, List<Episode>>,
        seasons: List<Int>,
        seriesProgress: com.melbetra.iptv.data.database.SeriesProgressEntity?,
        initialSeason: Int
    ) {
        // Store current series for resume functionality
        currentSeriesForEpisodes = series

        val rvSeasons = RecyclerView(this)
        rvSeasons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val rvEpisodes = RecyclerView(this)
        rvEpisodes.layoutManager = LinearLayoutManager(this)
        val dialogView = LinearLayout(this)
        dialogView.orientation = LinearLayout.VERTICAL
        dialogView.addView(rvSeasons)
        dialogView.addView(rvEpisodes)

        val dialog = AlertDialog.Builder(this)
            .setTitle(series.name)
            .setView(dialogView)
            .create()

        // An empty per-episode progress map is passed, so only the series-level fallback in
        // EpisodeAdapter can draw a bar.
        val showSeason = { season: Int ->
            rvEpisodes.adapter = EpisodeAdapter(seasonEpisodesMap[season] ?: emptyList(), seriesProgress, emptyMap()) { episode ->
                dialog.dismiss()
                // indexOf relies on equality with the copies stored in currentEpisodes and returns
                // -1 if the episode is not there.
                playEpisode(series, episode, currentEpisodes.indexOf(episode), 0L)
            }
        }
        showSeason(initialSeason)
        // The starting tab is the index of initialSeason in seasons, or -1 when that season is
        // absent, in which case no tab is highlighted until one is chosen.
        rvSeasons.adapter = SeasonAdapter(seasons, seasonEpisodesMap, seasons.indexOf(initialSeason)) { _, season ->
            showSeason(season)
        }

        dialog.show()
    }
    
    // Simple text watcher implementation
    private abstract inner class SimpleTextWatcher : android.text.TextWatcher {
        /**
         * Only the text-changed callback matters to the search boxes; the four-argument form
         * forwards the new text to the one-argument abstract method.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged(s)
        }
        override fun afterTextChanged(s: android.text.Editable?) {}
        abstract fun onTextChanged(s: CharSequence?)
    }
    
    /**
     * Show resume dialog for history items
     */
    private fun showResumeDialog(entry: com.melbetra.iptv.data.database.HistoryEntity) {
        val progressPercent = if (entry.duration > 0) {
            ((entry.progress.toFloat() / entry.duration.toFloat()) * 100).toInt()
        } else {
            0
        }
        // Whole minutes by integer division: 1,530,000 ms gives 25.
        val watchedMinutes = entry.progress / 60000
        
        // Resume plays from the saved position, Start Over plays from 0, and Cancel just closes
        // the dialog.
        AlertDialog.Builder(this)
            .setTitle("Resume Watching")
            .setMessage("${entry.name}\n\nYou were $progressPercent% through ($watchedMinutes min).\nWould you like to resume?")
            .setPositiveButton("Resume") { _, _ ->
                playFromHistory(entry, entry.progress)
            }
            .setNegativeButton("Start Over") { _, _ ->
                playFromHistory(entry, 0)
            }
            .setNeutralButton("Cancel", null)
            .show()
    }
    
    /**
     * Play from history entry at specific position
     */
    fun playFromHistory(entry: com.melbetra.iptv.data.database.HistoryEntity, startPositionMs: Long) {
        // Only the username is checked. When it is empty the active user is loaded and this method
        // runs again on the UI thread, or a toast shows when no user is active.
        if (username.isEmpty()) {
            lifecycleScope.launch {
                val user = repository.getActiveUser()
                if (user != null) {
                    username = user.username
                    password = user.password
                    runOnUiThread { 
                        playFromHistory(entry, startPositionMs)
                    }
                } else {
                    Toast.makeText(this@SeriesActivity, "User not logged in", Toast.LENGTH_SHORT).show()
                }
            }
            return
        }
        
        // Unlike playEpisode, this sets no playlist fields and uses the history row's stream id
        // directly as the file name.
        val containerExt = entry.containerExtension ?: "mp4"
        
        // Items in this screen are series streams
        val streamUrl = "${baseUrl}/series/${username}/${password}/${entry.streamId}.${containerExt}"
        
        ConnectionPool.prepare()
        
        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", streamUrl)
            putExtra("stream_name", entry.name)
            putExtra("stream_id", entry.streamId)
            putExtra("stream_type", "series")
            putExtra("container_ext", containerExt)
            putExtra("start_position", startPositionMs)
        }
        // A plain startActivity, so returning from this player does not reach onActivityResult.
        startActivity(intent)
        
        // Refresh history
        lifecycleScope.launch(Dispatchers.IO) {
             // launchRefresh itself launches on lifecycleScope's main dispatcher, so this outer IO
             // coroutine only hosts the call.
             launchRefresh()
        }
    }
    
    companion object Parser {
        /**
         * Clean episode titles by removing series/season/episode prefixes
         * Converts "Series Name - S1E1 - Episode Title" to "Episode Title"
         * Also handles "Series Name S1E1" to "Episode 1"
         */
        @JvmStatic
        fun cleanEpisodeTitle(title: String): String {
            // Pattern: Matches "Anything - S1E1 - Title" or "Anything S1E1 - Title"
            // Capturing group 1 is the actual title after the marker
            val patterns = listOf(
                Regex(".*?-\\s*S\\d+E\\d+\\s*-\\s*(.+)"), // " - S1E1 - Title"
                Regex(".*?S\\d+E\\d+\\s*-\\s*(.+)")       // " S1E1 - Title" or "S1E1 - Title"
            )
            
            // The patterns are tried in order and are case-sensitive; the first usable capture
            // wins. Example: "Show - S1E2 - Pilot" returns "Pilot".
            for (pattern in patterns) {
                val match = pattern.find(title)
                // A capture that is itself a marker, such as "S1E2" from "Show S1E1 - S1E2", is
                // rejected and the next rule is tried, which here yields "Episode 2".
                if (match != null && match.groupValues.size > 1) {
                    val extractedTitle = match.groupValues[1].trim()
                    
                    // If the extracted title still looks like an S#E# marker, don't use it
                    // (e.g. if title is "Series S1E1 - S1E2")
                    if (!Regex("S\\d+E\\d+.*", RegexOption.IGNORE_CASE).matches(extractedTitle)) {
                        return extractedTitle
                    }
                }
            }
            
            // If it just ends in "S1E1", return a generic episode name
            // "River Queen S1E1" -> "Episode 1"
            val suffixPattern = Regex("S(\\d+)E(\\d+)\\s*$")
            // Example: "River Queen S1E7" matches neither dashed pattern and returns "Episode 7";
            // episode digits too large for Int fall back to 1.
            val suffixMatch = suffixPattern.find(title)
            if (suffixMatch != null) {
                 val epNum = suffixMatch.groupValues[2].toIntOrNull() ?: 1
                 return "Episode $epNum"
            }
            
            // Fallback: take the part after the last " - "
            if (title.contains(" - ")) {
                // Example: "Show - Pilot" returns "Pilot"; a result that is only a marker is
                // skipped and the whole title is returned instead.
                val result = title.substringAfterLast(" - ").trim()
                
                // Skip the result if it is only a marker (e.g. "Series - S1E1")
                if (!Regex("S\\d+E\\d+", RegexOption.IGNORE_CASE).matches(result)) {
                    return result
                }
            }
            
            // Titles with no marker and no " - " come back unchanged.
            return title
        }
    }
}
