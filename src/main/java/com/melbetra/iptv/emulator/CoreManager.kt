/*
 * Keeps one libretro core library per game system in a "cores" folder under the app's private
 * files directory, and fetches each core on demand as a zip from a host that can be configured.
 * CORE_MAP links each system id to the .so name the core is saved under and the zip name it is
 * fetched as. The availability, path, download and single-delete methods all look up the id there
 * first. A core counts as present only when its .so file exists, so the query methods share no
 * other state and downloadCore returns at once for a core that is already there. downloadCore
 * saves a temporary zip beside the cores, extracts one library from it and then removes the zip.
 */
package com.melbetra.iptv.emulator

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages downloading and extracting libretro cores
 */
class CoreManager(private val context: Context) {
    
    companion object {
        private const val TAG = "CoreManager"
        private const val CORES_URL = "https://downloads.example/apk/games/cores"
        
        // Core definitions per system
        val CORE_MAP = mapOf(
            "nes" to CoreInfo(
                soFilename = "fceumm_libretro_android.so",
                zipFilename = "nes_core.zip",
                bundled = false,
                displayName = "NES"
            ),
            "snes" to CoreInfo(
                soFilename = "snes9x_libretro_android.so",
                zipFilename = "snes_core.zip",
                bundled = false,
                displayName = "SNES"
            ),
            "genesis" to CoreInfo(
                soFilename = "genesis_plus_gx_libretro_android.so",
                zipFilename = "genesis_core.zip",
                bundled = false,
                displayName = "Genesis"
            ),
            "gba" to CoreInfo(
                soFilename = "mgba_libretro_android.so",
                zipFilename = "gba_core.zip",
                bundled = false,
                displayName = "GBA"
            ),
            "n64" to CoreInfo(
                soFilename = "mupen64plus_next_libretro_android.so",
                zipFilename = "n64_core.zip",
                bundled = false,
                displayName = "N64"
            ),
            "psx" to CoreInfo(
                soFilename = "pcsx_rearmed_libretro_android.so",
                zipFilename = "psx_core.zip",
                bundled = false,
                displayName = "PlayStation"
            )
        )
        
        // Supported file extensions per system
        val EXTENSIONS = mapOf(
            "nes" to listOf("nes", "zip"),
            "snes" to listOf("smc", "sfc", "zip"),
            "genesis" to listOf("md", "bin", "gen", "zip"),
            "gba" to listOf("gba", "zip"),
            "n64" to listOf("n64", "z64", "v64", "zip"),
            "psx" to listOf("bin", "cue", "iso", "pbp", "chd")
        )
    }
    
    /**
     * soFilename is both the local file name in coresDir and the entry name searched for inside
     * the zip. zipFilename is the name requested from the host and, with a temp_ prefix, the local
     * download name.
     */
    data class CoreInfo(
        val soFilename: String,
        val zipFilename: String,
        val bundled: Boolean,
        val displayName: String
    )
    
    // The core host is a setting (host_prefs "downloads_url"), CORES_URL by default.
    private val coresUrl: String
        get() = context.getSharedPreferences("host_prefs", Context.MODE_PRIVATE)
            .getString("downloads_url", CORES_URL)!!

    /**
     * Resolved on first access, creating the folder if it is absent so that the exists checks and
     * downloads that follow have a directory to work in.
     */
    private val coresDir: File by lazy {
        File(context.filesDir, "cores").apply { mkdirs() }
    }
    
    /**
     * Check if a core needs to be downloaded
     */
    fun requiresDownload(systemId: String): Boolean {
        // An unknown system id makes isCoreAvailable false, so this reports that a download is
        // needed even though downloadCore would then return false.
        return !isCoreAvailable(systemId)
    }
    
    /**
     * Get the path to a core file if it exists
     */
    fun getCorePath(systemId: String): String? {
        val coreInfo = CORE_MAP[systemId] ?: return null
        val coreFile = File(coresDir, coreInfo.soFilename)
        // Null covers two cases: an unknown system id, and a known system whose core has not been
        // downloaded yet.
        return if (coreFile.exists()) coreFile.absolutePath else null
    }
    
    /**
     * Get core info for a system
     */
    fun getCoreInfo(systemId: String): CoreInfo? {
        return CORE_MAP[systemId]
    }
    
    /**
     * Check if the core file is present in the cores directory
     */
    fun isCoreAvailable(systemId: String): Boolean {
        val coreInfo = CORE_MAP[systemId] ?: return false
        
        val coreFile = File(coresDir, coreInfo.soFilename)
        return coreFile.exists()
    }
    
    /**
     * Download and extract a core
     * @param systemId System ID (e.g. nes, snes, genesis)
     * @param onProgress Progress callback (0-100)
     * @return true if successful
     */
    suspend fun downloadCore(
        systemId: String,
        onProgress: (Int) -> Unit
    ): Boolean = withContext(Dispatchers.IO) {
        val coreInfo = CORE_MAP[systemId]
        if (coreInfo == null) {
            return@withContext false
        }
        
        val coreFile = File(coresDir, coreInfo.soFilename)
        if (coreFile.exists()) {
            return@withContext true
        }
        
        // The temp_ prefix keeps the zip apart from extracted libraries in the same folder. The
        // zip is deleted after extraction, when no library is found, and in the catch block.
        val tempZip = File(coresDir, "temp_${coreInfo.zipFilename}")
        
        try {
            // Download zip
            val url = URL("$coresUrl/${coreInfo.zipFilename}")
            Log.d(TAG, "Downloading core: ${url.toString()}")
            
            val connection = url.openConnection()
            // Both timeouts are in milliseconds, giving 30 s to connect and 60 s for each read.
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            connection.connect()
            
            // URLConnection gives -1 when the server sends no length. In that case the loop
            // reports no intermediate progress, and only the final 100 is sent.
            val totalSize = connection.contentLength
            
            connection.getInputStream().use { input ->
                FileOutputStream(tempZip).use { output ->
                    val buffer = ByteArray(8192)
                    var downloaded = 0
                    var bytesRead: Int
                    
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        downloaded += bytesRead
                        
                        if (totalSize > 0) {
                            // Whole-number percentage of bytes received so far. For example,
                            // 200_000 of 400_000 bytes gives 20_000_000 / 400_000 = 50.
                            val progress = (downloaded * 100 / totalSize).toInt()
                            onProgress(progress)
                        }
                    }
                }
            }
            
            Log.d(TAG, "Downloaded ${tempZip.length()} bytes")
            // Sent even when the length was unknown, marking the end of the download before
            // extraction starts.
            onProgress(100)
            
            // Extract .so file
            var found = false
            // Entries are read in zip order and the loop breaks on the first library that
            // qualifies, so at most one entry is written to coreFile.
            ZipInputStream(tempZip.inputStream()).use { zipInput ->
                var entry = zipInput.nextEntry
                while (entry != null) {
                    // An exact match is an entry named soFilename or one ending in it after a
                    // folder separator, such as cores/mgba_libretro_android.so for gba.
                    if (entry.name.endsWith(".so")) {
                        // Check if this is the correct core
                        if (entry.name == coreInfo.soFilename || 
                            entry.name.endsWith("/${coreInfo.soFilename}")) {
                            
                            // copyTo reads only the current entry's bytes from the ZipInputStream,
                            // so the output holds just this library.
                            FileOutputStream(coreFile).use { out ->
                                zipInput.copyTo(out)
                            }
                            
                            // Make executable
                            coreFile.setExecutable(true)
                            found = true
                            Log.d(TAG, "Extracted core: ${coreFile.absolutePath}")
                            break
                        } else if (entry.name.endsWith("_libretro_android.so")) {
                            // Fallback: take any libretro core when the name doesn't match exactly
                            FileOutputStream(coreFile).use { out ->
                                zipInput.copyTo(out)
                            }
                            coreFile.setExecutable(true)
                            found = true
                            Log.d(TAG, "Extracted core (fallback): ${coreFile.absolutePath}")
                            // Because the scan stops at the first hit, a differently named
                            // libretro core that comes before the exact name in the zip is the one
                            // saved.
                            break
                        }
                    }
                    // Other entries, and .so files matching neither rule, are skipped.
                    zipInput.closeEntry()
                    entry = zipInput.nextEntry
                }
            }
            
            // Clean up
            tempZip.delete()
            
            if (found) {
                Log.d(TAG, "Core downloaded and extracted: ${coreFile.absolutePath}")
                Log.d(TAG, "Core file size: ${coreFile.length()} bytes")
            } else {
                Log.e(TAG, "No .so file found in zip!")
                // Reaching this point means the zip is already gone and no core file was written.
                return@withContext false
            }
            
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to download/extract core: ${e.message}")
            e.printStackTrace()
            tempZip.delete()
            coreFile.delete()
            false
        }
    }
    
    /**
     * Delete a downloaded core
     */
    fun deleteCore(systemId: String): Boolean {
        val coreInfo = CORE_MAP[systemId] ?: return false
        
        val coreFile = File(coresDir, coreInfo.soFilename)
        // Returns false for an unknown id and also for a core that was never downloaded.
        return coreFile.delete()
    }
    
    /**
     * Delete all downloaded cores
     */
    fun deleteAllCores(): Boolean {
        return try {
            // Removes every entry in cores, including a leftover temp zip. Individual delete
            // results are ignored, so true only means that no exception was thrown.
            coresDir.listFiles()?.forEach { it.delete() }
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Get download size estimate
     */
    fun getDownloadSize(systemId: String): Long {
        // These are fixed byte estimates per system, not the real zip sizes, and any id outside
        // the list gets 1_000_000.
        return when (systemId) {
            "nes" -> 400_000
            "snes" -> 800_000
            "genesis" -> 600_000
            "gba" -> 900_000
            "n64" -> 2_000_000
            "psx" -> 1_500_000
            else -> 1_000_000
        }
    }
}
