/*
 * Shows a live TV guide: a category list, channel rows with programme blocks laid against a
 * six-hour, half-hour time header, a low-volume preview player and a clock refreshed every minute.
 * onCreate builds the views, the player and the header, then loads categories. Choosing a category
 * loads its channels into a fresh ChannelAdapter, whose rows draw blocks from epgMap keyed by
 * stream id. Focusing a row names the channel and clears the programme panel. Clicking a row or
 * pressing Enter builds a live URL from the stored credentials and opens PlayerActivity, loading
 * the credentials first if they are still empty.
 */
package com.melbetra.iptv.ui.live

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.model.Category
import com.melbetra.iptv.data.model.EPGItem
import com.melbetra.iptv.data.model.LiveStream
import com.melbetra.iptv.ui.player.PlayerActivity
import unnamed.BaseActivity
import unnamed.IPTVRepository
import unnamed.ConnectionPool
import unnamed.PreviewChannel
import unnamed.ChannelEpgLoader
import unnamed.playChannelFullscreenCoroutine
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveTVWithEPGActivity : BaseActivity() {

    /**
     * Resolved on first use from the application object, so nothing touches it until onCreate's
     * coroutines or playStream need it.
     */
    internal val userRepository: IPTVRepository by lazy {
        ABHApplication.instance.repository
    }

    internal lateinit var rvCategories: RecyclerView
    internal lateinit var rvChannelsEPG: RecyclerView
    /**
     * Holds the twelve header TextViews added in onCreate, each 150 px wide for one half hour.
     */
    private lateinit var timeSlots: LinearLayout
    internal lateinit var channelNameView: TextView
    internal lateinit var tvCurrentProgram: TextView
    internal lateinit var tvProgramTime: TextView
    internal lateinit var tvProgramDescription: TextView
    private lateinit var tvCurrentTime: TextView
    internal lateinit var noPreviewView: TextView
    private lateinit var previewPlayer: PlayerView

    /**
     * Nullable so onDestroy can drop it after release; every later use goes through ?. and then
     * does nothing.
     */
    @JvmField internal var player: ExoPlayer? = null

    /**
     * Filled in place by loadCategories, and each CategoryAdapter holds this same list object, so
     * it is cleared and refilled rather than replaced.
     */
    internal val categories = mutableListOf<Category>()
    /**
     * Cleared and refilled by loadChannels; both the EPGAdapter and each ChannelAdapter are given
     * this list object itself.
     */
    internal val channels = mutableListOf<LiveStream>()
    /**
     * Guide rows keyed by stream id; ChannelAdapter looks up streamId ?: 0, so every row without
     * an id reads key 0.
     */
    @JvmField internal val epgMap = mutableMapOf<Int, List<EPGItem>>()
    internal lateinit var categoryAdapter: CategoryAdapter
    internal lateinit var epgAdapter: EPGAdapter

    /**
     * Index into categories, also passed as the initial highlight to each new CategoryAdapter.
     */
    internal var selectedCategoryIndex = 0
    /**
     * Set only by the player listener, once a preview is ready while the screen is visible.
     */
    internal var isPreviewLoaded = false
    /**
     * Set by onResume and cleared by onPause; the player listener reveals the preview only while
     * it is true.
     */
    internal var isActivityVisible = false
    /**
     * Empty until the IO coroutine in onCreate or playStream's fallback fills it; playStream
     * treats an empty username as not yet loaded.
     */
    internal var username = ""
    internal var password = ""
    // Start of the time header (seconds): the half hour the guide begins at.
    private var gridStart = 0L

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Updates the clock and reposts itself every 60 s on the main thread. Ticks count from
     * onCreate and are not aligned to the minute, so the clock can lag by up to a minute.
     */
    private val timeTicker = object : Runnable {
        override fun run() {
            updateCurrentTime()
            handler.postDelayed(this, 60_000)
        }
    }

    private fun updateCurrentTime() {
        // Builds a new formatter on each call: a 12-hour clock with an AM/PM marker in the default
        // locale, e.g. 02:05 PM.
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        tvCurrentTime.text = dateFormat.format(Date())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_tv_epg)

        rvCategories = findViewById(R.id.rvCategories)
        rvChannelsEPG = findViewById(R.id.rvChannelsEPG)
        timeSlots = findViewById(R.id.timeSlots)
        channelNameView = findViewById(R.id.tvChannelName)
        tvCurrentProgram = findViewById(R.id.tvCurrentProgram)
        tvProgramTime = findViewById(R.id.tvProgramTime)
        tvProgramDescription = findViewById(R.id.tvProgramDescription)
        tvCurrentTime = findViewById(R.id.tvCurrentTime)
        noPreviewView = findViewById(R.id.tvNoPreview)
        previewPlayer = findViewById(R.id.previewPlayer)

        updateCurrentTime()

        // Initialize ExoPlayer
        player = ExoPlayer.Builder(this).build().apply {
            // Starts playing as soon as a preview item is prepared, at 30% volume.
            playWhenReady = true
            volume = 0.3f
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // Inside apply, player names the activity field, so this is false once
                    // onDestroy has nulled it. The visibility check keeps a preview that becomes
                    // ready after onPause hidden.
                    if (state == Player.STATE_READY && player?.videoSize != null) {
                        if (isActivityVisible) {
                            noPreviewView.visibility = View.GONE
                            previewPlayer.visibility = View.VISIBLE
                            previewPlayer.useController = false
                            isPreviewLoaded = true
                        }
                    }
                }
            })
        }
        // Ties the view to the player; the view stays as laid out until the listener shows it.
        previewPlayer.player = player

        // Setup time slots
        val calendar = Calendar.getInstance()
        // Rounds down to the half hour, e.g. 14:47:23 becomes 14:30:00. Milliseconds are left in
        // and dropped by the /1000 below.
        calendar.set(Calendar.MINUTE, if (calendar.get(Calendar.MINUTE) < 30) 0 else 30)
        calendar.set(Calendar.SECOND, 0)
        // Kept in seconds to match the guide's start and stop timestamps, which are parsed as
        // seconds.
        gridStart = calendar.timeInMillis / 1000
        val formatter = SimpleDateFormat("hh:mm a", Locale.getDefault())

        // Twelve 30-minute slots cover six hours from gridStart, 1800 px in all.
        repeat(12) {
            val slot = TextView(this).apply {
                // Each slot header is a fixed 150 px, and programme blocks are sized at 5 px per
                // minute to match.
                layoutParams = LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT)
                this.gravity = Gravity.CENTER_VERTICAL
                text = formatter.format(calendar.time)
                setTextColor(Color.parseColor("#9E9E9E"))
                textSize = 11f
                setPadding(12, 0, 12, 0)
            }
            timeSlots.addView(slot)
            // Advances only after formatting, so the first label is gridStart itself.
            calendar.add(Calendar.MINUTE, 30)
        }

        // Setup RecyclerViews
        rvCategories.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvChannelsEPG.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // This first adapter starts with an empty list; loadCategories puts a new one on
        // rvCategories once data arrives.
        categoryAdapter = CategoryAdapter(categories, selectedCategoryIndex, CategorySelectListener(this))
        rvCategories.adapter = categoryAdapter
        // Stays in place until loadChannels sets a ChannelAdapter on the same RecyclerView.
        epgAdapter = EPGAdapter(channels, epgMap, this)
        rvChannelsEPG.adapter = epgAdapter

        // Load data
        lifecycleScope.launch {
            // lifecycleScope runs this on the main thread, so the result can change the lists and
            // views directly.
            loadCategories(this@LiveTVWithEPGActivity)
        }

        // Runs the first tick now; the runnable then reschedules itself.
        handler.post(timeTicker)

        // Load user
        lifecycleScope.launch(Dispatchers.IO) {
            val user = userRepository.getActiveUser()
            user?.let {
                username = it.username
                password = it.password
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker's repost loop.
        handler.removeCallbacks(timeTicker)
        // Releasing and then nulling turns every later player?. call into a no-op.
        player?.release()
        player = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back finishes at once and reports the key as handled, so the default back handling
            // does not also run.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityVisible = false
        // Together with the cleared flag, this keeps a hidden screen from playing or revealing the
        // preview.
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        isActivityVisible = true
        player?.play()
    }

    private suspend fun loadCategories() {
        // Only a successful result is handled; on failure the lists and adapters stay as they
        // were.
        userRepository.getLiveCategories().onSuccess { list ->
            categories.clear()
            categories.addAll(list)
            // Replaces the adapter with one whose click stores the index and loads that category's
            // channels in a new coroutine.
            rvCategories.adapter = CategoryAdapter(categories, selectedCategoryIndex) { index ->
                selectedCategoryIndex = index
                lifecycleScope.launch { loadChannels(index) }
            }
            // loadChannels indexes categories directly, so it is skipped when the list is empty.
            if (categories.isNotEmpty()) {
                loadChannels(selectedCategoryIndex)
            }
        }
    }

    private suspend fun loadChannels(categoryIndex: Int) {
        // A null category id is sent as an empty string.
        val categoryId = categories[categoryIndex].categoryId ?: ""
        userRepository.getLiveStreams(categoryId, false).onSuccess { list ->
            channels.clear()
            // Only a successful result changes the list; on failure the previous channels and
            // adapter stay.
            channels.addAll(list)
            // Replaces the adapter outright, so every row is rebound from the new list and the
            // shared epgMap.
            rvChannelsEPG.adapter = ChannelAdapter(
                channels,
                epgMap,
                { stream -> playStream(stream) },
                { stream ->
                    channelNameView.text = stream.name ?: "Unknown"
                    // Focus shows the channel name and resets the panel; programme details are not
                    // filled in here.
                    clearProgramInfo()
                }
            )
        }
    }

    /**
     * Returns a title unchanged unless it looks like Base64: only Base64 alphabet characters and
     * longer than four. Such a title is decoded as UTF-8 and used, trimmed, only if every
     * character is a letter, digit, whitespace or listed punctuation; otherwise the original
     * stays. For example, "Film" (four characters) and "Late Show" (it has a space) come back
     * unchanged.
     */
    fun decodeTitle(title: String?): String {
        return try {
            // This return leaves the function from inside try, so null or empty gives "No
            // Information" without reaching the catch.
            val safeTitle = if (title.isNullOrEmpty()) return "No Information" else title
            val base64Pattern = Pattern.compile("^[A-Za-z0-9+/=]+$")

            if (!base64Pattern.matcher(safeTitle).matches() || safeTitle.length <= 4) {
                return safeTitle
            }

            val decodedBytes = Base64.decode(safeTitle, Base64.DEFAULT)
            val decodedString = String(decodedBytes, Charsets.UTF_8)

            // Checks the decoded text, so plain words that happen to fit the Base64 alphabet keep
            // their original spelling when they decode to non-text.
            val isReadable = decodedString.all { it.isLetterOrDigit() || it.isWhitespace() || it in ".,!?'-:;&()\"" }

            if (isReadable && decodedString.isNotEmpty()) decodedString.trim() else safeTitle
        } catch (e: Exception) {
            // Base64.decode throws IllegalArgumentException on malformed input such as bad
            // padding; the raw title, or the null fallback, is shown instead.
            title ?: "No Information"
        }
    }

    // ChannelSelectListener: a focused channel is previewed with its programme details.
    internal suspend fun previewChannel(stream: LiveStream) = PreviewChannel(this, stream).run()

    // CategorySelectListener: the guide rows of these channels, from the XMLTV guide or the server.
    internal suspend fun fetchEPGForAllChannels(streams: List<LiveStream>) = ChannelEpgLoader(this, streams).load()

    /**
     * Shows the message as a short toast.
     */
    internal fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resets the three programme fields; the focus callback set in loadChannels calls it each time
     * a row gains focus.
     */
    fun clearProgramInfo() {
        tvCurrentProgram.text = "No Information"
        tvProgramTime.text = ""
        tvProgramDescription.text = ""
    }

    internal fun playStream(stream: LiveStream) {
        // A stream without an id is ignored.
        stream.streamId?.let { streamId ->
            if (username.isNotEmpty()) {
                // Trailing slashes on BASE_URL are trimmed so exactly one slash joins it to the
                // /live/username/password/id.ts path.
                val url = "${ABHApplication.BASE_URL.trimEnd('/')}/live/${username}/${password}/${streamId}.ts"
                ConnectionPool.prepare()
                // Passes the URL, the display name (default "Live TV"), the id and the type "live"
                // as extras.
                val intent = Intent(this@LiveTVWithEPGActivity, PlayerActivity::class.java).apply {
                    putExtra("stream_url", url)
                    putExtra("stream_name", stream.name ?: "Live TV")
                    putExtra("stream_id", streamId)
                    putExtra("stream_type", "live")
                }
                startActivity(intent)

                // Launched after startActivity has been issued.
                lifecycleScope.launch {
                    playChannelFullscreenCoroutine(streamId, stream)
                }
            } else {
                // Credentials not loaded yet: load them, then play
                lifecycleScope.launch {
                    // If there is no active user or the username is empty, nothing plays and no
                    // message is shown.
                    val user = userRepository.getActiveUser()
                    if (user != null && user.username.isNotEmpty()) {
                        username = user.username
                        password = user.password
                        // This recursive call now takes the first branch, because username is no
                        // longer empty.
                        playStream(stream)
                    }
                }
            }
        }
    }

    // Category Adapter
    internal inner class CategoryAdapter(
        private val items: List<Category>,
        private var selectedIndex: Int,
        private val onCategoryClick: (Int) -> Unit
    ) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The single TextView of simple_list_item_1.
             */
            val nameView: TextView = view.findViewById(android.R.id.text1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
            return CategoryViewHolder(view)
        }

        /**
         * Each bind sets the colours and listeners again, because recycled rows keep old ones. The
         * listeners capture position at bind time, and notifyDataSetChanged on each selection
         * rebinds every row.
         */
        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = items[position]
            holder.nameView.text = category.categoryName ?: "Unknown"
            holder.nameView.setTextColor(Color.WHITE)
            holder.nameView.textSize = 12f
            holder.nameView.setPadding(16, 12, 16, 12)

            // The selected row gets the selection colour; the others are transparent.
            holder.itemView.setBackgroundColor(
                if (position == selectedIndex)
                    Color.parseColor("#1B4D6E")
                else
                    Color.TRANSPARENT
            )

            holder.itemView.isFocusable = true
            holder.itemView.setOnClickListener {
                // Stores the new index, redraws all rows so the old highlight clears, then tells
                // the activity.
                selectedIndex = position
                notifyDataSetChanged()
                onCategoryClick(position)
            }

            holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                holder.itemView.setBackgroundColor(
                    when {
                        // The focus colour wins over the selection colour; when focus leaves, a
                        // selected row gets its selection colour back.
                        hasFocus -> Color.parseColor("#2B7A9E")
                        position == selectedIndex -> Color.parseColor("#1B4D6E")
                        else -> Color.TRANSPARENT
                    }
                )
            }

            // Only ACTION_DOWN of centre or Enter selects. Every other key or action returns
            // false, so D-pad navigation stays with the system.
            holder.itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            selectedIndex = position
                            notifyDataSetChanged()
                            onCategoryClick(position)
                            true
                        }

                        else -> false
                    }
                } else false
            }
        }

        override fun getItemCount() = items.size

        // LoadCategories.kt hands over the loaded list (this adapter's own): redraw it and load the
        // selected category's channels.
        fun setCategories(list: List<Category>) {
            notifyDataSetChanged()
            onCategoryClick(selectedIndex)
        }
    }

    // Channel Adapter
    internal inner class ChannelAdapter(
        private val items: List<LiveStream>,
        private val epgMap: Map<Int, List<EPGItem>>,
        @JvmField val onStreamClick: (LiveStream) -> Unit,
        private val onStreamFocus: (LiveStream) -> Unit
    ) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

        inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Views from item_channel_epg.
             */
            val iconView: ImageView = view.findViewById(R.id.ivChannelIcon)
            val nameView: TextView = view.findViewById(R.id.tvChannelName)
            val epgContainer: LinearLayout = view.findViewById(R.id.epgContainer)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_channel_epg, parent, false)
            return ChannelViewHolder(view)
        }

        /**
         * Rebuilds the whole row on each bind: icon, name, guide blocks, colours and listeners.
         */
        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val stream = items[position]
            // A null id maps to 0 for the guide lookup.
            val streamId = stream.streamId ?: 0

            holder.nameView.text = stream.name ?: "Unknown"

            // Load icon
            if (!stream.streamIcon.isNullOrEmpty()) {
                // Coil loads the icon with a crossfade and shows the default icon until it
                // arrives.
                holder.iconView.load(stream.streamIcon) {
                    crossfade(true)
                    placeholder(R.drawable.ic_live_tv)
                }
            } else {
                // Set explicitly so a recycled row does not keep another channel's icon.
                holder.iconView.setImageResource(R.drawable.ic_live_tv)
            }

            // Setup EPG
            val epgContainer = holder.epgContainer
            // Clears blocks from a previous bind before new ones are added.
            epgContainer.removeAllViews()

            val epgItems = epgMap[streamId]
            // In seconds, like gridStart and the parsed guide timestamps.
            val currentTime = System.currentTimeMillis() / 1000

            if (epgItems.isNullOrEmpty()) {
                // With no guide data, four fixed 200 px "No Information" blocks fill the row.
                repeat(4) {
                    val epgBlock = TextView(holder.itemView.context).apply {
                        layoutParams = LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            marginEnd = 2
                        }
                        this.gravity = Gravity.CENTER_VERTICAL
                        setPadding(8, 4, 8, 4)
                        text = "No Information"
                        setTextColor(Color.parseColor("#9E9E9E"))
                        textSize = 11f
                        setBackgroundColor(Color.parseColor("#1B4D6E"))
                    }
                    epgContainer.addView(epgBlock)
                }
            } else {
                val relevantEPG = epgItems.filter { item ->
                    val endTime = item.stopTimestamp?.toLongOrNull() ?: 0L
                    // Keeps programmes that end after the header's first slot starts. A missing or
                    // non-numeric stop timestamp becomes 0, so that item is always dropped. After
                    // filtering, take(4) keeps the first four in list order; nothing here sorts
                    // them.
                    endTime > gridStart
                }.take(4)
                // Tracks the end of the time the row already covers, starting at the header's
                // first slot.
                var shownUntil = gridStart

                relevantEPG.forEach { item ->
                    val startTs = item.startTimestamp?.toLongOrNull() ?: 0L
                    val endTs = item.stopTimestamp?.toLongOrNull() ?: 0L
                    // Blocks are 5 px per minute, the time header's 150 px per half hour, and
                    // start where the programme starts on the header: the part before the first
                    // slot is cut off and a gap in the schedule is left empty.
                    val durationMinutes = ((endTs - maxOf(startTs, shownUntil)) / 60).coerceAtLeast(1)
                    // Example with gridStart G. A programme from G-600 to G+1800 gives
                    // (G+1800-G)/60 = 30 min, so 150 px, and its gap of -50 px is coerced to 0. A
                    // following programme from G+2400 to G+4200 gives 150 px and a 50 px gap.
                    // Integer division truncates, so 89 s counts as one minute, and an item ending
                    // before shownUntil gets the 1-minute minimum of 5 px.
                    val pixelWidth = (durationMinutes * 5).toInt()
                    val gapWidth = ((startTs - shownUntil) / 60 * 5).toInt().coerceAtLeast(0)
                    // maxOf keeps shownUntil from moving back when an item ends before an earlier
                    // one.
                    shownUntil = maxOf(endTs, shownUntil)

                    // Inclusive at both ends, so a programme ending exactly now still counts as
                    // current.
                    val isCurrentProgram = startTs <= currentTime && currentTime <= endTs
                    val decodedTitle = decodeTitle(item.title)

                    val epgBlock = TextView(holder.itemView.context).apply {
                        // 2 px come off the width and go to marginEnd, so block plus margin equals
                        // the computed width and later blocks stay on the header grid; a 1-minute
                        // block is 3 px wide.
                        layoutParams = LinearLayout.LayoutParams(pixelWidth - 2, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            marginStart = gapWidth
                            marginEnd = 2
                        }
                        this.gravity = Gravity.CENTER_VERTICAL
                        setPadding(8, 4, 8, 4)
                        text = decodedTitle
                        setTextColor(Color.WHITE)
                        textSize = 11f
                        // Long titles wrap to two lines, then end with an ellipsis.
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END

                        // The programme airing now gets its own colour.
                        setBackgroundColor(
                            if (isCurrentProgram)
                                Color.parseColor("#1B6D4E")
                            else
                                Color.parseColor("#1B4D6E")
                        )
                    }
                    epgContainer.addView(epgBlock)
                }
            }

            // Alternates the row shade by position parity; it is kept in a val so the focus
            // listener can restore it.
            val backgroundColor = if (position % 2 == 0) "#0D1B2A" else "#0F1F30"
            holder.itemView.setBackgroundColor(Color.parseColor(backgroundColor))

            holder.itemView.isFocusable = true
            // Click and Enter both run the focus callback before the click callback, so the panel
            // updates before playback starts.
            holder.itemView.setOnClickListener {
                onStreamFocus(stream)
                onStreamClick(stream)
            }

            holder.itemView.setOnFocusChangeListener { _, hasFocus ->
                holder.itemView.setBackgroundColor(
                    if (hasFocus)
                        Color.parseColor("#2B4F70")
                    else
                        Color.parseColor(backgroundColor)
                )
                // Gaining focus also calls onStreamFocus, so D-pad movement alone updates the
                // channel name.
                if (hasFocus) {
                    onStreamFocus(stream)
                }
            }

            // Only ACTION_DOWN of centre or Enter acts; every other key or action falls through.
            holder.itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            onStreamFocus(stream)
                            onStreamClick(stream)
                            true
                        }

                        else -> false
                    }
                } else false
            }
        }

        override fun getItemCount() = items.size
    }
}
