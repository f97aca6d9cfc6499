/*
 * Builds the settings screen and wires each of its buttons to an action: favorites export and
 * import through the system document picker, clearing history, favorites and the EPG cache, update
 * checks, logout, and storing an EPG URL in shared preferences. onCreate binds every view and
 * attaches every listener, so the lateinit fields must not be touched before it runs. Long-running
 * work is launched in lifecycleScope and handed to helper coroutines and runnables that receive
 * this activity. Document-picker results come back through onActivityResult, keyed by the two
 * request codes. Import outcomes return through the public show* methods.
 */
package com.melbetra.iptv.ui.settings

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.melbetra.iptv.data.database.FavoriteEntity
import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUpdater
import unnamed.BaseActivity
import unnamed.ClearHistoryCoroutine
import unnamed.DismissDialogOnUi
import unnamed.exportFavoritesToUri
import unnamed.FavoritesCountRunnable
import unnamed.importFavoritesCoroutine
import unnamed.LatestUpdateInfo
import unnamed.loadAccountInfoCoroutine
import unnamed.PerformLogout
import unnamed.SettingsLongClickListener
import unnamed.SettingsStatusRunnable
import unnamed.ToastRunnable
import unnamed.UpdateInfoFetcher
import unnamed.UpdateTransform
import unnamed.clearAndSaveFavoritesCoroutine
import unnamed.saveFavoritesCoroutine
import unnamed.testEpgUrl

class SettingsActivity : BaseActivity() {

    companion object {
        /**
         * Request codes that onActivityResult matches on to tell an export result from an import
         * result; the two values must stay distinct.
         */
        private const val REQ_EXPORT_FAVORITES = 2001
        private const val REQ_IMPORT_FAVORITES = 2002
    }

    /**
     * Public, unlike the button fields; reading any of these before onCreate assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var usernameView: TextView
    lateinit var statusView: TextView
    lateinit var expiryView: TextView
    lateinit var maxConnectionsView: TextView
    lateinit var favoritesCountView: TextView
    private lateinit var tvVersion: TextView
    private lateinit var btnExportFavorites: Button
    private lateinit var btnImportFavorites: Button
    private lateinit var btnClearHistory: Button
    private lateinit var btnClearFavorites: Button
    private lateinit var btnCheckUpdate: Button
    private lateinit var btnWhatsNew: Button
    private lateinit var btnTestNotification: Button
    private lateinit var btnDiagnostics: Button
    private lateinit var btnAbout: Button
    private lateinit var btnLogout: Button
    lateinit var etEpgUrl: EditText
    private lateinit var tvEpgStatus: TextView
    private lateinit var btnSaveEpgUrl: Button
    private lateinit var btnTestEpg: Button
    private lateinit var btnClearEpg: Button
    /**
     * Created in onCreate and cleaned up in onDestroy; nullable so onDestroy and startUpdate can
     * skip it when it was never created.
     */
    private var updater: AppUpdater? = null

    /**
     * Resolved on first use, so the application's repository is not looked up until a favorites
     * action or count needs it.
     */
    val service by lazy { ABHApplication.instance.repository }
    val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        updater = AppUpdater(this)

        usernameView = findViewById(R.id.tvUsername)
        statusView = findViewById(R.id.tvStatus)
        expiryView = findViewById(R.id.tvExpiry)
        maxConnectionsView = findViewById(R.id.tvMaxConnections)
        favoritesCountView = findViewById(R.id.tvFavoritesCount)
        tvVersion = findViewById(R.id.tvVersion)
        btnExportFavorites = findViewById(R.id.btnExportFavorites)
        btnImportFavorites = findViewById(R.id.btnImportFavorites)
        btnClearHistory = findViewById(R.id.btnClearHistory)
        btnClearFavorites = findViewById(R.id.btnClearFavorites)
        btnCheckUpdate = findViewById(R.id.btnCheckUpdate)
        btnWhatsNew = findViewById(R.id.btnWhatsNew)
        btnTestNotification = findViewById(R.id.btnTestNotification)
        btnDiagnostics = findViewById(R.id.btnDiagnostics)
        btnAbout = findViewById(R.id.btnAbout)
        btnLogout = findViewById(R.id.btnLogout)
        etEpgUrl = findViewById(R.id.etEpgUrl)
        tvEpgStatus = findViewById(R.id.tvEpgStatus)
        btnSaveEpgUrl = findViewById(R.id.btnSaveEpgUrl)
        btnTestEpg = findViewById(R.id.btnTestEpg)
        btnClearEpg = findViewById(R.id.btnClearEpg)

        tvVersion.text = "App Version: 1.7.2 (Build 172)"
        tvVersion.setOnLongClickListener(SettingsLongClickListener(this))
        btnDiagnostics.setOnClickListener {
            startActivity(android.content.Intent(this, DiagnosticsActivity::class.java))
        }

        btnExportFavorites.setOnClickListener {
            // The millisecond timestamp gives each export a different suggested name; EXTRA_TITLE
            // is only a suggestion the user can change in the picker.
            val filename = "butter_iptv_favorites_${System.currentTimeMillis()}.json"
            val intent = android.content.Intent(android.content.Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(android.content.Intent.CATEGORY_OPENABLE)
                type = "application/json"
                putExtra(android.content.Intent.EXTRA_TITLE, filename)
            }
            startActivityForResult(intent, REQ_EXPORT_FAVORITES)
        }

        btnImportFavorites.setOnClickListener {
            val intent = android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(android.content.Intent.CATEGORY_OPENABLE)
                type = "application/json"
                // EXTRA_MIME_TYPES widens the picker beyond the single type set above, so
                // plain-text files can also be chosen.
                putExtra(android.content.Intent.EXTRA_MIME_TYPES, arrayOf("application/json", "text/plain"))
            }
            startActivityForResult(intent, REQ_IMPORT_FAVORITES)
        }

        btnClearHistory.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Clear Watch History")
                .setMessage("Remove all recently watched items?")
                .setPositiveButton("Clear") { _, _ -> lifecycleScope.launch { ClearHistoryCoroutine(this@SettingsActivity).run() } }
                .setNegativeButton("Cancel", null)
                .show()
        }

        btnClearFavorites.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Clear Favorites")
                .setMessage("This will remove all items from your favorites. This cannot be undone.")
                .setPositiveButton("Clear All") { _, _ ->
                    lifecycleScope.launch {
                        // The count reload comes after this delete call inside the same coroutine,
                        // so the screen is refreshed only once the delete has been issued.
                        service.deleteAllFavorites()
                        loadFavoritesCount()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        btnCheckUpdate.setOnClickListener {
            // Shown before the coroutine starts and dismissed on both the failure and success
            // paths below, because getOrNull turns any failure into null.
            val dialog = ProgressDialog(this)
            dialog.setTitle("Check for Updates")
            dialog.setMessage("Checking for updates…")
            dialog.setCancelable(true)
            dialog.show()

            lifecycleScope.launch {
                val info = fetchUpdateInfo().getOrNull()
                dialog.dismiss()

                if (info == null) {
                    Toast.makeText(this@SettingsActivity, "Failed to check for updates", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // Worked example: if the installed version code is 172 and the server reports 172,
                // the user gets the "latest version" toast; a reported 173 falls through to the
                // update dialog.
                if (info.latestVersionCode <= com.melbetra.iptv.BuildConfig.VERSION_CODE) {
                    Toast.makeText(this@SettingsActivity, "You have the latest version", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // New version available - show dialog
                runOnUiThread {
                    MaterialAlertDialogBuilder(this@SettingsActivity)
                        .setTitle("Update Available")
                        .setMessage("Version ${info.latestVersion}\n\n${info.releaseNotes}")
                        .setPositiveButton("Update") { _, _ -> startUpdate(info.apkUrl) }
                        .setNegativeButton("Later", null)
                        .show()
                }
            }
        }

        btnWhatsNew.setOnClickListener {
            val releaseNotes = Prefs(this).getReleaseNotes()
            MaterialAlertDialogBuilder(this)
                .setTitle("What's New")
                .setMessage(releaseNotes)
                .setPositiveButton("OK", null)
                .show()
        }

        btnTestNotification.setOnClickListener {
            NotificationHelper.showTestNotification(this)
            Toast.makeText(this, "Test notification sent", Toast.LENGTH_SHORT).show()
        }

        btnLogout.setOnClickListener {
            // Any exception from cancelling notifications is swallowed so that logout still
            // proceeds.
            try {
                cancelAllNotifications()
            } catch (_: Exception) {}

            // Deactivates the stored user, then opens login on a cleared task and finishes.
            lifecycleScope.launch { PerformLogout(this@SettingsActivity).run() }
        }

        btnAbout.setOnClickListener {
            startActivity(android.content.Intent(this, AboutActivity::class.java))
        }

        // Same preferences file and key that saveEpgUrl writes, so both places must change
        // together.
        val prefs = getSharedPreferences("player_prefs", MODE_PRIVATE)
        val currentUrl = prefs.getString("epg_url", "") ?: ""
        etEpgUrl.setText(currentUrl)
        // Mirrors the status logic in saveEpgUrl so the label is correct on first display, before
        // anything is saved.
        tvEpgStatus.text = if (currentUrl.isNotEmpty()) {
            "Status: URL configured ✓"
        } else {
            "Status: Not configured"
        }

        btnSaveEpgUrl.setOnClickListener {
            // The text is trimmed, so a field holding only spaces is saved as an empty string and
            // reported as cleared.
            saveEpgUrl(etEpgUrl.text.toString().trim())
        }
        btnTestEpg.setOnClickListener {
            // This dialog is handed to testEpgUrl; nothing in this activity dismisses it
            // afterwards.
            val dialog = ProgressDialog(this)
            dialog.setMessage("Testing EPG URL…")
            dialog.show()
            lifecycleScope.launch { testEpgUrl(etEpgUrl.text.toString().trim(), this@SettingsActivity, dialog) }
        }

        btnClearEpg.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Clear EPG Data")
                .setMessage("Clear cached EPG data? You can re-download it later.")
                .setPositiveButton("Clear") { _, _ ->
                    EpgDataStore(this).clearCache()
                    Toast.makeText(this, "EPG cache cleared", Toast.LENGTH_SHORT).show()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // Account details and the favorites count are both loaded on every creation, so they
        // refresh after a configuration change recreates the activity.
        lifecycleScope.launch { loadAccountInfoCoroutine(this@SettingsActivity) }
        loadFavoritesCount()
    }

    // Runs the update lookup on the IO dispatcher and wraps the outcome in a Result
    private suspend fun fetchUpdateInfo() = withContext(Dispatchers.IO) {
        // getOrThrow rethrows the fetcher's own failure inside runCatching, so a fetch error and
        // an error from building LatestUpdateInfo both end up as one failed Result.
        runCatching { LatestUpdateInfo(UpdateInfoFetcher().fetch().getOrThrow()) }
    }

    fun startUpdate(apkUrl: String) {
        // Copied into a local so the null check and the calls below see the same instance.
        val updaterRef = updater
        // On a Fire tablet with an updater, the download goes through UpdateTransform with no
        // progress dialog; every other case gets the non-cancelable spinner below.
        if (updaterRef != null && AppUpdater.isFireTablet()) {
            updaterRef.downloadAndInstall(apkUrl, UpdateTransform)
            return
        }

        val dialog = ProgressDialog(this)
        dialog.setTitle("Starting Update")
        dialog.setMessage("Preparing download...")
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setCancelable(false)
        dialog.show()

        // The dialog is passed into DismissDialogOnUi together with this activity, so the download
        // path can close it.
        updaterRef?.downloadAndInstall(apkUrl, DismissDialogOnUi(this, dialog))
    }

    fun loadFavoritesCount() {
        lifecycleScope.launch {
            // The counts below are computed from this single list, so all of them come from the
            // same snapshot.
            val favorites = service.getAllFavorites()

            // Only the exact strings "live", "vod" and "series" are counted. With 5 favorites of
            // types live, live, vod, series and radio, the counts are 2, 1 and 1, while the full
            // list of 5 is still passed on.
            val liveCount = favorites.count { it.streamType == "live" }
            val vodCount = favorites.count { it.streamType == "vod" }
            val seriesCount = favorites.count { it.streamType == "series" }

            runOnUiThread(
                FavoritesCountRunnable(
                    this@SettingsActivity,
                    favorites, liveCount, vodCount, seriesCount
                )
            )
        }
    }

    fun saveEpgUrl(url: String) {
        val prefs = getSharedPreferences("player_prefs", MODE_PRIVATE)
        // apply writes asynchronously. An empty URL is stored as an empty string rather than
        // removed, which the load in onCreate treats as not configured.
        prefs.edit().putString("epg_url", url).apply()

        // Update status
        tvEpgStatus.text = if (url.isNotEmpty()) {
            "Status: URL configured ✓"
        } else {
            "Status: Not configured"
        }

        Toast.makeText(
            this,
            if (url.isNotEmpty()) "EPG URL saved!" else "EPG URL cleared",
            Toast.LENGTH_SHORT
        ).show()
    }

    // The outcomes of a favorites import (ImportFavoritesCoroutine and the coroutines it offers).
    fun showEmptyImportMessage() = ToastRunnable(this, 1).run()

    fun showJsonParseError() = SettingsStatusRunnable(this, 0).run()

    fun showNoFavoritesFound() = ToastRunnable(this, 1).run()

    /**
     * Shows the exception's message text directly in a short toast.
     */
    fun showImportError(e: Exception) {
        Toast.makeText(this, "Import failed: ${e.message}", Toast.LENGTH_SHORT).show()
    }

    /** Merge adds the file's favorites to the stored ones; Replace All keeps only the file's. */
    fun showImportedFavorites(favorites: List<FavoriteEntity>) {
        // The count shown is the number of entries parsed from the file. Merge and Replace All
        // each launch their own coroutine, and Cancel does nothing.
        MaterialAlertDialogBuilder(this)
            .setTitle("Import Favorites")
            .setMessage("Found ${favorites.size} favorites. How would you like to import?")
            .setPositiveButton("Merge") { _, _ -> lifecycleScope.launch { saveFavoritesCoroutine(favorites) } }
            .setNegativeButton("Replace All") { _, _ -> lifecycleScope.launch { clearAndSaveFavoritesCoroutine(favorites) } }
            .setNeutralButton("Cancel", null)
            .show()
    }

    /**
     * Reports the size of the list it is given; it does not query the database.
     */
    fun showFavoritesSaved(favorites: List<FavoriteEntity>) {
        Toast.makeText(this, "Imported ${favorites.size} favorites", Toast.LENGTH_SHORT).show()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or a result with no Intent, is ignored. A result whose Intent has a
        // null data URI is also skipped by the let calls below.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQ_EXPORT_FAVORITES -> data.data?.let { uri ->
                lifecycleScope.launch { exportFavoritesToUri(this@SettingsActivity, uri) }
            }
            REQ_IMPORT_FAVORITES -> data.data?.let { uri ->
                lifecycleScope.launch { importFavoritesCoroutine(uri) }
            }
        }
    }

    /**
     * Clearing the flag and removing every queued callback and message on the updater's handler
     * stops queued work from running against a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        updater?.let {
            it.isDownloading = false
            it.handler.removeCallbacksAndMessages(null)
        }
    }
}
