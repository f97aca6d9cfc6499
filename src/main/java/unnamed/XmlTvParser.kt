/*
 * Downloads an XMLTV guide over HTTP, decompressing gzip when needed, and pull-parses it into two
 * shared maps: channel id to display name, and normalised display name to EPGItem programmes.
 * loadEPG runs on the IO dispatcher and hands the stream to parseXml. parseXml clears both maps
 * first, so they hold only the latest feed. Channel elements must precede the programmes that
 * refer to them, since a programme is kept only when its channel id already has a name.
 */
package unnamed

import android.util.Log
import kotlin.Result
import android.util.Xml
import com.melbetra.iptv.data.model.EPGItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.GZIPInputStream

object XmlTvParser {
    /**
     * Keyed by lowercased, trimmed display name rather than channel id, so lookups must normalise
     * names the same way.
     */
    val programmesByChannel = mutableMapOf<String, MutableList<EPGItem>>()
    /**
     * Holds the last display-name seen for each channel id.
     */
    val channelNames = mutableMapOf<String, String>()

    suspend fun loadEPG(epgUrl: String): Result<Boolean> = withContext(Dispatchers.IO) {
        return@withContext try {
            val url = URL(epgUrl)
            val connection = url.openConnection() as HttpURLConnection
            // Both timeouts are in milliseconds: 30 seconds to connect and 2 minutes for a read.
            connection.connectTimeout = 30000
            connection.readTimeout = 120000
            connection.setRequestProperty("User-Agent", "Example-IPTV-EPG/1.0")
            connection.setRequestProperty("Accept-Encoding", "gzip")

            val code = connection.responseCode
            if (code == 200) {
                // Decompresses when the URL ends in .gz or the server reports gzip encoding;
                // otherwise the stream is read as is.
                val inputStream = if (epgUrl.endsWith(".gz") ||
                    connection.contentEncoding?.equals("gzip", ignoreCase = true) == true) {
                    GZIPInputStream(connection.inputStream)
                } else {
                    connection.inputStream
                }

                inputStream.use { parseXml(it) }
                // Disconnect runs only after a full parse; an exception closes the stream, skips
                // it and goes to the catch below.
                connection.disconnect()
                Result.success(true)
            } else {
                // Any status other than 200 returns a failure carrying the code, and the maps keep
                // their previous contents because parseXml never ran.
                Result.failure(Exception("HTTP $code"))
            }
        } catch (e: Exception) {
            Log.e("XMLTVParser", "Error loading EPG", e)
            Result.failure(e)
        }
    }

    private fun parseXml(stream: InputStream) {
        programmesByChannel.clear()
        channelNames.clear()

        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(stream, null)

        var currentChannelId: String? = null
        var eventType = parser.eventType

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    when (parser.name) {
                        "channel" -> currentChannelId = parser.getAttributeValue(null, "id")
                        "display-name" -> {
                            if (currentChannelId != null) {
                                val name = parser.nextText()
                                channelNames[currentChannelId] = name
                                // With several display-name elements, each name gets a key but
                                // channelNames keeps only the last, so programmes land under the
                                // last name's key; a repeated name resets its list to empty.
                                programmesByChannel[name.lowercase().trim()] = mutableListOf()
                            }
                        }
                        "programme" -> {
                            val channelId = parser.getAttributeValue(null, "channel")
                            val startStr = parser.getAttributeValue(null, "start")
                            val stopStr = parser.getAttributeValue(null, "stop")

                            // Programmes lacking a channel or start attribute are passed over
                            // here, and the outer loop then visits their children as ordinary
                            // tags.
                            if (channelId != null && startStr != null) {
                                val channelName = channelNames[channelId]
                                if (channelName != null) {
                                    var title: String? = null
                                    var desc: String? = null
                                    // Depth starts at 1 for the programme itself and reaches 0 on
                                    // its end tag, leaving the parser there for the outer next().
                                    var depth = 1

                                    // nextText() consumes the end tag of title/desc, so only other elements change the depth
                                    while (depth > 0) {
                                        when (parser.next()) {
                                            XmlPullParser.END_TAG -> depth--
                                            XmlPullParser.START_TAG -> {
                                                // Only the first title and desc are kept; a repeat
                                                // counts as an ordinary child so its end tag still
                                                // balances depth.
                                                when (parser.name) {
                                                    "title" -> if (title == null) title = parser.nextText() else depth++
                                                    "desc" -> if (desc == null) desc = parser.nextText() else depth++
                                                    else -> depth++
                                                }
                                            }
                                            // A truncated document ends the loop instead of
                                            // spinning.
                                            XmlPullParser.END_DOCUMENT -> break
                                        }
                                    }

                                    if (title != null) {
                                        val startTime = parseTime(startStr)
                                        // Without a stop attribute the programme is given 3600
                                        // seconds, one hour after its start.
                                        val endTime = if (stopStr != null) parseTime(stopStr) else startTime + 3600

                                        // Times are epoch seconds; multiplying by 1000 gives Date
                                        // milliseconds, formatted in the device's default time
                                        // zone.
                                        val item = EPGItem(
                                            startTime.toString(),
                                            "",
                                            title,
                                            "en",
                                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(startTime * 1000)),
                                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(endTime * 1000)),
                                            desc ?: "",
                                            "",
                                            startTime.toString(),
                                            endTime.toString()
                                        )
                                        programmesByChannel[channelName.lowercase().trim()]?.add(item)
                                    }
                                } else {
                                    // Skip programme content
                                    var depth = 1
                                    // Same depth counting, discarding everything inside a
                                    // programme whose channel has no name yet.
                                    while (depth > 0) {
                                        when (parser.next()) {
                                            XmlPullParser.END_TAG -> depth--
                                            XmlPullParser.START_TAG -> depth++
                                            XmlPullParser.END_DOCUMENT -> break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    // Clearing the id makes any display-name outside a channel ignored.
                    if (parser.name == "channel") currentChannelId = null
                }
            }
            eventType = parser.next()
        }
    }

    private val offsetDateFormat = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)

    /**
     * Returns epoch seconds, or 0 when neither format parses.
     */
    private fun parseTime(str: String): Long {
        return try {
            // Runs of whitespace collapse to one space, so a timestamp with two spaces before
            // +0200 still matches the single space in the pattern.
            val normalized = Pattern.compile("\\s+").matcher(str).replaceAll(" ").trim()
            val date = offsetDateFormat.parse(normalized)
            (date?.time ?: 0L) / 1000
        } catch (e: Exception) {
            try {
                // The fallback keeps the first 14 digits and reads them in the device's default
                // time zone, dropping any offset.
                val short = str.take(14)
                val date = dateFormat.parse(short)
                (date?.time ?: 0L) / 1000
            } catch (e2: Exception) {
                0L
            }
        }
    }
}
