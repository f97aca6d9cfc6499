/*
 * Downloads an update package over HTTP into the app's cache and hands it to a delayed install
 * step, reporting status text along the way. downloadAndInstall clears old package files, runs a
 * favorites backup, then calls downloadFile inside an IO coroutine. Progress and results go
 * through postStatus, which posts to a main-looper Handler, so it can be called from the IO
 * thread. The isDownloading flag blocks overlapping downloads and is reset on the main thread once
 * the outcome is known.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ui.main.MainActivity
import java.io.File
import kotlin.Unit
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUpdater(@JvmField val context: Context) {

    /**
     * Bound to the main looper, so status events and the delayed install runnable always run on
     * the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * While true, further downloadAndInstall calls only post a status message; cleared on Main
     * after success, failure or exception.
     */
    var isDownloading = false

    companion object {

        /**
         * Both tests must pass: the manufacturer matches ignoring case, and the model starts with
         * or contains one of the fixed markers.
         */
        fun isFireTablet(): Boolean {
            return Build.MANUFACTURER.equals("Amazon", ignoreCase = true) &&
                   (Build.MODEL.startsWith("AFT") || Build.MODEL.contains("Fire"))
        }

        /**
         * Returns true only on HTTP 200 with no exception. Any other status returns false before
         * the file is opened, and an exception deletes the partial file. The finally block closes
         * the stream and disconnects in every case, including the early return.
         */
        private fun downloadFile(url: String, outputFile: File, onProgress: (Int) -> Unit): Boolean {
            var connection: HttpURLConnection? = null
            var outputStream: FileOutputStream? = null
            return try {
                val urlObj = URL(url)
                connection = urlObj.openConnection() as HttpURLConnection
                connection.connectTimeout = 30_000
                connection.readTimeout = 60_000
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "Orbit-IPTV-Updater")
                val responseCode = connection.responseCode
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e("AppUpdater", "HTTP error: $responseCode")
                    return false
                }
                // contentLength is -1 when the length is unknown, which makes every reported
                // progress -1.
                val fileLength = connection.contentLength
                val inputStream = connection.inputStream
                outputStream = FileOutputStream(outputFile)
                val buffer = ByteArray(8192)
                var bytesRead: Int
                var totalRead: Long = 0
                var lastPostedKB: Long = 0
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    totalRead += bytesRead
                    // Reports once more than 500,000 bytes arrive after the last report. For
                    // example, with a 2,000,000-byte file and full 8192-byte reads, the first
                    // report comes after 62 reads at 507,904 bytes: 100*507904/2000000 = 25 after
                    // integer division.
                    if (totalRead - lastPostedKB > 500_000) {
                        val progress = if (fileLength > 0) (100 * totalRead / fileLength).toInt() else -1
                        lastPostedKB = totalRead
                        onProgress(progress)
                    }
                }
                outputStream.flush()
                true
            } catch (e: Exception) {
                Log.e("AppUpdater", "Download exception", e)
                outputFile.delete()
                false
            } finally {
                try {
                    outputStream?.close()
                    connection?.disconnect()
                } catch (e: Exception) {
                    Log.e("AppUpdater", "Cleanup error", e)
                }
            }
        }
    }

    /**
     * Home's update button: the manual check (manualUpdateCheckCoroutine) offers a newer version or
     * says this build is the latest.
     */
    fun checkForUpdate(activity: Activity) {
        if (activity is MainActivity) activity.lifecycleScope.launch { manualUpdateCheckCoroutine(activity) }
    }

    fun downloadAndInstall(url: String, onComplete: (Boolean) -> Unit) {
        if (isDownloading) {
            postStatus("Download already in progress")
            return
        }
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        isDownloading = true
        // Old package files go first, so stale downloads don't pile up in either cache.
        CacheCleaner.clearOldApks(context)
        val outputDir = context.externalCacheDir ?: context.cacheDir
        val outputFile = File(outputDir, "Orbit_Update.apk")
        if (outputFile.exists()) outputFile.delete()
        postStatus("Backing up favorites...")

        // This scope isn't tied to any lifecycle, so the work outlives the caller. On success,
        // onComplete goes to the install runnable instead of being called here.
        CoroutineScope(Dispatchers.IO).launch {
            // The backup result only picks the status text; the download proceeds either way.
            val favoritesBackedUp = withContext(Dispatchers.IO) {
                DownloadCheckCoroutine.run(this@AppUpdater)
            }
            withContext(Dispatchers.Main) {
                if (favoritesBackedUp) {
                    postStatus("Favorites backed up! Downloading update...")
                } else {
                    postStatus("Downloading update...")
                }
            }
            try {
                val success = downloadFile(url, outputFile) { progress ->
                    if (progress >= 0) postStatus("Downloading update... $progress%")
                }
                withContext(Dispatchers.Main) {
                    isDownloading = false
                    // A file of 10000 bytes or less counts as failure even if downloadFile
                    // returned true.
                    if (success && outputFile.exists() && outputFile.length() > 10000) {
                        val fileSizeMB = outputFile.length() / (1024 * 1024)
                        // Install is posted 500 ms later on the same handler, after this status
                        // message.
                        postStatus("Download complete, installing...")

                        // the last argument selects the runnable's action
                        handler.postDelayed(
                            InstallRunnable(this@AppUpdater, outputFile, onComplete, 5),
                            500
                        )
                    } else {
                        Log.e("AppUpdater", "Download failed or file too small")
                        postStatus("Download failed")
                        onComplete(false)
                    }
                }
            } catch (e: Exception) {
                // Only reached by exceptions outside downloadFile, which catches its own.
                Log.e("AppUpdater", "Download error", e)
                withContext(Dispatchers.Main) {
                    isDownloading = false
                    postStatus("Download failed: ${e.message}")
                    onComplete(false)
                }
            }
        }
    }

    fun postStatus(message: String) {
        // the second argument selects the runnable's action
        handler.post(EventRunnable(this, 20, message))
    }

    object CacheCleaner {
        /**
         * Deletes regular files with an apk extension, ignoring case, from the external cache and
         * then the internal cache. Any exception ends the sweep and is only logged.
         */
        fun clearOldApks(context: Context) {
            try {
                val cacheDir = context.externalCacheDir
                if (cacheDir != null) {
                    cacheDir.listFiles()?.forEach { file ->
                        if (file.isFile && file.extension.equals("apk", ignoreCase = true)) {
                            file.delete()
                        }
                    }
                }
                context.cacheDir?.listFiles()?.forEach { file ->
                    if (file.isFile && file.extension.equals("apk", ignoreCase = true)) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                Log.e("AppUpdater", "Cleanup error", e)
            }
        }
    }
}
