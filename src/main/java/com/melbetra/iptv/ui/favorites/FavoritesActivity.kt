/*
 * Screen that lists saved favorites in a vertical RecyclerView. onCreate binds the views, builds
 * the adapter with click and long-click handlers that receive this activity, and wires the backup
 * button. It then calls loadFavorites, which fetches favorites from the application-wide
 * repository on the lifecycle scope. The result, or a failure, is handed to a runnable posted to
 * the UI thread. Each row shows a favorite's name, a readable stream type and an icon, and gets
 * its own click, long-click, focus and key listeners.
 */
package com.melbetra.iptv.ui.favorites

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.data.database.FavoriteEntity
import kotlinx.coroutines.launch
import unnamed.EntityClickListener
import unnamed.EntityKeyListener
import unnamed.EntityLongClickListener
import unnamed.ErrorRunnable
import unnamed.EventRunnable
import unnamed.FavoriteClickHandler
import unnamed.FavoriteLongClickHandler
import unnamed.IPTVRepository
import unnamed.MultiActionClickListener

class FavoritesActivity : AppCompatActivity() {

    lateinit var rvFavorites: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var emptyView: TextView
    lateinit var btnBackup: Button

    lateinit var favoritesAdapter: FavoritesAdapter

    /**
     * Resolved from the application singleton on first access rather than at construction.
     */
    val repository: IPTVRepository by lazy {
        ABHApplication.instance.repository
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites)

        rvFavorites = findViewById(R.id.rvFavorites)
        emptyView = findViewById(R.id.tvEmpty)
        progressBar = findViewById(R.id.progressBar)
        btnBackup = findViewById(R.id.btnBackup)

        favoritesAdapter = FavoritesAdapter(
            onItemClick = FavoriteClickHandler(this),
            onItemLongClick = FavoriteLongClickHandler(this)
        )

        rvFavorites.layoutManager = LinearLayoutManager(this)
        rvFavorites.adapter = favoritesAdapter
        // Fixed size lets RecyclerView skip measuring itself when items change. The cache keeps up
        // to 20 off-screen rows bound for reuse.
        rvFavorites.setHasFixedSize(true)
        rvFavorites.setItemViewCacheSize(20)
        rvFavorites.setNestedScrollingEnabled(false)

        btnBackup.setOnClickListener(MultiActionClickListener(0, this))

        loadFavorites()
    }

    /**
     * Shows the progress bar, then fetches on lifecycleScope, so the work is cancelled if the
     * activity is destroyed. Success and failure each go to a runnable posted with runOnUiThread.
     */
    fun loadFavorites() {
        progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val favorites = repository.getAllFavorites()
                runOnUiThread(
                    EventRunnable(this@FavoritesActivity, 12, favorites)
                )
            } catch (ex: Exception) {
                // Any repository exception is logged with its stack trace and not rethrown. Only
                // the error runnable follows.
                Log.e("FavoritesActivity", "Error loading favorites", ex)
                runOnUiThread(
                    ErrorRunnable(this@FavoritesActivity, 2)
                )
            }
        }
    }

    fun showToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()

    fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    /**
     * Back is consumed and finishes the activity directly. Every other key falls through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class FavoritesAdapter(
        val onItemClick: FavoriteClickHandler,
        val onItemLongClick: FavoriteLongClickHandler
    ) : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {

        /**
         * Starts empty, so no rows appear until the list is replaced. getItemCount and
         * onBindViewHolder both read it.
         */
        var items: List<FavoriteEntity> = emptyList()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FavoriteViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_favorite, parent, false)
            return FavoriteViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: FavoriteViewHolder,
            position: Int
        ) {
            val favorite = items[position]

            holder.nameText.text = favorite.name

            // Maps stored type codes to labels. Unknown codes are shown unchanged, so "radio"
            // stays "radio".
            val streamTypeText = when (favorite.streamType) {
                "live" -> "Live TV"
                "vod" -> "Movie"
                "series" -> "Series"
                else -> favorite.streamType
            }
            holder.typeText.text = streamTypeText

            // A null or empty icon skips Coil and shows the default drawable. Otherwise the same
            // drawable acts as the placeholder while the image crossfades in.
            if (!favorite.icon.isNullOrEmpty()) {
                val imageLoader = Coil.imageLoader(holder.icon.context)
                val request = ImageRequest.Builder(holder.icon.context)
                    .data(favorite.icon)
                    .target(holder.icon)
                    .crossfade(true)
                    .placeholder(R.drawable.ic_favorites)
                    .build()
                imageLoader.enqueue(request)
            } else {
                holder.icon.setImageResource(R.drawable.ic_favorites)
            }

            // Rows are focusable so D-pad navigation can reach them. The focus listener below
            // copies focus into the selected state.
            holder.itemView.isFocusable = true
            holder.itemView.isFocusableInTouchMode = true

            // Listeners are reset on every bind because views are recycled, so each listener must
            // capture the favorite at this position.
            holder.itemView.setOnClickListener(
                EntityClickListener(this, 0, favorite)
            )

            holder.itemView.setOnLongClickListener(
                EntityLongClickListener(this, favorite)
            )

            holder.itemView.setOnFocusChangeListener(
                View.OnFocusChangeListener { view, hasFocus -> view.isSelected = hasFocus }
            )

            holder.itemView.setOnKeyListener(
                EntityKeyListener(this, favorite, 0)
            )
        }

        override fun getItemCount(): Int = items.size

        inner class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = itemView.findViewById(R.id.ivIcon)
            val nameText: TextView = itemView.findViewById(R.id.tvName)
            val typeText: TextView = itemView.findViewById(R.id.tvType)
        }
    }
}
