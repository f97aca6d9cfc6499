/*
 * The home screen: it links menu cards and buttons to the other screens, scales views on focus for
 * remote navigation, and starts background work from onCreate. That work loads account info,
 * checks for an app update, preloads content, and restores favorites from a backup file when the
 * saved backup version is older than the installed one. Update state is held in updateAvailable,
 * updateVersion and updateUrl; checkForUpdates sets these fields and resetState clears them, and
 * onResume checks again only while no update is known and no check is running. The unread support
 * count lives in the "support_prefs" preferences and drives the badge and a pulse animation, which
 * onPause stops and onResume restarts. ChatBridge.listener points at this activity from onCreate
 * until onDestroy.
 */
package com.melbetra.iptv.ui.main

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.favorites.FavoritesActivity
import com.melbetra.iptv.ui.history.HistoryActivity
import com.melbetra.iptv.ui.live.LiveTVActivity
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.series.SeriesActivity
import com.melbetra.iptv.ui.settings.SettingsActivity
import com.melbetra.iptv.ui.vod.VODActivity
import com.melbetra.iptv.ui.support.SupportChatService
import unnamed.ChatBridge
import unnamed.ChatBridgeImpl
import unnamed.Changelog
import unnamed.DeviceUtils
import unnamed.FocusScaleListener
import unnamed.AppUpdater
import unnamed.SupportChatFragment
import unnamed.PreloadTask
import unnamed.RestoreFavoritesCoroutine
import unnamed.logoutCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MainActivity : AppCompatActivity() {
    
    /**
     * Created in onCreate; onDestroy stops its download flag and drops its pending handler
     * messages, and the updater button falls back to a new instance while this is null.
     */
    var appUpdater: AppUpdater? = null
    /**
     * These lateinit views are assigned by findViewById in onCreate after setContentView; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var cardLiveTV: LinearLayout
    lateinit var cardMovies: LinearLayout
    lateinit var cardSeries: LinearLayout
    lateinit var btnSettings: LinearLayout
    lateinit var btnFavorites: LinearLayout
    lateinit var btnSupport: LinearLayout
    lateinit var btnUpdater: LinearLayout
    lateinit var btnLogout: LinearLayout
    lateinit var btnLiveEPG: LinearLayout
    lateinit var btnVideoGames: LinearLayout
    lateinit var tvWelcome: TextView
    lateinit var supportBadge: TextView

    // ===== FLAGS =====
    @JvmField var updateAvailable = false

    // ===== UPDATE INFO =====
    @JvmField var updateVersion: String? = null
    @JvmField var updateUrl: String? = null
    // The update check in flight, so that onResume does not start a second one beside it.
    private var updateCheck: Job? = null

    // ===== ANIMATION =====
    lateinit var pulseBlink: Animation
    /**
     * A second instance loaded from the same pulse resource, so the support button runs its own
     * animation object rather than sharing one with btnUpdater.
     */
    lateinit var pulseBlinkSecondary: Animation

    // Repository taken from the application instance on first use
    val repository by lazy {
        // Default lazy is synchronized and reads the application's repository once, on first
        // access from loadUserInfo or performLogout.
        ABHApplication.instance.repository
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main)
        
        // Initialize AppUpdater
        appUpdater = AppUpdater(this)
        
        // Initialize animations
        pulseBlink = AnimationUtils.loadAnimation(this, R.anim.pulse_blink)
        pulseBlinkSecondary = AnimationUtils.loadAnimation(this, R.anim.pulse_blink)
        
        // Find views
        cardLiveTV = findViewById(R.id.cardLiveTV)
        cardMovies = findViewById(R.id.cardMovies)
        cardSeries = findViewById(R.id.cardSeries)
        btnSettings = findViewById(R.id.btnSettings)
        btnFavorites = findViewById(R.id.btnFavorites)
        btnSupport = findViewById(R.id.btnSupport)
        btnUpdater = findViewById(R.id.btnUpdater)
        btnLogout = findViewById(R.id.btnLogout)
        btnLiveEPG = findViewById(R.id.btnLiveEPG)
        btnVideoGames = findViewById(R.id.btnVideoGames)
        tvWelcome = findViewById(R.id.tvWelcome)
        supportBadge = findViewById(R.id.supportBadge)
        
        // Setup listeners
        cardLiveTV.setOnClickListener {
            startActivity(Intent(this, LiveTVActivity::class.java))
        }
        
        cardMovies.setOnClickListener {
            startActivity(Intent(this, VODActivity::class.java))
        }
        
        cardSeries.setOnClickListener {
            startActivity(Intent(this, SeriesActivity::class.java))
        }
        
        btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        
        btnFavorites.setOnClickListener {
            startActivity(Intent(this, FavoritesActivity::class.java))
        }
        // The History screen's only entry
        findViewById<View>(R.id.btnHistory).setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
        }
        
        btnSupport.setOnClickListener {
            openSupportChat()
        }
        
        // A manual check on tap, separate from the automatic checkForUpdates path, so it neither
        // reads nor sets updateAvailable.
        btnUpdater.setOnClickListener {
            (appUpdater ?: AppUpdater(this)).checkForUpdate(this)
        }
        
        btnLogout.setOnClickListener {
            // Only the positive button reaches performLogout; Cancel has a null listener, so it
            // just closes the dialog.
            AlertDialog.Builder(this)
                .setTitle("🚪 Logout")
                .setMessage("Are you sure you want to logout?\n\nYou'll need to login again to access your content.")
                .setPositiveButton("Yes, Logout") { _, _ ->
                    performLogout()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
        
        btnLiveEPG.setOnClickListener {
            // Opens the same screen as cardLiveTV, told apart only by the boolean extra
            // "open_epg".
            startActivity(Intent(this, LiveTVActivity::class.java).apply {
                putExtra("open_epg", true)
            })
        }
        
        // Hidden, and it gets no click or focus listener, so it does nothing.
        btnVideoGames.visibility = View.GONE
        
        // Focus animations
        val focusScale = DeviceUtils.focusScale(this)
        val originalScale = DeviceUtils.baseFocusScale(this)
        
        // TV is tested before tablet, so a device for which both checks return true is labelled
        // "TV".
        val deviceType = when {
            DeviceUtils.isTv(this) -> "TV"
            DeviceUtils.isTablet(this) -> "Tablet"
            else -> "Phone"
        }

        // Device summary is built but not logged
        """
            Device Info:
            - Type: $deviceType
            - isTV: ${DeviceUtils.isTv(this)}
            - isFireTV: ${DeviceUtils.isFireTv()}
            - isTablet: ${DeviceUtils.isTablet(this)}
            - SmallestWidth: ${resources.configuration.smallestScreenWidthDp}dp
            - Orientation: ${if (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) "Landscape" else "Portrait"}
            - FocusAnimations: ${DeviceUtils.focusAnimations(this)}
            - FocusScale: ${DeviceUtils.focusScale(this)}
            - Manufacturer: ${android.os.Build.MANUFACTURER}
            - Model: ${android.os.Build.MODEL}
        """.trimIndent()
        
        // One listener instance serves all nine views below; btnHistory and btnVideoGames are not
        // given it.
        val focusListener = FocusScaleListener(this, focusScale, originalScale)
        cardLiveTV.onFocusChangeListener = focusListener
        cardMovies.onFocusChangeListener = focusListener
        cardSeries.onFocusChangeListener = focusListener
        btnSettings.onFocusChangeListener = focusListener
        btnFavorites.onFocusChangeListener = focusListener
        btnSupport.onFocusChangeListener = focusListener
        btnUpdater.onFocusChangeListener = focusListener
        btnLogout.onFocusChangeListener = focusListener
        btnLiveEPG.onFocusChangeListener = focusListener
        
        // Gives D-pad navigation a starting point on the first card.
        cardLiveTV.requestFocus()
        
        val prefs = getSharedPreferences("support_prefs", MODE_PRIVATE)
        // A missing key reads as 0, so the badge starts hidden.
        val unreadCount = prefs.getInt("unread_count", 0)
        updateSupportBadge(unreadCount)
        
        // openSupportChat reports a zero unread count through this listener, and onDestroy sets it
        // back to null.
        ChatBridge.listener = ChatBridgeImpl(this)
        
        // Load user info from the repository
        lifecycleScope.launch {
            // lifecycleScope runs this on the main thread, so the TextViews can be set after
            // getUserInfo returns; the job is cancelled when the activity is destroyed.
            loadUserInfo()
        }
        
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
        // versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    100
                )
            }
        }
        
        // Starts the chat service only while its static instance is null, so repeated onCreate
        // calls do not start it again.
        if (SupportChatService.instance == null) {
            SupportChatService.SupportChatLauncher.start(this)
        }
        
        // The Job is kept because onResume runs right after onCreate: launched on Main.immediate,
        // checkForUpdates runs until fetchUpdateInfo switches to IO, so the job is still active
        // and onResume skips a second launch.
        updateCheck = lifecycleScope.launch {
            checkForUpdates()
        }
        
        // Preload content from the repository
        lifecycleScope.launch(Dispatchers.IO) {
            preloadTask()
        }
        
        val changelogEntries = Changelog.changelogEntries
        val changelogPrefs = getSharedPreferences("changelog_prefs", MODE_PRIVATE)
        // A fresh install has no stored value and reads 0, so the changelog shows.
        val lastShownVersion = changelogPrefs.getInt("last_version_shown", 0)
        
        // The entry with versionCode 172 is preferred, with the list's last entry as the fallback;
        // with an empty list no dialog appears.
        if (lastShownVersion < 172) {
            val latestEntry = changelogEntries.find { 
                it.versionCode == 172 
            } ?: changelogEntries.lastOrNull()
            
            if (latestEntry != null) {
                val messageBuilder = StringBuilder()
                messageBuilder.append("Version ${latestEntry.version}\n")
                messageBuilder.append("${latestEntry.date}\n\n")
                latestEntry.changes.forEach { change ->
                    messageBuilder.append("$change\n")
                }
                
                // Not cancelable, so only "Awesome!" closes it, and that tap alone stores 172; if
                // the activity ends before the tap, the dialog shows again on the next launch.
                AlertDialog.Builder(this)
                    .setTitle("🎉 What's New!")
                    .setMessage(messageBuilder.toString())
                    .setPositiveButton("Awesome!") { _, _ ->
                        getSharedPreferences("changelog_prefs", MODE_PRIVATE).edit().putInt("last_version_shown", 172).apply()
                    }
                    .setCancelable(false)
                    .show()
            }
        }
        
        val backupFile = File(filesDir, "favorites_auto_backup.json")
        if (backupFile.exists()) {
            val savedBackupVersion = getSharedPreferences("backup_prefs", MODE_PRIVATE)
                .getInt("backup_version", 0)
            val currentVersion = try {
                // Any failure yields 0, which makes the restore condition below false.
                packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: Exception) { 0 }
            
            // Example: a saved version of 150 with an installed version of 172 restores; a saved 0
            // (never written) or a saved value equal to the current one skips the restore.
            if (savedBackupVersion > 0 && savedBackupVersion < currentVersion) {
                lifecycleScope.launch {
                    restoreFavorites()
                }
            }
        }
        
        // Cancels notification id 1002 before opening the chat; onNewIntent does the same when an
        // existing instance gets a new intent.
        if (intent.getBooleanExtra("open_support", false)) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(1002)
            openSupportChat()
        }
    }

    /**
     * The count is cleared in preferences, the bridge and the badge before the dialog opens, so a
     * later onResume reads 0 and starts no pulse.
     */
    fun openSupportChat() {
        val prefs = getSharedPreferences("support_prefs", MODE_PRIVATE)
        prefs.edit().putInt("unread_count", 0).apply()
        ChatBridge.listener?.onUnreadChanged(0)
        updateSupportBadge(0)
        runOnUiThread {
            // Stop animation
            btnSupport.clearAnimation()
        }

        val chatFragment = SupportChatFragment()
        // The fragment is shown as a dialog tagged "SupportChatDialog" in supportFragmentManager.
        chatFragment.show(supportFragmentManager, "SupportChatDialog")
    }

    /**
     * Example: 3 shows "3", 12 shows "9+", and 0 or a negative count hides the badge and stops the
     * pulse; the pulse is started only by onResume.
     */
    fun updateSupportBadge(count: Int) {
        if (count > 0) {
            supportBadge.text = if (count > 9) "9+" else count.toString()
            supportBadge.visibility = View.VISIBLE
        } else {
            supportBadge.visibility = View.GONE
            runOnUiThread {
                // Stop animation
                btnSupport.clearAnimation()
            }
        }
    }

    /**
     * Clearing the handler drops queued updater callbacks so none run after this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        appUpdater?.let {
            it.isDownloading = false
            it.handler.removeCallbacksAndMessages(null)
        }
        ChatBridge.listener = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.getBooleanExtra("open_support", false)) {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(1002)
                openSupportChat()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // While an update is already known, the network check is skipped and only the pulse is
        // restarted, because onPause clears animations. Otherwise the check runs again on every
        // resume that finds none in flight, so the update dialog can reappear each time.
        if (!updateAvailable) {
            if (updateCheck?.isActive != true) updateCheck = lifecycleScope.launch {
                checkForUpdates()
            }
        } else {
            btnUpdater.startAnimation(pulseBlink)
        }

        val prefs = getSharedPreferences("support_prefs", MODE_PRIVATE)
        val count = prefs.getInt("unread_count", 0)
        updateSupportBadge(count)

        // The support pulse restarts on resume only while there are unread messages.
        if (count > 0) {
            runOnUiThread {
                btnSupport.startAnimation(pulseBlinkSecondary)
            }
        }
    }

    /**
     * Animations are cleared here and started again by onResume when there is still something to
     * signal.
     */
    override fun onPause() {
        super.onPause()
        btnUpdater.clearAnimation()
        btnSupport.clearAnimation()
    }
    
    // Load user info from the repository
    private suspend fun loadUserInfo() {
        val result = repository.getUserInfo()
        // getUserInfo returns a Result; success fills the three fields, and failure shows fixed
        // defaults.
        result.onSuccess { response ->
            val username = response.userInfo?.username ?: "Member"
            tvWelcome.text = "👋 Welcome Back, $username!"
            
            // Zero or fewer days shows "Expired".
            val daysLeft = response.getDaysLeft()
            val statusText = if (daysLeft > 0) "📅 $daysLeft days remaining" else "📅 Expired"
            // findViewById returns null when the id is absent, so the safe call skips the text
            // rather than throwing.
            findViewById<TextView>(R.id.tvAccountStatus)?.text = statusText
            
            // A null activeConn shows as "0".
            val connections = response.userInfo?.activeConn ?: "0"
            findViewById<TextView>(R.id.tvConnections)?.text = "📺 $connections connections"
        }.onFailure {
            tvWelcome.text = "👋 Welcome Back, Member!"
            findViewById<TextView>(R.id.tvAccountStatus)?.text = "📅 Expired"
            findViewById<TextView>(R.id.tvConnections)?.text = "📺 0 connections"
        }
    }

    private suspend fun checkForUpdates() {
        // A failed fetch turns into null and is handled like "no update", going to resetState.
        val info = fetchUpdateInfo().getOrNull()
        // Example: a remote versionCode of 175 sets the fields, starts the pulse and opens the
        // dialog; 172 or lower resets the state.
        if (info != null && info.versionCode > 172) {
            updateAvailable = true
            updateVersion = info.versionName
            updateUrl = info.downloadUrl
            btnUpdater.startAnimation(pulseBlink)
            showUpdateDialog(info.versionName, info.downloadUrl)
        } else {
            resetState()
        }
    }

    /**
     * Called from a coroutine launched on Dispatchers.IO, so PreloadTask runs off the main thread.
     */
    private suspend fun preloadTask() {
        PreloadTask(this).run()
    }

    private suspend fun restoreFavorites() {
        RestoreFavoritesCoroutine(this).run()
    }

    /**
     * The logout action goes to whoever started this activity for a result; as nothing does, the
     * stored user is also deactivated here and Login opens in a new task.
     */
    private fun performLogout() {
        Intent().apply {
            putExtra("action", "logout")
            setResult(Activity.RESULT_OK, this)
        }
        lifecycleScope.launch {
            // Logout finishes on the IO dispatcher before Login starts; the clear-task flags
            // remove this screen from the back stack.
            withContext(Dispatchers.IO) { logoutCoroutine(repository) }
            startActivity(Intent(this@MainActivity, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    /**
     * There are two paths: on a Fire tablet a toast reports the outcome, and elsewhere a spinner
     * dialog stays up until the download callback returns, whatever its result.
     */
    fun startUpdate(downloadUrl: String) {
        val currentAppUpdater = appUpdater
        // isFireTablet is checked only when an updater exists; otherwise control goes to the
        // spinner path.
        if (currentAppUpdater != null && AppUpdater.isFireTablet()) { 
             currentAppUpdater.downloadAndInstall(downloadUrl) { success ->
                 runOnUiThread {
                     if (success) {
                         android.widget.Toast.makeText(this, "Update completed! Restart the app.", android.widget.Toast.LENGTH_LONG).show()
                     } else {
                         android.widget.Toast.makeText(this, "Update failed", android.widget.Toast.LENGTH_LONG).show()
                     }
                 }
             }
             return
        }

        // Not cancelable, so only the download callback can close it.
        val progressDialog = ProgressDialog(this).apply {
            setTitle("Starting Update")
            setMessage("Preparing download...")
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(false)
            show()
        }

        appUpdater?.downloadAndInstall(downloadUrl) { _ ->
            runOnUiThread {
                // A finishing activity skips the dismiss call on its dialog.
                if (!isFinishing) {
                    progressDialog.dismiss()
                }
            }
        }
    }
    
    /**
     * "Later" only closes the dialog; updateAvailable stays true, so later resumes just pulse
     * btnUpdater and do not show this dialog again.
     */
    fun showUpdateDialog(version: String, downloadUrl: String) {
        AlertDialog.Builder(this)
            .setTitle("🔄 Update Available!")
            .setMessage("A new version ($version) is available.\n\nCurrent: 1.7.2\n\nWould you like to download and install now?")
            .setPositiveButton("Update Now") { _, _ ->
                startUpdate(downloadUrl)
            }
            .setNegativeButton("Later", null)
            .show()
    }
    
    // Helper methods
    companion object {
        // Fetch update info from the repository on the IO dispatcher
        @JvmStatic
        @JvmName("fetchUpdateInfo")
        suspend fun MainActivity.fetchUpdateInfo() = withContext(Dispatchers.IO) {
            // The extension receiver lets Java call this as a static method named fetchUpdateInfo,
            // and the Result is returned on the caller's dispatcher.
            ABHApplication.instance.repository.getUpdateInfo()
        }
        
        /**
         * Clears all three update fields and stops the updater pulse; the animation change is
         * posted through runOnUiThread.
         */
        fun MainActivity.resetState() {
            updateAvailable = false
            this.updateVersion = null
            this.updateUrl = null
            runOnUiThread {
                btnUpdater.clearAnimation()
            }
        }
    }
}
