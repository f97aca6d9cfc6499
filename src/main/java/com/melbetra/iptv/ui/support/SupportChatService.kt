/*
 * Keeps a hidden WebView on the support page inside a foreground service and turns agent messages
 * found there into notifications. onCreate registers the notification channels, takes a ten-minute
 * partial wake lock and makes a main-thread handler. onStartCommand handles three actions: start
 * posts the ongoing notification, builds the WebView once and schedules a HeartbeatTask; stop
 * cancels that task and stops the service; test posts a sample message notification. After each
 * page load an injected script reports new messages through the JavaScript bridge, and a
 * two-minute keepalive loop renews the wake lock.
 */
package com.melbetra.iptv.ui.support

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.BuildConfig
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.main.MainActivity
import com.melbetra.iptv.ui.main.sideSheetManager
import unnamed.HeartbeatTask

/**
 * Not bindable, because onBind returns null; other components reach it only through start intents
 * and the static instance field.
 */
class SupportChatService : Service() {

    /**
     * Created on the main thread by setupWebView and cleared in onDestroy; being non-null also
     * serves as the already-initialised check in onStartCommand and setupWebView.
     */
    @JvmField var webView: WebView? = null
    /**
     * Held for at most ten minutes at a time; the keepalive loop re-acquires it after it lapses,
     * and onDestroy releases it if it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Main-looper handler that runs HeartbeatTask; it is created in onCreate, which Android always
     * calls before onStartCommand.
     */
    private var handler: Handler? = null
    /**
     * The pending heartbeat runnable, kept so that the stop branch and onDestroy can remove it
     * from the handler queue.
     */
    private var heartbeatTask: HeartbeatTask? = null

    companion object {
        /**
         * Points at the live service between onCreate and onDestroy; the WebView callbacks compare
         * it with this service to stop working once the service is gone.
         */
        @JvmField var instance: SupportChatService? = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // 1️⃣ Create notification channels (Android 8+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating a channel that already exists does not
            // duplicate it.
            val notificationManager = getSystemService(NotificationManager::class.java)

            // Support Chat Status Channel (Low importance)
            val statusChannel = NotificationSetup.chatChannel().apply {
                description = NotificationSetup.chatDescription()
            }
            notificationManager.createNotificationChannel(statusChannel)

            // Support Messages Channel (High importance)
            val messageChannel = NotificationSetup.messagesChannel().apply {
                description = NotificationSetup.messagesDescription()
                enableLights(true)
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(messageChannel)
        }

        // 2️⃣ Acquire a partial wakelock to keep the service running in background
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The timeout makes the lock lapse on its own after ten minutes even if onDestroy never
        // runs.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ABH_IPTV:SupportChatWakeLock").apply {
            acquire(10 * 60 * 1000L /*10 minutes*/)
        }

        // 3️⃣ Initialize handler for heartbeats
        handler = Handler(Looper.getMainLooper())
    }

    // --- JavaScript bridge exposed to the support page ---
    private inner class SupportWebBridge {
        @JavascriptInterface
        fun onAgentMessage(message: String) {
            showSupportMessageNotification(message)
        }

        /**
         * This method and the two below accept the script's calls and do nothing with them, so the
         * script's calls to these names resolve without error.
         */
        @JavascriptInterface
        fun onStatusUpdate(status: String) {}

        @JavascriptInterface
        fun log(msg: String) {}

        @JavascriptInterface
        fun onChatReady() {}
    }

    // --- Notify for a new agent message (only if chat UI is closed) ---
    private fun showSupportMessageNotification(message: String) {
        // ✅ Check if user is in the Support Chat Activity screen
        val isChatOpen = getSharedPreferences("support_prefs", Context.MODE_PRIVATE)
    .getBoolean("chat_open", false)

        // This service reads chat_open but never writes it, so the chat screen has to keep it
        // current; while it is true, the unread count stays unchanged and nothing is posted.
        if (isChatOpen) return // Don't show notification if chat UI is visible

        // --- Increase unread count ---
        val prefs = getSharedPreferences("support_prefs", Context.MODE_PRIVATE)
        // Example: with 2 stored, this stores 3, and both the badge and the notification number
        // show 3; apply writes to disk asynchronously.
        val unread = prefs.getInt("unread_count", 0) + 1
        prefs.edit().putInt("unread_count", unread).apply()

        // --- Update side sheet badge ---
        Handler(Looper.getMainLooper()).post {
            val activity = ABHApplication.getInstance().currentActivity as? MainActivity
            activity?.sideSheetManager?.updateSupportChatBadge(unread, true)
        }

        // --- Create the intent for opening the app ---
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP reuses an
            // existing MainActivity instead of stacking another on top of it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("open_support", true)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every message reuses one PendingIntent and
        // refreshes its extras; from Android 12 a mutability flag such as FLAG_IMMUTABLE must be
        // given.
        val mainPendingIntent = PendingIntent.getActivity(
            this,
            0,
            mainIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // --- Build the notification with sound & vibration ---
        val notification = NotificationCompat.Builder(this, "support_messages_channel")
            .setContentTitle("New Support Message")
            .setContentText(message.take(100)) // Preview
            .setSmallIcon(R.drawable.ic_support)
            .setAutoCancel(true)
            .setContentIntent(mainPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_ALL)
            .setNumber(unread)
            .build()

        val notificationManager = getSystemService(NotificationManager::class.java)
        // Id 1002 differs from the foreground notification's 1001, so a message never replaces the
        // ongoing status notification, while each new message replaces the previous message
        // notification.
        notificationManager.notify(
            1002,
            notification
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, which the system delivers when it restarts a sticky service, matches no
        // branch and only returns START_STICKY.
        when (intent?.action) {
            "com.melbetra.iptv.START_SUPPORT_SERVICE" -> {
                // 1. START FOREGROUND
                val mainIntent = Intent(this, MainActivity::class.java).apply {
                    // Request code 2 keeps this PendingIntent apart from the message
                    // notification's (request code 0), so its "open_support" extra is kept.
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                val mainPendingIntent = PendingIntent.getActivity(
                    this, 2, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val stopIntent = Intent(this, SupportChatService::class.java).apply {
                    action = "com.melbetra.iptv.STOP_SUPPORT_SERVICE"
                }
                // Request code 1 and the STOP action send the Disconnect button back into this
                // method's stop branch.
                val stopPendingIntent = PendingIntent.getService(
                    this, 1, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                val notification = NotificationCompat.Builder(this, "support_chat_channel")
                    .setContentTitle("Support Chat Active")
                    .setContentText("Listening for support messages")
                    .setSmallIcon(R.drawable.ic_support)
                    .setContentIntent(mainPendingIntent)
                    .addAction(R.drawable.ic_close, "Disconnect", stopPendingIntent)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build()

                // After startForegroundService, which SupportChatLauncher uses on API 26+, this
                // call must come quickly, or the system raises an error for the app.
                startForeground(1001, notification)

                // 2. Load the WebView on first start
                if (webView == null) {
                    // Posted to the main looper because a WebView must be created and used on the
                    // main thread; setupWebView checks webView again in case two start commands
                    // queue two posts.
                    Handler(Looper.getMainLooper()).post {
                        setupWebView()
                    }
                }

                // 3. Start heartbeat after 5 seconds
                heartbeatTask = HeartbeatTask(this)
                // HeartbeatTask is given this service and first runs 5000 ms after the start
                // command, on the main looper.
                handler?.postDelayed(heartbeatTask!!, 5000L)
            }

            "com.melbetra.iptv.STOP_SUPPORT_SERVICE" -> {
                // Removing the pending heartbeat before stopSelf keeps the handler from running it
                // after the service has stopped.
                heartbeatTask?.let { handler?.removeCallbacks(it) }
                heartbeatTask = null
                stopSelf()
            }

            "com.melbetra.iptv.TEST_NOTIFICATION" -> {
                showSupportMessageNotification("Test notification - Support system working!")
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        heartbeatTask?.let { handler?.removeCallbacks(it) }
        heartbeatTask = null

        // Ensure WebView destroy runs on main thread
        Handler(Looper.getMainLooper()).post {
            webView?.apply {
                stopLoading()
                // Loading about:blank before destroy ends the page's scripts and timers, including
                // the message polling, before the view is released.
                loadUrl("about:blank")
                destroy()
            }
            webView = null
        }

        // Released only while held, because calling release on a lock that is not held throws.
        wakeLock?.takeIf { it.isHeld }?.release()
        wakeLock = null
    }

    // --- Builds the hidden support WebView and injects the monitoring script ---
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Prevent double initialization if called multiple times
        if (webView != null) return

        @SuppressLint("SetJavaScriptEnabled")
        webView = WebView(this).apply {
            settings.apply {
                // JavaScript and DOM storage are needed by the injected script and by the page's
                // sessionStorage and localStorage.
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                // Lets page media play without a user gesture, since nobody interacts with this
                // hidden view.
                mediaPlaybackRequiresUserGesture = false

                // 🔐 Security Hardening
                allowFileAccess = false
                allowContentAccess = false
                setSupportZoom(false)
                builtInZoomControls = false
                displayZoomControls = false
            }

            webViewClient = object : WebViewClient() {
                // Runs after every page load, including the about:blank load from onDestroy; by
                // then instance is null, so the check returns before anything is injected.
                override fun onPageFinished(view: WebView?, url: String?) {
                    // 🔍 Leak Check: Ensure service is still active
                    if (instance != this@SupportChatService) return

                    // The script uses the bridge object, or console if the bridge is missing.
                    // Every second it compares the count of .message elements and sends the newest
                    // element's text to onAgentMessage when its data-sender is v or absent; if the
                    // count jumps from 3 to 5, only the fifth element is sent. It also starts a
                    // MutationObserver and a one-second poll over wider selectors, copies jwt from
                    // sessionStorage to localStorage, hides chat widgets, retries hiding the chat
                    // window up to 20 times at 300 ms intervals, clicks a launcher after 500 ms,
                    // and finally reports CONNECTED and calls onChatReady.
                    val js = """
                        (function() {
                            const bridge = window['${NotificationSetup.BRIDGE_NAME}'] || console;
                            function postStatus(s){ try { bridge.onStatusUpdate(s); } catch(e){} }
                            function postLog(m){ try { bridge.log(m); } catch(e){} }
                            function logWithTimestamp(message, isError = false) {
                                const ts = new Date().toISOString();
                                const msg = `[${'$'}{ts}] ${'$'}{message}`;
                                if (isError) { console.error(msg); postLog('❌ ERROR: ' + message); }
                                else { console.log(msg); postLog('ℹ️ ' + message); }
                            }
                            postLog('💬 Support Chat WebView onPageFinished -> checking for chat widget');
                            let lastMessageCount = document.querySelectorAll('.message').length;
                            function startMessageMonitoring() {
                                setInterval(() => {
                                    const currentCount = document.querySelectorAll('.message').length;
                                    if (currentCount > lastMessageCount) {
                                        const msgEls = document.querySelectorAll('.message');
                                        const latest = msgEls[currentCount - 1];
                                        if (latest) {
                                            const sender = latest.getAttribute('data-sender') || 'v';
                                            if (sender === 'v') {
                                                try { bridge.onAgentMessage(latest.innerText || ''); } catch (e) {}
                                                logWithTimestamp('💬🔔 New agent message detected - side sheet notified');
                                            }
                                        }
                                        lastMessageCount = currentCount;
                                    }
                                }, 1000);
                            }
                            startMessageMonitoring();
                            function hideOriginalChat(){
                                const selectors = [
                                    '#supportDeskChat','#tawk_chat_window','.floating-chat','.chat-window',
                                    '[id*="chat"]','[class*="chat-box"]','[id*="widget"]','[class*="widget"]',
                                    '[class*="chat"]','[id*="chat"]','.overlay','.popup'
                                ];
                                let hiddenAny = false;
                                for (const s of selectors) {
                                    document.querySelectorAll(s).forEach(el => { el.style.display='none'; hiddenAny = true; });
                                }
                                if (${BuildConfig.DEBUG}) bridge.log('🧹 Hid original chat widget UI (selectors applied) -> hiddenAny=' + hiddenAny);
                            }
                            function fallbackOpenLauncherOnce(){
                                try {
                                    const maybeLaunchers = [
                                        '#supportDeskChat','.customBtn','.floating-chat',
                                        '[onclick*="chat"]','[onclick*="support"]',
                                        '[href*="chat"]','[class*="chat-button"]','[id*="chat-trigger"]'
                                    ];
                                    for (const sel of maybeLaunchers) {
                                        const el = document.querySelector(sel);
                                        if (el) { el.click(); postLog('🔘 Fallback clicked launcher element to trigger window creation'); return true; }
                                    }
                                    if (typeof window.customLiveChat === 'function') { window.customLiveChat(); postLog('🔘 Called customLiveChat() fallback'); return true; }
                                    if (typeof window.openChat === 'function') { window.openChat(); postLog('🔘 Called openChat() fallback'); return true; }
                                    return false;
                                } catch (e) { bridge.log('❌ Fallback launcher click exception: ' + e); return false; }
                            }
                            function injectAuthToken() {
                                const token = sessionStorage.getItem('jwt');
                                if (token === null) return;
                                try {
                                    localStorage.setItem('jwt', token);
                                    postLog('🔐 JWT token injected into localStorage on support page');
                                } catch (e) { postLog('❌ Could not inject JWT token: ' + e); }
                            }
                            function waitForTawkWindowAndHide(retryCount = 0) {
                                const maxRetries = 20;
                                const intervalMs = 300;
                                const altSelectors = [
                                    '#tawk_chat_window', '#supportDeskChat', '.chat-window', '.chat-box', '.floating-chat',
                                    '.chat-box-container', '.chatWidget', '.support-widget', '.support-bot-container', '#tawk-bubble-container'
                                ];
                                let windowEl = altSelectors.find(sel => document.querySelector(sel));
                                if (windowEl) {
                                    document.querySelector(windowEl).style.display = 'none';
                                    if (${BuildConfig.DEBUG}) bridge.log('✅ "Talk to a Specialist" panel hidden (selector: ' + windowEl + ')');
                                    return;
                                }
                                if (retryCount < maxRetries) setTimeout(() => waitForTawkWindowAndHide(retryCount + 1), intervalMs);
                            }
                            function getMessageCount() { return document.querySelectorAll('.message, .chat-message, .tawk-message').length; }
                            function monitorMessages() {
                                let lastCount = getMessageCount();
                                function onMessageAdded(m) {
                                    const text = (m && m.textContent) ? m.textContent.trim() : '';
                                    logWithTimestamp('💬 New message added: ' + text);
                                    try { Android.postMessage('MESSAGE_ADDED|' + text); } catch(e) { bridge.log('❌ Android bridge error: ' + e); }
                                }
                                const observer = new MutationObserver(() => {
                                    const currentCount = getMessageCount();
                                    if (currentCount > lastCount) {
                                        const lastMsg = document.querySelector('.message:last-child, .chat-message:last-child, .tawk-message:last-child');
                                        if (lastMsg) { onMessageAdded(lastMsg); lastCount = currentCount; }
                                    }
                                });
                                const container = document.body;
                                observer.observe(container, { childList: true, subtree: true });
                                const pollInterval = setInterval(() => {
                                    const messages = document.querySelectorAll('.message, .chat-message, .tawk-message');
                                    for (const msg of messages) {
                                        if (msg.dataset.seen === 'true') continue;
                                        onMessageAdded(msg);
                                        msg.dataset.seen = 'true';
                                    }
                                }, 1000);
                                return () => {
                                    clearInterval(pollInterval);
                                    observer.disconnect(); 
                                };
                            }
                            let cleanupFn = null;
                            function setupMessageMonitor() {
                                const container = document.body;
                                if (!container) {
                                    logWithTimestamp('❌ Message container not found - retrying...', true);
                                    setTimeout(setupMessageMonitor, 1000);
                                    return;
                                }
                                const attemptStartMonitoring = () => {
                                    cleanupFn = monitorMessages(); 
                                    logWithTimestamp('🟢 Message monitor initialized');
                                    window._clearSupportIntervals = cleanupFn;
                                };
                                attemptStartMonitoring();
                            }
                            function runAfterContainerCloses() {
                                setupMessageMonitor();
                                injectAuthToken();
                                hideOriginalChat();
                                waitForTawkWindowAndHide();
                                setTimeout(() => { fallbackOpenLauncherOnce(); }, 500);
                                postStatus('CONNECTED');
                                postLog('✅ Support chat initialization sequence executed');
                            }
                            runAfterContainerCloses();
                            bridge.onChatReady();
                        })();
                    """.trimIndent()

                    // In the Kotlin raw string, ${'$'} produces a literal dollar sign for the
                    // JavaScript template literal, and BuildConfig.DEBUG is inlined as the
                    // JavaScript literal true or false.
                    view?.evaluateJavascript(js, null)

                    // 🕒 Periodic keepalive ping & wakelock refresh
                    webView?.postDelayed(object : Runnable {
                        override fun run() {
                            // 🔍 Leak Check: Stop scheduling if service is dead
                            if (instance != this@SupportChatService || webView == null) return

                            webView?.evaluateJavascript("console.log('Support keepalive ping at ${System.currentTimeMillis()}');", null)
                            // Re-acquires only after the ten-minute lock has lapsed, because
                            // acquiring a reference-counted lock that is still held would add
                            // another count to release.
                            if (wakeLock?.isHeld == false) {
                                wakeLock?.acquire(10 * 60 * 1000L)
                            }
                            webView?.postDelayed(this, 2 * 60 * 1000L)
                        }
                    }, 2 * 60 * 1000L)
                }
            }
            // Registered before loadUrl so that the bridge object already exists when the page and
            // the injected script first run.
            addJavascriptInterface(SupportWebBridge(), NotificationSetup.BRIDGE_NAME)
        }
        // Starts loading the support page; the onPageFinished callback above then injects the
        // script.
        webView?.loadUrl(NotificationSetup.SUPPORT_URL)
    }

    // --- Start the service dynamically ---
    object SupportChatLauncher {
        /**
         * On API 26+ it uses startForegroundService, which is why onStartCommand calls
         * startForeground; older versions use a plain startService.
         */
        fun start(context: Context) {
            val intent = Intent(context, SupportChatService::class.java).apply {
                action = "com.melbetra.iptv.START_SUPPORT_SERVICE"
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
