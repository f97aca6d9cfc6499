package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.io.File
import kotlin.Unit
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppUpdater(val context: Context) {

    val handler = Handler(Looper.getMainLooper())
    var isDownloading = false

    companion object {

        fun isFireTablet(): Boolean {
            return Build.MANUFACTURER.equals("Amazon", ignoreCase = true) &&
                   (Build.MODEL.startsWith("AFT") || Build.MODEL.contains("Fire"))
        }

        private fun downloadFile(url: String, outputFile: File): Boolean {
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
                    if (totalRead - lastPostedKB > 500_000) {
                        val progress = if (fileLength > 0) (100 * totalRead / fileLength).toInt() else -1
                        lastPostedKB = totalRead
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

    fun downloadAndInstall(url: String, onComplete: (Boolean) -> Unit) {
        if (isDownloading) {
            postStatus("Download already in progress")
            return
        }
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        isDownloading = true
        CacheCleaner.clearOldApks(context)
        val outputDir = context.externalCacheDir ?: context.cacheDir
        val outputFile = File(outputDir, "Orbit_Update.apk")
        if (outputFile.exists()) outputFile.delete()
        postStatus("Backing up favorites...")

        CoroutineScope(Dispatchers.IO).launch {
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
                val success = downloadFile(url, outputFile)
                withContext(Dispatchers.Main) {
                    isDownloading = false
                    if (success && outputFile.exists() && outputFile.length() > 10000) {
                        val fileSizeMB = outputFile.length() / (1024 * 1024)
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
        handler.post {
            // A toast failure is only logged, so it never escapes the callback.
            try {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Log.e("AppUpdater", "Toast error", e)
            }
        }
    }

    object CacheCleaner {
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
