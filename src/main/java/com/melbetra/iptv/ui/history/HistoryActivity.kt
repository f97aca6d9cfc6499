/*
 * Shows the saved watch history as a list, filtered by stream type. loadHistory reads the current
 * streamType, fetches matching entries from the repository in a lifecycle-bound coroutine, and
 * switches between the progress bar, the empty message and the list. The four filter buttons each
 * set streamType, recolour the buttons and reload, so the highlight and the list always come from
 * the same value. The inner adapter draws each entry with a type label, a relative time and an
 * icon. A tap plays the entry, and a long press asks before removing it and then reloads.
 */
package com.melbetra.iptv.ui.history

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.imageLoader
import coil.request.ImageRequest
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.HistoryEntity
import com.melbetra.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.launch
import unnamed.BaseActivity
import unnamed.playHistoryItem

/**
 * HistoryActivity.kt - Watch history screen
 */
class HistoryActivity : BaseActivity() {

    /**
     * These lateinit views are assigned only in onCreate, so calling loadHistory or
     * updateFilterButtons before that would throw UninitializedPropertyAccessException.
     */
    private lateinit var rvHistory: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var btnLive: TextView
    private lateinit var btnMovies: TextView
    private lateinit var btnSeries: TextView
    private lateinit var btnAll: TextView
    private lateinit var btnClear: TextView
    private lateinit var historyAdapter: HistoryAdapter

    val repository by lazy { ABHApplication.instance.repository }
    /**
     * A null value means no filter; the buttons set "live", "vod" or "series". Both loadHistory
     * and updateFilterButtons read this value.
     */
    var streamType: String? = null

    /**
     * The work runs in lifecycleScope, so it is cancelled when the activity is destroyed and
     * cannot touch views afterwards.
     */
    fun loadHistory() {
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            val history = repository.getWatchHistory(streamType)
            progressBar.visibility = View.GONE

            // When the result is empty the adapter keeps its previous items, but the list is
            // hidden, so they are not seen.
            if (history.isEmpty()) {
                tvEmpty.visibility = View.VISIBLE
                rvHistory.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.GONE
                rvHistory.visibility = View.VISIBLE
                // The whole list is replaced and every row is redrawn, because no diff is
                // computed.
                historyAdapter.items = history
                historyAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Exactly one button is highlighted for null, "live", "vod" or "series". Any other value
     * leaves all four inactive.
     */
    private fun updateFilterButtons() {
        val activeColor = Color.parseColor("#1E88E5")
        val inactiveColor = Color.parseColor("#1E2A3A")
        btnAll.setBackgroundColor(if (streamType == null) activeColor else inactiveColor)
        btnLive.setBackgroundColor(if (streamType == "live") activeColor else inactiveColor)
        btnMovies.setBackgroundColor(if (streamType == "vod") activeColor else inactiveColor)
        btnSeries.setBackgroundColor(if (streamType == "series") activeColor else inactiveColor)
    }

    /**
     * The views are bound first, then the adapter and the listeners, and the first load comes
     * last, because it needs all of them in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        rvHistory = findViewById<RecyclerView>(R.id.rvHistory)
        tvEmpty = findViewById<TextView>(R.id.tvEmpty)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        btnLive = findViewById<TextView>(R.id.btnLive)
        btnMovies = findViewById<TextView>(R.id.btnMovies)
        btnSeries = findViewById<TextView>(R.id.btnSeries)
        btnAll = findViewById<TextView>(R.id.btnAll)
        btnClear = findViewById<TextView>(R.id.btnClear)
        // The entry's URL is built for its type on the stored server (PlayHistoryItem).
        historyAdapter = HistoryAdapter({ item ->
            lifecycleScope.launch { playHistoryItem(item) }
        }, { item ->
            AlertDialog.Builder(this)
                .setTitle(R.string.remove_from_history)
                .setMessage("Remove '${item.name}' from history?")
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    lifecycleScope.launch {
                        // The reload runs in the same coroutine after the removal call returns, so
                        // the refreshed list keeps the current filter.
                        repository.removeFromHistory(item.id)
                        Toast.makeText(this@HistoryActivity, "Removed from history", Toast.LENGTH_SHORT).show()
                        loadHistory()
                    }
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
        })
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = historyAdapter
        // Fixed size means adapter changes do not resize the RecyclerView itself. The view cache
        // keeps up to 20 off-screen rows bound for quick reuse.
        rvHistory.setHasFixedSize(true)
        rvHistory.setItemViewCacheSize(20)
        rvHistory.isNestedScrollingEnabled = false

        // All four filter buttons run the same three steps: set the type, recolour the buttons,
        // then reload.
        btnAll.setOnClickListener {
            streamType = null
            updateFilterButtons()
            loadHistory()
        }

        btnLive.setOnClickListener {
            streamType = "live"
            updateFilterButtons()
            loadHistory()
        }

        btnMovies.setOnClickListener {
            streamType = "vod"
            updateFilterButtons()
            loadHistory()
        }

        btnSeries.setOnClickListener {
            streamType = "series"
            updateFilterButtons()
            loadHistory()
        }

        btnClear.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.clear_history)
                .setMessage("Clear all watch history?")
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    lifecycleScope.launch {
                        // clearHistory takes no type, so it is not limited by the active filter.
                        // The reload that follows still uses the current streamType.
                        repository.clearHistory()
                        Toast.makeText(this@HistoryActivity, "History cleared", Toast.LENGTH_SHORT).show()
                        loadHistory()
                    }
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
        }

        // On first launch streamType is null, so "All" is highlighted.
        updateFilterButtons()
        loadHistory()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen directly, and returning true consumes the key. All other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloading on resume picks up entries added while another screen, such as the player, was in
     * front.
     */
    override fun onResume() {
        super.onResume()
        loadHistory()
    }

    inner class HistoryAdapter(
        private val onItemClick: (HistoryEntity) -> Unit,
        private val onItemLongClick: (HistoryEntity) -> Unit
    ) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

        /**
         * loadHistory is the only place this list is replaced.
         */
        var items: List<HistoryEntity> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history, parent, false)
            return HistoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
            val item = items[position]
            holder.nameView.text = item.name
            // Known types get fixed labels, and any other type is uppercased as it is, for example
            // "radio" becomes "RADIO".
            holder.typeView.text = when (item.streamType) {
                "live" -> "LIVE"
                "vod" -> "MOVIE"
                "series" -> "SERIES"
                else -> item.streamType.uppercase()
            }

            // Calculate time ago
            val diff = System.currentTimeMillis() - item.watchedAt
            // The division is integer division. For example, a diff of 150,000 ms gives "2m ago",
            // 7,200,000 ms gives "2h ago", and 90,000,000 ms gives "1d ago". A negative diff,
            // where watchedAt is later than now, shows "Just now".
            holder.timeView.text = when {
                diff < 60_000 -> "Just now"
                diff < 3_600_000 -> "${diff / 60_000}m ago"
                diff < 86_400_000 -> "${diff / 3_600_000}h ago"
                else -> "${diff / 86_400_000}d ago"
            }

            // A null or empty icon falls through to a fallback drawable chosen by type. Otherwise
            // Coil loads the image asynchronously, with the live-TV drawable shown while it loads
            // and if it fails.
            if (!item.icon.isNullOrEmpty()) {
                val loader = holder.iconView.context.imageLoader
                val request = ImageRequest.Builder(holder.iconView.context)
                    .data(item.icon)
                    .target(holder.iconView)
                    .crossfade(true)
                    .placeholder(R.drawable.ic_live_tv)
                    .error(R.drawable.ic_live_tv)
                    .build()
                loader.enqueue(request)
            } else {
                // Unknown types use the live-TV drawable.
                val iconRes = when (item.streamType) {
                    "live" -> R.drawable.ic_live_tv
                    "vod" -> R.drawable.ic_movie
                    "series" -> R.drawable.ic_series
                    else -> R.drawable.ic_live_tv
                }
                // A request still pending from the row's previous entry would paint over this icon.
                holder.iconView.dispose()
                holder.iconView.setImageResource(iconRes)
            }

            // The listeners are set again on every bind, so a recycled row always acts on the item
            // it currently shows.
            holder.itemLayout.apply {
                // Focusable rows let D-pad navigation reach each entry. Touch-mode focus lets a
                // touch also move the highlight.
                isFocusable = true
                isFocusableInTouchMode = true
                setOnClickListener { onItemClick(item) }
                // Returning true consumes the long press, so it does not also fire as a click.
                setOnLongClickListener { 
                    onItemLongClick(item)
                    true
                }
                // The highlight is set on focus gain and cleared to transparent on focus loss, so
                // a recycled row does not keep a stale highlight.
                setOnFocusChangeListener { v, hasFocus ->
                    holder.itemLayout.setBackgroundColor(
                        if (hasFocus) Color.parseColor("#0D2444") else Color.TRANSPARENT
                    )
                }
            }
        }

        override fun getItemCount() = items.size

        /**
         * The child views are looked up once when the holder is created, so binding does not
         * repeat the findViewById calls.
         */
        inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconView: ImageView = itemView.findViewById(R.id.ivIcon)
            val nameView: TextView = itemView.findViewById(R.id.tvName)
            val typeView: TextView = itemView.findViewById(R.id.tvType)
            val timeView: TextView = itemView.findViewById(R.id.tvTime)
            val itemLayout: LinearLayout = itemView.findViewById(R.id.historyItem)
        }
    }
}
