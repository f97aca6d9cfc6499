/*
 * Drives a two-pane live TV browser: picking a category filters the full stream list into a
 * channel list, and focusing a channel fills a preview pane with its name, logo and now/next guide
 * and, after a short pause, plays it in a small embedded player. Clicking a channel stops the
 * preview, opens the full player screen with a URL built from the base URL and the active user's
 * credentials, then records the channel. The shared state is allStreams, categories, channels and
 * filteredChannels; selectCategory rebuilds the channel lists from allStreams. Counts are
 * recomputed from allStreams and from the repository's favourites and history. Credentials load
 * asynchronously after onCreate, so previews are skipped and fullscreen playback fetches the user
 * first until they arrive, while a timed runnable refreshes streams every 15 minutes as long as
 * the screen is resumed.
 */
package com.melbetra.iptv.ui.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.player.PlayerActivity
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.ChannelLongClickListener
import unnamed.LoadCategories
import unnamed.loadFocusedChannel
import unnamed.LiveCategorySearchWatcher
import unnamed.ChannelSearchWatcher
import unnamed.ConnectionPool
import unnamed.PlayerStateListener
import unnamed.PreviewKeyListener

class LiveTVActivity : BaseActivity() {

    internal lateinit var categoryRecycler: RecyclerView
    private lateinit var channelRecycler: RecyclerView
    private lateinit var etSearchCategory: EditText
    private lateinit var etSearchChannel: EditText
    private lateinit var previewPlayer: PlayerView
    internal lateinit var previewContainer: FrameLayout
    private lateinit var tvPreviewName: TextView
    lateinit var tvPreviewEPG: TextView
    private lateinit var tvPreviewEPGNext: TextView
    internal lateinit var tvPreviewPlaceholder: TextView
    private lateinit var ivPreviewLogo: ImageView
    internal lateinit var previewLoading: ProgressBar
    internal lateinit var progressBar: ProgressBar
    /**
     * The single preview player, created in onCreate, reused by startPreview for each focused
     * channel and released in onDestroy.
     */
    private var player: ExoPlayer? = null
    /**
     * The delayed preview start for the last focused channel; it is cancelled on each new focus
     * and before fullscreen playback, so a stale preview never starts.
     */
    private var resumeJob: Job? = null
    /**
     * The running loadFocusedChannel call; it is replaced on each focus change, so only the newest
     * channel's load keeps going.
     */
    private var pendingJob: Job? = null
    private var vibrator: Vibrator? = null
    internal val repository by lazy {
        ABHApplication.instance.repository
    }
    private var defaultExtension = "ts"
    /**
     * initialCategories keeps the list as loaded, while categories is the list that is shown and
     * that selectCategory indexes into.
     */
    internal var initialCategories: List<Category> = emptyList()
    internal var categories: List<Category> = emptyList()
    /**
     * channels is the selected category's full list; filteredChannels is what the channel adapter
     * shows, and it is reset to channels on every category selection.
     */
    internal var channels: List<LiveStream> = emptyList()
    internal var filteredChannels: List<LiveStream> = emptyList()
    /**
     * Every live stream from the repository; all category filters and counts derive from it.
     */
    internal var allStreams: List<LiveStream> = emptyList()
    private lateinit var categoryAdapter: CategoryAdapter
    internal lateinit var channelAdapter: ChannelAdapter
    /**
     * The last channel to gain focus; onResume restarts its preview and the MENU key toggles it as
     * a favourite.
     */
    private var selectedChannel: LiveStream? = null
    /**
     * The index into categories that was last selected; refreshChannels reselects it only while it
     * is still in range.
     */
    private var selectedCategoryIndex = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * 15 × 60,000 ms = 900,000 ms.
     */
    private val refreshIntervalMs = 15 * 60_000L

    /**
     * Reposts itself after each run, so once posted in onResume it repeats every interval until
     * onPause or onDestroy removes it.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            lifecycleScope.launch { silentRefresh(this@LiveTVActivity) }
            handler.postDelayed(this, refreshIntervalMs)
        }
    }
    /**
     * Sentinel category ids: their counts come from the repository's favourites and history, and
     * selectCategory loads their channels from there instead of matching categoryId.
     */
    internal val favoritesId = "__FAVORITES__"
    internal val historyId = "__HISTORY__"

    /**
     * Filled asynchronously from the active user; an empty username means the credentials have not
     * loaded yet, which previewChannel and playChannelFullscreen both check.
     */
    private var username = ""
    private var password = ""
    /**
     * Trailing slashes are stripped, so "$baseUrl/live/..." never contains a double slash.
     */
    private val baseUrl = ABHApplication.BASE_URL.trimEnd('/')

    /**
     * Gives a 50 ms buzz, using VibrationEffect on API 26+ and the deprecated call below that; any
     * exception is ignored, and nothing happens when no vibrator was found.
     */
    fun safeVibrate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(50)
            }
        } catch (_: Exception) {}
    }

    // EPG titles may arrive Base64-encoded; the decoded form is used only when it is plain readable text.
    private fun String?.decodeBase64Text(): String {
        // Null and empty input give an empty string, so callers can interpolate the result
        // directly.
        if (this == null || this.isEmpty()) return ""
        val pattern = Pattern.compile("^[A-Za-z0-9+/=]+$")
        // Only strings of Base64 alphabet characters that are at least 4 long are tried; a title
        // such as "Evening News" contains a space, fails the pattern and is returned unchanged.
        if (pattern.matcher(this).matches() && this.length >= 4) {
            try {
                // Malformed Base64 throws here, and the catch below returns the original text.
                val decoded = String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8)
                for (c in decoded) {
                    // Any character outside letters, digits, whitespace and this punctuation set
                    // means the decoded bytes are not readable text, so the raw string is kept.
                    if (!c.isLetterOrDigit() && !c.isWhitespace() && !".,!?'-:;()&".contains(c)) {
                        return this
                    }
                }
                return decoded
            } catch (_: Exception) {}
        }
        return this
    }

    /**
     * Binds category rows with per-category stream counts and tracks the highlighted index; it
     * holds its own copy of the categories and streams, which only setData refreshes.
     */
    private inner class CategoryAdapter(
        private val onCategoryClick: (Int) -> Unit,
        private val onCategoryFocus: (Int) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        var categories: List<Category> = emptyList()
        var selectedIndex = 0
        var streams: List<LiveStream> = emptyList()
        var favoriteCount: Int = 0
        var historyCount: Int = 0

        /**
         * Replaces all four inputs at once and redraws every row, since any count may have
         * changed.
         */
        fun setData(newItems: List<Category>, streams: List<LiveStream>, favoriteCount: Int, historyCount: Int) {
            categories = newItems
            this.streams = streams
            this.favoriteCount = favoriteCount
            this.historyCount = historyCount
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return CategoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val cat = categories[position]
            holder.name.text = cat.categoryName ?: "Unknown"
            // The empty id stands for all channels and shows the total; e.g. with 120 streams of
            // which 30 are in category "5", the all row shows 120 and the "5" row shows 30.
            val count = when (cat.categoryId) {
                "" -> streams.size
                favoritesId -> favoriteCount
                historyId -> historyCount
                else -> streams.count { it.categoryId == cat.categoryId }
            }

            holder.count.text = count.toString()
            holder.item.setBackgroundColor(if (position == selectedIndex) 0xFF1E88E5.toInt() else 0x00000000)

            holder.item.isFocusable = true
            holder.item.isFocusableInTouchMode = true
            holder.item.isClickable = true
            holder.item.setBackgroundResource(R.drawable.item_channel_selector)
            holder.item.setOnClickListener { onCategoryClick(position)}
            // DPAD center on a remote selects the category like a click; every other key returns
            // false and goes on to default focus navigation.
            holder.item.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    onCategoryClick(position)
                    true
                } else false
            }
            // On focus, both the old and the new rows are rebound so only one row shows as
            // selected; focus that the list itself gives back while laying out rows changes
            // nothing, since a list in layout refuses the rebind.
            holder.item.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && !categoryRecycler.isComputingLayout) {
                    val previous = selectedIndex
                    selectedIndex = position
                    notifyItemChanged(previous)
                    notifyItemChanged(position)
                    onCategoryFocus(position)
                }
            }

        }

        override fun getItemCount() = categories.size

        inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tvCategoryName)
            val count: TextView = view.findViewById(R.id.tvCategoryCount)
            val item: LinearLayout = view.findViewById(R.id.categoryItem)
        }
    }

    /**
     * Binds channel rows and turns click, DPAD center, long press and focus into the callbacks;
     * the selection and long-press callbacks are JvmFields, and the adapter itself is passed to
     * ChannelLongClickListener.
     */
    internal inner class ChannelAdapter(
        private val onChannelClick: (LiveStream) -> Unit,
        @JvmField val onChannelSelected: (LiveStream) -> Unit,
        @JvmField val onChannelLongClick: (LiveStream) -> Unit
    ) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

        var items: List<LiveStream> = emptyList()
            private set
        /**
         * The click guard is shared by every row: a click is ignored while locked or within 600 ms
         * of the last accepted one, so clicks at 0 ms and 400 ms start playback once.
         */
        private val clickDebounceMs = 600L
        private var lastClickMs = 0L
        private var isClickLocked = false

        fun setItems(newItems: List<LiveStream>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
            return ChannelViewHolder(view)
        }

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val stream = items[position]
            holder.name.text = stream.name ?: "Unknown"
            // Rows are recycled, so the guide text is cleared on every bind and a reused row never
            // shows the previous channel's text.
            holder.epg.text = ""

            val logoUrl = stream.streamIcon
            // Coil shows the TV icon while loading and on failure; rows without a URL get the icon
            // directly, so a recycled row drops its old logo.
            if (!logoUrl.isNullOrEmpty()) {
                val request = coil.request.ImageRequest.Builder(holder.logo.context)
                    .data(logoUrl)
                    .target(holder.logo)
                    .crossfade(false)
                    .placeholder(R.drawable.ic_live_tv)
                    .error(R.drawable.ic_live_tv)
                    .build()
                Coil.imageLoader(holder.logo.context).enqueue(request)
            } else {
                holder.logo.setImageResource(R.drawable.ic_live_tv)
            }

            holder.item.isFocusable = true
            holder.item.isFocusableInTouchMode = true
            holder.item.isClickable = true

            holder.item.setOnClickListener {
                val now = System.currentTimeMillis()
                // The lock and the timestamp both block repeats; the main handler releases the
                // lock 600 ms after the accepted click.
                if (isClickLocked || now - lastClickMs < clickDebounceMs) return@setOnClickListener
                lastClickMs = now
                isClickLocked = true

                onChannelClick(stream)

                handler.postDelayed({ isClickLocked = false }, clickDebounceMs)
            }

            holder.item.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    val now = System.currentTimeMillis()
                    // A blocked press still returns true, so the key is consumed and not handled
                    // again.
                    if (isClickLocked || now - lastClickMs < clickDebounceMs) return@setOnKeyListener true
                    lastClickMs = now
                    isClickLocked = true

                    onChannelClick(stream)
                    handler.postDelayed({ isClickLocked = false }, clickDebounceMs)
                    true
                } else false
            }

            holder.item.setOnLongClickListener(ChannelLongClickListener(stream, this@LiveTVActivity, this))

            // Focus, not click, drives the preview: moving the DPAD across rows calls
            // onChannelSelected for each row it reaches.
            holder.item.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onChannelSelected(stream)
                }
            }
        }

        override fun getItemCount() = items.size

        inner class ChannelViewHolder(view : View) : RecyclerView.ViewHolder(view) {
            val logo: ImageView = view.findViewById(R.id.ivChannelLogo)
            val name: TextView = view.findViewById(R.id.tvChannelName)
            val epg: TextView = view.findViewById(R.id.tvChannelEPG)
            val item: LinearLayout = view.findViewById(R.id.channelItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Home's Live EPG button asks for the guide (open_epg): the EPG screen opens instead of this list.
        if (intent.getBooleanExtra("open_epg", false)) {
            startActivity(Intent(this, LiveTVWithEPGActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_live_tv)

        categoryRecycler = findViewById(R.id.rvCategories)
        channelRecycler = findViewById(R.id.rvChannels)
        etSearchCategory = findViewById(R.id.etSearchCategory)
        etSearchChannel = findViewById(R.id.etSearchChannel)
        previewPlayer = findViewById(R.id.previewPlayer)
        previewContainer = findViewById(R.id.previewContainer)
        tvPreviewName = findViewById(R.id.tvPreviewName)
        tvPreviewEPG = findViewById(R.id.tvPreviewEPG)
        tvPreviewEPGNext = findViewById(R.id.tvPreviewEPGNext)
        tvPreviewPlaceholder = findViewById(R.id.tvPreviewPlaceholder)
        ivPreviewLogo = findViewById(R.id.ivPreviewLogo)
        previewLoading = findViewById(R.id.previewLoading)
        progressBar = findViewById(R.id.progressBar)

        // as? yields null instead of throwing when the service is missing, and safeVibrate then
        // does nothing.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        categoryAdapter = CategoryAdapter(
            onCategoryClick = { index -> selectCategory(index) },
            onCategoryFocus = { _ -> }
        )
        categoryRecycler.apply {
            layoutManager = LinearLayoutManager(this@LiveTVActivity)
            adapter = categoryAdapter
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            isNestedScrollingEnabled = false
        }

        channelAdapter = ChannelAdapter(
            onChannelClick = { stream ->
                playChannelFullscreen(stream)
            },
            onChannelSelected = { stream ->
                selectedChannel = stream

                tvPreviewName.text = stream.name ?: "Unknown"

                pendingJob?.cancel()
                pendingJob = lifecycleScope.launch {
                    // The previous focus's job was cancelled just before, so fast scrolling leaves
                    // only one load running.
                    loadFocusedChannel(this@LiveTVActivity, stream)
                }

                val logoUrl = stream.streamIcon
                if (!logoUrl.isNullOrEmpty()) {
                    val request = coil.request.ImageRequest.Builder(ivPreviewLogo.context)
                        .data(logoUrl)
                        .target(ivPreviewLogo)
                        .crossfade(false)
                        .build()
                    Coil.imageLoader(ivPreviewLogo.context).enqueue(request)
                }

                resumeJob?.cancel()
                resumeJob = lifecycleScope.launch {
                    // 800 ms debounce: scrolling past rows faster than this cancels each pending
                    // preview, so only a channel that keeps focus for 0.8 s starts streaming.
                    delay(800)
                    previewChannel(stream)
                }
            },
            onChannelLongClick = { stream ->
                lifecycleScope.launch {
                    // The favourite toggle runs in a coroutine because the repository calls
                    // suspend.
                    addFavorite(stream)
                }
            }
        )
        channelRecycler.apply {
            layoutManager = LinearLayoutManager(this@LiveTVActivity)
            adapter = channelAdapter
            setHasFixedSize(true)
            setItemViewCacheSize(30)
            isNestedScrollingEnabled = false
        }

        etSearchCategory.addTextChangedListener(LiveCategorySearchWatcher(this))
        etSearchChannel.addTextChangedListener(ChannelSearchWatcher(this))

        // Small buffers for a quick preview start: playback begins after 1 s of media (also 1 s
        // after a rebuffer) and the buffer holds between 2 s and 5 s.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(2000, 5000, 1000, 1000)
            .build()

        player = ExoPlayer.Builder(this)
            .setLoadControl(loadControl)
            .build()
            .apply {
                volume = 0.5f
                addListener(PlayerStateListener(this@LiveTVActivity))
            }
        // The view renders whatever startPreview later loads into this same player.
        previewPlayer.player = player

        previewContainer.isFocusable = true
        previewContainer.isFocusableInTouchMode = true
        // Clicking the preview pane opens the first entry of channels fullscreen, not the focused
        // one; nothing happens when the category is empty.
        previewContainer.setOnClickListener {
            channels.firstOrNull()?.let { playChannelFullscreen(it) }
        }
        previewContainer.setOnKeyListener(PreviewKeyListener(this))

        progressBar.visibility = View.VISIBLE
        // Categories load through LoadCategories while the active user is fetched in a separate
        // coroutine; either may finish first.
        lifecycleScope.launch { LoadCategories(this@LiveTVActivity).run() }

        lifecycleScope.launch(Dispatchers.Main) {
            val user = repository.getActiveUser()
            if (user != null) {
                username = user.username
                password = user.password
            }
        }
    }

    private suspend fun loadCategories() {
        val categoryResult = repository.getLiveCategories()
        val streamResult = repository.getLiveStreams()
        // A failed fetch gives an empty list rather than an error, and the first category is
        // selected only when any exist.
        initialCategories = categoryResult.getOrNull() ?: emptyList()
        categories = initialCategories
        allStreams = streamResult.getOrNull() ?: emptyList()
        progressBar.visibility = View.GONE
        updateCategoryCounts()
        if (categories.isNotEmpty()) {
            selectCategory(0)
        }
    }

    /**
     * A failed fetch returns early and keeps the old streams; only the counts are redrawn, and the
     * visible channel list is not rebuilt.
     */
    private suspend fun silentRefresh() {
        val refreshed = repository.getLiveStreams().getOrNull() ?: return
        allStreams = refreshed
        updateCategoryCounts()
    }

    private suspend fun addFavorite(stream: LiveStream) {
        // A stream without an id cannot be stored, so nothing happens.
        val streamId = stream.streamId ?: return
        // A channel that is already a favourite is taken out again.
        if (repository.getFavorites("live").any { it.streamId == streamId }) repository.removeFavorite(streamId, "live") else
        repository.addFavorite(streamId, "live", stream.name ?: "Channel", stream.streamIcon, stream.categoryId)
        // Redraws the favourites count after either change.
        updateCategoryCounts()
    }

    /**
     * Moves the highlight, then rebuilds channels for the chosen category and clears the channel
     * search; index must be a valid position in categories. Favourites and history are read in a
     * coroutine, so their list appears after this returns, while other categories update at once.
     */
    private fun selectCategory(index: Int) {
        selectedCategoryIndex = index
        val previous = categoryAdapter.selectedIndex
        categoryAdapter.selectedIndex = index
        categoryAdapter.notifyItemChanged(previous)
        categoryAdapter.notifyItemChanged(index)

        // A null id is treated the same as the all-channels id.
        val categoryId = categories[index].categoryId ?: ""
        when (categoryId) {
            "" -> channels = allStreams
            favoritesId -> {
                lifecycleScope.launch {
                    val favoriteIds = repository.getFavorites("live").map { it.streamId }
                    // Only favourites still present in allStreams are shown, e.g. 5 saved
                    // favourites of which one no longer streams give a count of 5 but 4 rows.
                    channels = allStreams.filter { it.streamId in favoriteIds }
                    filteredChannels = channels
                    etSearchChannel.text.clear()
                    channelAdapter.setItems(filteredChannels)
                }
                return
            }
            historyId -> {
                lifecycleScope.launch {
                    val historyIds = repository.getHistory("live").map { it.streamId }
                    channels = allStreams.filter { it.streamId in historyIds }
                    filteredChannels = channels
                    etSearchChannel.text.clear()
                    channelAdapter.setItems(filteredChannels)
                }
                return
            }
            else -> channels = allStreams.filter { it.categoryId == categoryId }
        }
        filteredChannels = channels
        etSearchChannel.text.clear()
        channelAdapter.setItems(filteredChannels)
    }

    // Once the streams are (re)loaded: the counts, then the selected category's channels again.
    internal fun refreshChannels() {
        // The range check covers a category list that has shrunk since the last selection.
        updateCategoryCounts()
        if (selectedCategoryIndex in categories.indices) selectCategory(selectedCategoryIndex)
    }

    /**
     * Runs in a coroutine because the repository reads suspend, so callers return before the
     * counts change; passing the current categories and allStreams also pushes any new lists into
     * the adapter.
     */
    internal fun updateCategoryCounts() {
        lifecycleScope.launch {
            val favoriteCount = repository.getFavorites("live").size
            val historyCount = repository.getHistory("live").size
            categoryAdapter.setData(categories, allStreams, favoriteCount, historyCount)
        }
    }

    private fun previewChannel(stream: LiveStream) {
        // Nothing plays until credentials have loaded; focus before then only updates the name,
        // logo and guide.
        if (username.isEmpty()) return
        val streamId = stream.streamId ?: return
        // The preview always requests the .ts form, e.g. base/live/user/pass/1234.ts, which
        // startPreview plays as a progressive stream.
        val url = "$baseUrl/live/$username/$password/$streamId.ts"
        previewLoading.visibility = View.VISIBLE
        startPreview(url, "ts")
    }

    fun playChannelFullscreen(stream: LiveStream) {
        // The preview is stopped first so it does not keep streaming behind the full player.
        player?.stop()

        val streamId = stream.streamId
        if (streamId == null) {
            Toast.makeText(this, "Invalid channel", Toast.LENGTH_SHORT).show()
            return
        }

        // Before credentials load, the user is fetched and this method is called again; if there
        // is still no user, a toast asks the user to log in.
        if (username.isEmpty()) {
            lifecycleScope.launch {
                val user = repository.getActiveUser()
                if (user != null) {
                    username = user.username
                    password = user.password
                    runOnUiThread { playChannelFullscreen(stream) }
                }
                if (user == null) {
                    Toast.makeText(this@LiveTVActivity, "Please login first", Toast.LENGTH_SHORT).show()
                }
            }

            return
        }
        val url = "$baseUrl/live/$username/$password/$streamId.ts"

        // Cancels the delayed preview and the focus load, so neither starts once the full player
        // opens.
        resumeJob?.cancel()
        pendingJob?.cancel()

        ConnectionPool.prepare()

        val intent = Intent(this, PlayerActivity::class.java).apply {
            putExtra("stream_url", url)
            putExtra("stream_name", stream.name ?: "Channel")
            putExtra("stream_id", streamId)
            putExtra("stream_type", "live")
        }
        startActivity(intent)
        // Recording is launched after the screen starts and does not hold it up.
        lifecycleScope.launch {
            ChannelRecordTask(this@LiveTVActivity, streamId, stream).record()
        }

    }

    /**
     * Reuses the single player: it stops it, swaps in a new source and plays as soon as ready.
     * m3u8 builds an HLS source, and every other extension, including the ts from previewChannel,
     * uses the progressive source. An exception while building only hides the spinner; later
     * playback errors go to the listeners on the player.
     */
    private fun startPreview(url: String, ext: String) {

        try {
            // 8 s connect and read timeouts; redirects between http and https are followed.
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent("ABH IPTV/1.0")
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true)

            val mediaSource = if (ext == "m3u8") {
                HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            } else {
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            }
            player?.let { p ->
                p.stop()
                p.setMediaSource(mediaSource)
                p.prepare()
                p.playWhenReady = true
            }
        } catch (e: Exception) {
            Log.e("LiveTVActivity", "Preview error", e)
            previewLoading.visibility = View.GONE
        }
    }

    /**
     * Fetches the guide with the cache bypassed and writes a now/next line to the preview text.
     * Timestamps are Unix seconds stored as strings; a missing or unparsable one counts as 0.
     */
    internal suspend fun loadNowNext(stream: LiveStream) {
        try {
            val streamId = stream.streamId ?: return

            val result = repository.getEpg(streamId, useCache = false)

            if (result.isSuccess) {
                val listings = result.getOrNull()?.listings ?: emptyList()

                if (listings.isNotEmpty()) {

                    // Listings are in seconds, so the millisecond clock is divided by 1000.
                    val now = System.currentTimeMillis() / 1000

                    val current = listings.firstOrNull { item ->
                        val start = item.startTimestamp?.toLongOrNull() ?: 0L
                        val end = item.stopTimestamp?.toLongOrNull() ?: 0L
                        // The range is inclusive, so a programme ending exactly now still counts
                        // as current; a listing without a usable end has end 0 and never matches.
                        now in start..end
                    }

                    // Takes the first listing in list order that starts after now, e.g. with now
                    // 1000 and starts 900, 1100 and 1200, next is the 1100 one.
                    val next = listings.firstOrNull { item ->
                        val start = item.startTimestamp?.toLongOrNull() ?: 0L
                        start > now
                    }

                    runOnUiThread {
                        // A next programme without a current one still shows only "Now
                        // playing...".
                        val nowNext = when {
                            current != null && next != null ->
                                "Now: ${current.title.decodeBase64Text()}\nNext: ${next.title.decodeBase64Text()}"

                            current != null ->
                                "Now: ${current.title.decodeBase64Text()}"

                            else ->
                                "Now playing..."
                        }

                        tvPreviewEPG.text = nowNext
                    }

                } else {
                    runOnUiThread {
                        tvPreviewEPG.text = "No program info"
                    }
                }
            }

            // A failed fetch shows the unavailable text, while a successful fetch with no listings
            // shows "No program info" instead.
            if (result.isFailure) {
                runOnUiThread {
                    tvPreviewEPG.text = "Program info unavailable"
                }
            }

        } catch (e: Exception) {
            // A fetch cancelled for a newer focus or for playback leaves the text to that one.
            if (e is CancellationException) throw e
            runOnUiThread {
                tvPreviewEPG.text = "Program info unavailable"
            }
        }
    }

    /**
     * Cancels both jobs and the refresh timer, then frees the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        resumeJob?.cancel()
        pendingJob?.cancel()
        handler.removeCallbacks(refreshRunnable)
        player?.release()
    }

    /**
     * Pauses the preview and stops the periodic refresh while hidden; onResume restarts both.
     */
    override fun onPause() {
        super.onPause()
        player?.pause()
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onResume() {
        super.onResume()

        // Counts are redrawn on every return, so favourites or history changed elsewhere show up.
        updateCategoryCounts()

        // Restarts the last focused channel's preview at once, without the focus delay; it is
        // skipped until credentials exist.
        if (username.isNotEmpty()) {
            selectedChannel?.let { stream ->
                resumeJob = lifecycleScope.launch {
                    previewChannel(stream)
                }
            }
        }
        // The first refresh comes a full interval after resuming, not immediately.
        handler.postDelayed(refreshRunnable, refreshIntervalMs)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {

            // Back always closes this screen.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }

            // MENU toggles the focused channel's favourite; the key is consumed whenever a channel
            // has had focus, even one without an id, and otherwise goes on to default handling.
            KeyEvent.KEYCODE_MENU -> {

                val stream = selectedChannel
                val streamId = stream?.streamId

                if (stream != null) {
                    if (streamId != null) {
                        lifecycleScope.launch {
                            addFavorite(stream)
                        }
                    }
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }
}
