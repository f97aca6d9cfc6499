/*
 * Downloads the update JSON file with a single GET and returns it parsed, wrapped in a Result. A
 * non-200 status becomes a failure whose message is "HTTP" plus the code. SSL exceptions, and any
 * other exception whose message mentions "certificate" or "SSL" in any case, become a failure with
 * the message "SSL_CERT_ERROR"; all other exceptions are returned as they are.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.melbetra.iptv.ABHApplication
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException
import kotlin.Result

class UpdateInfoFetcher {

    suspend fun fetch(): Result<JSONObject> {
        return try {
            // The millisecond timestamp makes each request URL unique, so no cache along the way
            // can serve an older copy of the file.
            // The update file's URL is a setting (host_prefs "updates_url"), the update server's by default.
            val updateUrl = ABHApplication.getInstance().getSharedPreferences("host_prefs", Context.MODE_PRIVATE)
                .getString("updates_url", "https://updates.example/apk/update.json")
            val urlString = "$updateUrl?t=${System.currentTimeMillis()}"
            val connection = URL(urlString).openConnection() as HttpURLConnection

            connection.apply {
                requestMethod = "GET"
                // Connect and read each time out after 10 seconds, surfacing as an exception in
                // the catch below.
                connectTimeout = 10000
                readTimeout = 10000
                useCaches = false
                setRequestProperty("User-Agent", "Player-IPTV/1.7.2")
                setRequestProperty("Accept", "application/json")
                // These headers ask proxies for a fresh copy, matching useCaches = false for the
                // local cache.
                setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                setRequestProperty("Pragma", "no-cache")
            }

            // Reading responseCode sends the request.
            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                return Result.failure(Exception("HTTP $responseCode"))
            }

            // The whole body is read into memory; use closes the reader.
            val response = connection.inputStream.bufferedReader().use { it.readText() }
            connection.disconnect()
            // A body that is not a JSON object throws here and reaches the generic catch.
            Result.success(JSONObject(response))

        } catch (e: SSLException) {
            Log.e("SettingsActivity", "SSL Certificate error", e)
            Result.failure(Exception("SSL_CERT_ERROR"))
        } catch (e: Exception) {
            val message = e.message
            if (message != null && (message.contains("certificate", true) || message.contains("SSL", true))) {
                Result.failure(Exception("SSL_CERT_ERROR"))
            } else {
                Result.failure(e)
            }
        }
    }
}
