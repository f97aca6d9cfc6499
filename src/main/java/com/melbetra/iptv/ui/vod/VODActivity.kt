/*
 * Shows a two-pane movie browser: a category list on the left, the movies of the chosen category
 * on the right, and a detail panel for the focused movie. VodCategoriesLoader is launched on
 * create and then every hour while the screen is resumed. selectCategory narrows allMovies into
 * filteredMovies, and the search box narrows that list into displayedMovies, which MovieAdapter
 * renders. The special category ids fetch their lists from the repository and pass them through
 * showMovies. Focusing a movie cancels the previous detail load before starting a new one. Playing
 * a movie builds a stream URL from the stored credentials, starts PlayerActivity, and then records
 * history.
 */
package com.melbetra.iptv.ui.vod

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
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

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.MovieInfo
import com.melbetra.iptv.data.model.VODStream
import com.melbetra.iptv.ui.player.PlayerActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.BaseActivity
import unnamed.IPTVRepository
import unnamed.PerformanceHelper
import unnamed.ResumeClickListener
import unnamed.VodCategoriesLoader
import unnamed.SeriesVodClickListener
import unnamed.CategorySearchWatcher
import unnamed.loadMovieFocus
import androidx.appcompat.app.AlertDialog
import com.melbetra.iptv.data.database.FavoriteEntity

class VODActivity : BaseActivity() {

    /**
     * Fetched from the application singleton on first use. It is called from both Main and IO
     * coroutines in this class.
     */
    val repository: IPTVRepository by lazy { ABHApplication.getInstance().getRepository() }

    // Adapters
    lateinit var categoryAdapter: CategoryAdapter
    lateinit var movieAdapter: MovieAdapter

    // Views
    lateinit var categoryList: RecyclerView
    private lateinit var movieList: RecyclerView
    private lateinit var categorySearch: EditText
    private lateinit var movieSearch: EditText
    lateinit var moviePoster: ImageView
    private lateinit var movieTitle: TextView
    private lateinit var movieRating: TextView
    lateinit var movieYear: TextView
    lateinit var movieDuration: TextView
    lateinit var movieGenre: TextView
    lateinit var moviePlot: TextView
    lateinit var movieCast: TextView
    lateinit var progressBar: ProgressBar

    // Movie info loading
    private var loadJob: Job? = null
    /**
     * Set together with currentStreamId by loadMovieInfo. playMovie uses these details only when
     * currentStreamId matches the movie being played, so another movie's TMDB id or year is never
     * sent to the player.
     */
    private var movieInfo: MovieInfo? = null
    private var currentStreamId: Int = 0
    private var selectedCategory = 0

    // Data
    @JvmField var categories: List<Category> = emptyList()
    /**
     * The server categories without the "__ALL__" entry. Each empty special list falls back to
     * this list.
     */
    @JvmField var baseCategories: List<Category> = emptyList()
    /**
     * The full catalogue. Category filtering and showMovies both look movies up here, so it must
     * be loaded before either can show anything.
     */
    var allMovies: List<VODStream> = emptyList()
    /**
     * The list of the current category before the search box is applied. The search always filters
     * this list, not allMovies.
     */
    var filteredMovies: List<VODStream> = emptyList()
    /**
     * What the movie adapter currently shows: filteredMovies narrowed by the search query.
     */
    var displayedMovies: List<VODStream> = emptyList()
    /**
     * The last movie that took focus. The MENU key opens the favourite menu for it.
     */
    private var selectedStream: VODStream? = null

    // Auth
    var username = ""
    /**
     * Empty until the active user is read. playMovie treats an empty username as "credentials not
     * loaded yet".
     */
    var password = ""
    /**
     * Trailing slashes are trimmed so that appending "/movie/" gives a single slash, whether the
     * stored URL ends in "/" or "//".
     */
    private var serverUrl = ""

    // Vibrator
    private var vibrator: android.os.Vibrator? = null

    // Auto-refresh
    private val handler = Handler(Looper.getMainLooper())
    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private val refreshInterval = 60L * 60L * 1000L // 60 minutes
    /**
     * The runnable re-posts itself after each run, so it repeats hourly until onPause or onDestroy
     * removes it. onResume schedules the first run.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            lifecycleScope.launch { VodCategoriesLoader(this@VODActivity).load() }
            handler.postDelayed(this, refreshInterval)
        }
    }


    companion object {
        const val DEFAULT_INDEX = 0

        // Static entry points used by the dialog listeners and the focus-delay coroutine.
        @JvmStatic
        fun playMovie(activity: VODActivity, movie: VODStream, startPositionMs: Long) = activity.playMovie(movie, startPositionMs)

        /**
         * A null movie returns at once without loading anything.
         */
        @JvmStatic
        suspend fun loadMovieInfo(activity: VODActivity, movie: VODStream?) {
            activity.loadMovieInfo(movie ?: return)
        }
    }

    /**
     * These three sentinel ids sit beside the server category ids. selectCategory and
     * CategoryAdapter branch on them to pull lists and counts from the repository instead of from
     * allMovies.
     */
    val continueCategoryId = "__CONTINUE__"
    val favoritesCategoryId = "__FAVORITES__"
    val historyCategoryId = "__HISTORY__"

    /**
     * Called from onResume and after each favourite toggle. It runs in lifecycleScope, so it stops
     * with the activity.
     */
    fun reloadContent() {
        lifecycleScope.launch { updateCategoryCounts() }
    }

    /**
     * Every lateinit view and adapter is assigned before the loader and the credential coroutines
     * are launched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)

        // The safe cast leaves vibrator null when the service is absent.
        vibrator = getSystemService(android.content.Context.VIBRATOR_SERVICE) as? android.os.Vibrator

        // Initialize views
        categoryList = findViewById(R.id.rvCategories)
        movieList = findViewById(R.id.rvMovies)
        categorySearch = findViewById(R.id.etSearchCategory)
        movieSearch = findViewById(R.id.etSearchMovie)
        moviePoster = findViewById(R.id.ivMoviePoster)
        movieTitle = findViewById(R.id.tvMovieTitle)
        movieRating = findViewById(R.id.tvMovieRating)
        movieYear = findViewById(R.id.tvMovieYear)
        movieDuration = findViewById(R.id.tvMovieDuration)
        movieGenre = findViewById(R.id.tvMovieGenre)
        moviePlot = findViewById(R.id.tvMoviePlot)
        movieCast = findViewById(R.id.tvMovieCast)
        progressBar = findViewById(R.id.progressBar)

        // Setup category list - LinearLayoutManager for vertical
        categoryAdapter = CategoryAdapter(
            onCategoryClick = { position -> selectCategory(position) },
            onCategoryFocus = { position -> selectCategory(position) }
        )
        // Both a click and a focus change call selectCategory, so moving D-pad focus down the list
        // switches categories without a press.
        categoryList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = categoryAdapter
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            isNestedScrollingEnabled = false
        }

        // Setup movie list - LinearLayoutManager for vertical
        movieAdapter = MovieAdapter(
            onItemClick = { movie -> lifecycleScope.launch { playOrResume(movie) } },
            onItemLongClick = { movie -> playMovie(movie) },
            onItemFocus = { movie ->
                loadJob?.cancel()
                selectedStream = movie
                loadJob = lifecycleScope.launch { loadMovieFocus(this@VODActivity, movie) }
            }
        )
        // A click goes through playOrResume in a coroutine because it must first read saved
        // progress. A long click plays from the start at once. A focus change cancels the previous
        // detail load before starting loadMovieFocus for the newly focused movie.
        movieList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = movieAdapter
            setHasFixedSize(true)
            setItemViewCacheSize(30)
            isNestedScrollingEnabled = false
        }

        categorySearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        // The watcher receives the activity so it can filter categories.
        categorySearch.addTextChangedListener(CategorySearchWatcher(this))

        // Example: filteredMovies "Alien", "Aliens", "Heat" with the query "ALIEN" shows the first
        // two, since matching ignores case. Clearing the box shows the whole category again, and a
        // null name is treated as empty.
        movieSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val query = s?.toString() ?: ""
                // Searches within the current category's list, so a query in FAVOURITES only
                // finds favourites.
                displayedMovies = if (query.isEmpty()) filteredMovies
                    else filteredMovies.filter { (it.name ?: "").contains(query, ignoreCase = true) }
                movieAdapter.setMovies(displayedMovies)
            }
        })

        // Stays visible until a category load or one of the special-list loaders hides it.
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch { VodCategoriesLoader(this@VODActivity).load() }

        // Runs on IO, so these fields are written from a background thread. With no active user
        // they stay empty, and playMovie reads the user again later.
        lifecycleScope.launch(Dispatchers.IO) {
            val activeUser = repository.getActiveUser()
            if (activeUser != null) {
                username = activeUser.username
                password = activeUser.password
                serverUrl = activeUser.serverUrl.trimEnd('/')
            }
        }
    }

    private suspend fun loadCategories() {
        withContext(Dispatchers.IO) {
            val categoriesResult = repository.getVODCategories(forceRefresh = false)
            categoriesResult.exceptionOrNull()?.let { error ->
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@VODActivity, "Categories failed: ${error.message}", Toast.LENGTH_SHORT).show()
                }
                return@withContext
            }
            baseCategories = categoriesResult.getOrThrow().filter { it.categoryId != "__ALL__" }

            val streamsResult = repository.getVODStreams(forceRefresh = false)
            streamsResult.exceptionOrNull()?.let { error ->
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@VODActivity, "Streams failed: ${error.message}", Toast.LENGTH_SHORT).show()
                }
                return@withContext
            }

            allMovies = streamsResult.getOrThrow()
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                categories = baseCategories
                categoryAdapter.loadData(categories, allMovies, 0, 0, 0)
                if (categories.isNotEmpty()) selectCategory(DEFAULT_INDEX)
            }
        }
    }

    private fun vibrateDevice() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(android.os.VibrationEffect.createOneShot(50, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(50)
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * A movie without a streamId returns silently. A successful result whose info is null leaves
     * the panel unchanged. A failed result or a thrown exception shows a toast. UI work goes
     * through runOnUiThread because the caller's thread is not fixed.
     */
    private suspend fun loadMovieInfo(movie: VODStream) {
        val streamId = movie.streamId ?: return

        try {
            val infoResult = repository.getVodInfo(streamId)
            infoResult.onSuccess { vodInfo ->
                val info = vodInfo.info ?: return@onSuccess
                movieInfo = info
                currentStreamId = streamId
                runOnUiThread { displayMovieInfo(info) }
            }
            if (infoResult.exceptionOrNull() != null) {
                runOnUiThread {
                    Toast.makeText(this@VODActivity, "Failed to load movie info", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            runOnUiThread {
                Toast.makeText(this@VODActivity, "Failed to load movie info", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Missing fields become blank, except the plot, which falls back to the description and then
     * to a fixed text. A releaseDate of "2019-05-03" shows as "2019".
     */
    private fun displayMovieInfo(info: MovieInfo) {
        movieTitle.text = info.name
        movieRating.text = info.rating?.let { "⭐ $it" } ?: ""
        movieYear.text = info.releaseDate?.take(4) ?: ""
        movieDuration.text = info.duration ?: ""
        movieGenre.text = info.genre ?: ""
        moviePlot.text = info.plot ?: info.description ?: "No description available"
        movieCast.text = info.cast ?: ""

        // The big cover is preferred. An empty string counts as absent. With neither image, the
        // poster keeps whatever it showed before.
        val posterUrl = info.coverBigImage?.takeIf { it.isNotEmpty() }
            ?: info.movieImage?.takeIf { it.isNotEmpty() }
        
        // Coil loads the image asynchronously into the poster, with the movie icon shown while
        // loading and on error.
        posterUrl?.let { url ->
            val imageLoader = coil.Coil.imageLoader(this)
            try {
                val req = coil.request.ImageRequest.Builder(this)
                req.data(url)
                req.target(moviePoster)
                req.crossfade(false)
                req.placeholder(R.drawable.ic_movie)
                req.error(R.drawable.ic_movie)
                imageLoader.enqueue(req.build())
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * The position must be within categories, or the lookup throws. The previous and new rows are
     * both redrawn so the highlight moves. A null or empty id shows all movies. The special ids
     * return early and let a coroutine fill the list, so for them the search box is not cleared
     * here. Example: id "12" keeps only the movies whose categoryId is "12".
     */
    private fun selectCategory(position: Int) {
        selectedCategory = position
        val previous = categoryAdapter.selectedPosition
        categoryAdapter.selectedPosition = position
        categoryAdapter.notifyItemChanged(previous)
        categoryAdapter.notifyItemChanged(position)

        val category = categories[position]
        val categoryId = category.categoryId ?: ""

        when (categoryId) {
            "" -> filteredMovies = allMovies
            continueCategoryId -> {
                lifecycleScope.launch { loadContinueWatching() }
                return
            }
            favoritesCategoryId -> {
                lifecycleScope.launch { loadFavoritesAsMovies() }
                return
            }
            historyCategoryId -> {
                lifecycleScope.launch { loadHistoryAsMovies() }
                return
            }
            else -> filteredMovies = allMovies.filter { it.categoryId == categoryId }
        }

        displayedMovies = filteredMovies
        movieSearch.text.clear()
        movieAdapter.setMovies(displayedMovies)
    }

    /**
     * The fetch runs on IO, and the result is applied on the UI thread. An empty result replaces
     * the category list with baseCategories and selects its first entry.
     */
    private suspend fun loadContinueWatching() {
        progressBar.visibility = View.VISIBLE

        // With no in-progress movie the base categories are restored and the first one is selected.
        val continueItems = withContext(Dispatchers.IO) { repository.getContinueWatching("vod") }

        runOnUiThread {
            progressBar.visibility = View.GONE
            if (continueItems.isEmpty()) {
                categories = baseCategories
                categoryAdapter.loadData(categories, allMovies, 0, 0, 0)
                selectCategory(0)
                Toast.makeText(this@VODActivity, "No in-progress movies", Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
            // Each in-progress item supplies its streamId, and showMovies resolves those ids
            // against allMovies.
            showMovies(continueItems.map { it.streamId })
        }
    }

    /**
     * Same flow as loadContinueWatching, but with the stored vod favourites.
     */
    private suspend fun loadFavoritesAsMovies() {
        progressBar.visibility = View.VISIBLE

        // With no favourite the base categories are restored and the first one is selected.
        val favorites = repository.searchFavorites("vod")

        runOnUiThread {
            progressBar.visibility = View.GONE
            if (favorites.isEmpty()) {
                categories = baseCategories
                categoryAdapter.loadData(categories, allMovies, 0, 0, 0)
                selectCategory(0)
                Toast.makeText(this@VODActivity, "No favorite movies", Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
            showMovies(favorites.map { it.streamId })
        }
    }

    /**
     * Same flow as loadContinueWatching, but with the vod watch history.
     */
    private suspend fun loadHistoryAsMovies() {
        progressBar.visibility = View.VISIBLE

        // With no history the base categories are restored and the first one is selected.
        val historyItems = repository.getHistory("vod")

        runOnUiThread {
            progressBar.visibility = View.GONE
            if (historyItems.isEmpty()) {
                categories = baseCategories
                categoryAdapter.loadData(categories, allMovies, 0, 0, 0)
                selectCategory(0)
                Toast.makeText(this@VODActivity, "No movie history", Toast.LENGTH_SHORT).show()
                return@runOnUiThread
            }
            showMovies(historyItems.map { it.streamId })
        }
    }

    /**
     * Shows the movies of allMovies with the given stream ids, in the order of the ids; ids absent
     * from allMovies are dropped.
     */
    private fun showMovies(streamIds: List<Int>) {
        // Each id is a linear search through allMovies. Example: ids 7, 3, 99 with 99 missing
        // shows the movies for 7 and 3. filteredMovies is set too, so a later search narrows this
        // list.
        val movies = streamIds.mapNotNull { id -> allMovies.find { it.streamId == id } }
        filteredMovies = movies
        displayedMovies = movies
        movieAdapter.setMovies(movies)
    }

    /**
     * Builds serverUrl/movie/username/password/streamId.extension. Example: streamId 42 with no
     * container extension gives ".../42.mp4". A null streamId becomes 0.
     */
    private fun playMovie(movie: VODStream, startPositionMs: Long = 0L) {
        // With no credentials yet, the user is read first, and playback re-enters here once a
        // username is known.
        if (username.isEmpty()) {
            lifecycleScope.launch { loadCredentialsThenPlay(movie, startPositionMs) }
            return
        }

        val streamId = movie.streamId ?: 0
        val extension = movie.containerExtension ?: "mp4"
        val streamUrl = buildString {
            append(serverUrl)
            append("/movie/")
            append(username)
            append("/")
            append(password)
            append("/")
            append(streamId)
            append(".")
            append(extension)
        }
        val streamName = movie.name ?: "Movie"

        // Cancelled so that a detail load still running does not update the panel while the player
        // opens.
        loadJob?.cancel()
        PerformanceHelper.optimizeVodPlayback()

        // Non-numeric or missing values become 0. A releaseDate of "2019-05-03" gives contentYear
        // 2019.
        val info = if (currentStreamId == streamId) movieInfo else null
        val tmdbId = info?.tmdbId?.toIntOrNull() ?: 0
        val contentYear = info?.releaseDate?.take(4)?.toIntOrNull() ?: 0

        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", streamUrl)
            putExtra("stream_name", streamName)
            putExtra("stream_id", streamId)
            putExtra("stream_type", "vod")
            putExtra("container_ext", extension)
            putExtra("start_position", startPositionMs)
            putExtra("tmdb_id", tmdbId)
            putExtra("content_title", movie.name ?: "")
            putExtra("content_year", contentYear)
        }
        startActivity(intent)

        // History is written after the player has started, in the activity's scope.
        lifecycleScope.launch {
            saveMovieHistory(streamId, movie, extension)
        }
    }

    private suspend fun loadCredentialsThenPlay(movie: VODStream, startPositionMs: Long) {
        // With no active user, nothing plays and no message is shown.
        val activeUser = repository.getActiveUser() ?: return
        username = activeUser.username
        password = activeUser.password
        serverUrl = activeUser.serverUrl.trimEnd('/')
        // Without a stored username nothing can be played; playing again would come back here.
        if (username.isNotEmpty()) playMovie(movie, startPositionMs)
    }

    /**
     * A missing name is stored as "Movie". The icon, category and extension are stored as given.
     */
    private suspend fun saveMovieHistory(streamId: Int, movie: VODStream, extension: String) {
        repository.addToHistory(streamId, "vod", movie.name ?: "Movie", movie.streamIcon, movie.categoryId, extension)
    }

    /**
     * A movie with saved progress asks whether to resume (ResumeClickListener) or start over;
     * any other movie plays from the start.
     */
    private suspend fun playOrResume(movie: VODStream) {
        // A null streamId, no stored progress, or progress of 0 plays from the start with no
        // dialog.
        val streamId = movie.streamId
        val history = if (streamId != null) repository.getProgress(streamId, "vod") else null
        if (history == null || history.progress <= 0L) {
            playMovie(movie)
            return
        }
        // The message divides the progress by 60000, treating it as milliseconds. Integer division
        // turns 754000 into "12 min". Start Over plays from position 0.
        AlertDialog.Builder(this)
            .setTitle(movie.name ?: "Movie")
            .setMessage("Resume from ${history.progress / 60000} min?")
            .setPositiveButton("Resume", ResumeClickListener(this, movie, history))
            .setNegativeButton("Start Over") { _, _ -> playMovie(movie, 0L) }
            .show()
    }

    /**
     * The favourite state is found by scanning every stored vod favourite. The menu label and the
     * listener's isFavorite flag both come from this one check.
     */
    private suspend fun showMovieMenu(streamId: Int, movie: VODStream) {
        val isFavorite = repository.getFavoritesByType("vod").any { it.streamId == streamId }
        // Item 0 toggles the favourite, item 1 closes the menu (SeriesVodClickListener).
        AlertDialog.Builder(this)
            .setTitle(movie.name ?: "Movie")
            .setItems(
                arrayOf(if (isFavorite) "Remove from Favorites" else "Add to Favorites", "Cancel"),
                SeriesVodClickListener(streamId, 1, this, movie, isFavorite)
            )
            .show()
    }

    /**
     * Adds the movie to the favourites, or removes it when isFavorite, then refreshes the counts.
     */
    fun toggleFavorite(isFavorite: Boolean, streamId: Int, movie: VODStream) {
        // The repository calls run in lifecycleScope. reloadContent then launches its own
        // coroutine to refresh the category counts.
        lifecycleScope.launch {
            if (isFavorite) {
                repository.removeFavorite(streamId, "vod")
                Toast.makeText(this@VODActivity, "Removed from Favorites", Toast.LENGTH_SHORT).show()
            } else {
                repository.addFavorite(FavoriteEntity(streamId = streamId, streamType = "vod", name = movie.name ?: "Movie",
                    icon = movie.streamIcon, categoryId = movie.categoryId, containerExtension = movie.containerExtension))
                Toast.makeText(this@VODActivity, "Added to Favorites", Toast.LENGTH_SHORT).show()
            }
            reloadContent()
        }
    }

    /**
     * MENU with a focused movie is consumed even when that movie has no streamId. With no focused
     * movie, MENU falls through to the default handling. BACK closes the screen directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // Show context menu for currently selected movie
                selectedStream?.let { movie ->
                    val streamId = movie.streamId
                    if (streamId != null) {
                        lifecycleScope.launch { showMovieMenu(streamId, movie) }
                    }
                    return true
                }
            }
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        // Removes any pending hourly refresh so it cannot run after the activity is gone.
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onResume() {
        super.onResume()
        // The counts are refreshed on every return, for example after the player has added to
        // history. The first refresh is scheduled one interval later.
        reloadContent()
        handler.postDelayed(refreshRunnable, refreshInterval)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so at most one refresh is pending and none runs while the screen
        // is hidden.
        handler.removeCallbacks(refreshRunnable)
    }

    // Category Adapter (no logo for categories)
    inner class CategoryAdapter(
        private val onCategoryClick: (Int) -> Unit,
        private val onCategoryFocus: (Int) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        /**
         * Supplied by loadData. The three counts feed the rows of the special categories, and
         * selectedPosition is moved by selectCategory.
         */
        var categories = listOf<Category>()
        var movies = listOf<VODStream>()
        var continueCount = 0
        var favoritesCount = 0
        var selectedPosition = 0

        inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameView: TextView = view.findViewById(R.id.tvCategoryName)
            val countView: TextView = view.findViewById(R.id.tvCategoryCount)
            val itemLayout: LinearLayout = view.findViewById(R.id.categoryItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return CategoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = categories[position]
            holder.nameView.text = category.categoryName ?: "Unknown"

            // Example: a row with id "5" counts the movies whose categoryId is "5". An empty id
            // counts every movie, and the special ids use the counts passed to loadData.
            val count = when (category.categoryId) {
                "" -> movies.size
                continueCategoryId -> continueCount
                favoritesCategoryId -> favoritesCount
                historyCategoryId -> historyCount
                else -> movies.count { it.categoryId == category.categoryId }
            }
            holder.countView.text = "$count"

            // Highlight selected category
            val bg = if (position == selectedPosition) Color.parseColor("#1E88E5") else Color.TRANSPARENT
            // Rows are recycled, so unselected rows must be reset to transparent explicitly.
            holder.itemLayout.setBackgroundColor(bg)

            holder.itemLayout.isFocusable = true
            holder.itemLayout.isFocusableInTouchMode = true

            // The listeners capture the bound position. loadData redraws every row, so these
            // positions stay current after a reload.
            holder.itemLayout.setOnClickListener { onCategoryClick(position) }
            holder.itemLayout.setOnFocusChangeListener { v, hasFocus ->
                // Notify parent to switch category - parent handles selection. Focus that the list
                // itself moves while laying out rows (after a reload) selects nothing, since the
                // selection redraws rows and a list in layout refuses that.
                if (hasFocus && !categoryList.isComputingLayout) onCategoryFocus(position)
            }
        }

        override fun getItemCount() = categories.size

        /**
         * Read by onBindViewHolder for the history row, and set only through loadData.
         */
        var historyCount = 0

        /**
         * Replaces the categories, movies and counts together, then redraws every row.
         */
        fun loadData(categories: List<Category>, movies: List<VODStream>, continueCount: Int, favoritesCount: Int, historyCount: Int) {
            this.categories = categories
            this.movies = movies
            this.continueCount = continueCount
            this.favoritesCount = favoritesCount
            this.historyCount = historyCount
            notifyDataSetChanged()
        }
    }

    // Movie Adapter
    inner class MovieAdapter(
        private val onItemClick: (VODStream) -> Unit,
        private val onItemLongClick: (VODStream) -> Unit,
        @JvmField val onItemFocus: (VODStream) -> Unit
    ) : RecyclerView.Adapter<MovieAdapter.MovieViewHolder>() {

        private var movies: List<VODStream> = emptyList()
        private val longPressDelay = 600L
        private var lastUpdated = 0L
        private var loading = false

        inner class MovieViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val logoView: ImageView = view.findViewById(R.id.ivChannelLogo)
            val nameView: TextView = view.findViewById(R.id.tvChannelName)
            val epgView: TextView = view.findViewById(R.id.tvChannelEPG)
            val itemLayout: LinearLayout = view.findViewById(R.id.channelItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
            return MovieViewHolder(view)
        }

        /**
         * Rows are recycled. A movie without an icon gets the default image explicitly, or it
         * would keep the previous movie's logo.
         */
        override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
            val movie = movies[position]
            holder.nameView.text = movie.name ?: "Unknown"
            
            // Show rating
            holder.epgView.text = movie.rating?.let { "★ $it" } ?: ""

            val icon = movie.streamIcon
            if (!icon.isNullOrEmpty()) {
                val imageLoader = coil.Coil.imageLoader(holder.logoView.context)
                val req = coil.request.ImageRequest.Builder(holder.logoView.context)
                req.data(icon)
                req.target(holder.logoView)
                req.crossfade(false)
                req.placeholder(R.drawable.ic_movie)
                req.error(R.drawable.ic_movie)
                imageLoader.enqueue(req.build())
            } else {
                holder.logoView.setImageResource(R.drawable.ic_movie)
            }

            holder.itemLayout.isFocusable = true
            holder.itemLayout.isFocusableInTouchMode = true
            holder.itemLayout.isClickable = true
            // The selector drawable gives the focused row its visual state.
            holder.itemLayout.setBackgroundResource(R.drawable.item_channel_selector)

            holder.itemLayout.setOnClickListener { onItemClick(movie) }
            holder.itemLayout.setOnLongClickListener { onItemLongClick(movie); true }
            // Returning false leaves every key to the default handling, so D-pad and click keys
            // work as usual.
            holder.itemLayout.setOnKeyListener { v, keyCode, event -> false }
            holder.itemLayout.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) onItemFocus(movie)
            }
        }

        override fun getItemCount() = movies.size

        /**
         * Replaces the shown list and redraws every row. It is called by selectCategory, by the
         * search watcher and by showMovies.
         */
        fun setMovies(newItems: List<VODStream>) {
            movies = newItems
            notifyDataSetChanged()
        }
    }
}
