package com.melbetra.iptv.emulator

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads and manages ROM files from the server.
 * Supports ZIP files — automatically extracts the ROM inside.
 */
class RomManager(private val context: Context) {

    companion object {
        private const val TAG = "RomManager"
        private const val BASE_URL = "https://rom-server.example/apk/games"
        private const val MAX_CACHE_SIZE = 500L * 1024L * 1024L // 500 MB max cache

        // Valid ROM extensions per system
        val ROM_EXTENSIONS = mapOf(
            "nes" to listOf("nes"),
            "snes" to listOf("smc", "sfc", "snes"),
            "genesis" to listOf("md", "bin", "gen", "smd"),
            "gba" to listOf("gba"),
            "n64" to listOf("n64", "z64", "v64"),
            "psx" to listOf("bin", "cue", "iso", "pbp", "chd", "img")
        )
    }

    /**
     * The directory is created on first use; mkdirs failing is ignored and surfaces later as a
     * write error.
     */
    private val romsDir: File by lazy {
        File(context.filesDir, "roms").also { it.mkdirs() }
    }

    // The ROM host is a setting (host_prefs "rom_server_url"), BASE_URL by default.
    private val baseUrl: String
        get() = context.getSharedPreferences("host_prefs", Context.MODE_PRIVATE)
            .getString("rom_server_url", BASE_URL)!!

    private val savesDir: File by lazy {
        File(context.filesDir, "saves").also { it.mkdirs() }
    }

    /**
     * Downloads a ROM into the cache, reporting progress in percent, and returns its local path.
     */
    suspend fun downloadRom(
        systemId: String,
        filename: String,
        onProgress: (Int) -> Unit
    ): String? = withContext(Dispatchers.IO) {
        val systemDir = resolveInside(romsDir, systemId) ?: return@withContext null
        systemDir.mkdirs()
        val isZip = filename.lowercase().endsWith(".zip")

        // Check if already cached
        val cached = getCachedRomPath(systemId, filename)
        // A ZIP request finds its extracted ROM here when the ROM carries the archive's name, so a
        // second download of the same archive is skipped.
        if (cached != null && File(cached).exists()) {
            return@withContext cached
        }

        // Clean old cache if needed before downloading
        cleanCacheIfNeeded()

        val urlStr = "$baseUrl/$systemId/$filename"
        val outFile = resolveInside(systemDir, filename) ?: return@withContext null
        
        try {
            val url = URL(urlStr)
            val conn = url.openConnection()
            conn.connectTimeout = 30000
            conn.readTimeout = 120000 // 2 minutes for reading
            conn.connect()

            // A connection that is not HTTP has no status code, so it is treated as success.
            val responseCode = (conn as? HttpURLConnection)?.responseCode ?: 200
            // Check for HTTP errors (404, 500, etc.)
            if (responseCode != 200) {
                 Log.e(TAG, "HTTP error $responseCode for: $urlStr")
                 return@withContext null
            }
            
            val totalSize = conn.contentLength
            var downloadedSize = 0

            conn.getInputStream().use { input ->
                FileOutputStream(outFile).use { output ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        downloadedSize += bytesRead
                        
                        // A missing or unknown length is reported as -1, so progress is only
                        // reported when the size is known.
                        if (totalSize > 0) {
                            // Multiplying as Long first keeps the percentage from overflowing on
                            // files over about 21 MB; 3 MB of 12 MB gives 25.
                            val progress = (downloadedSize.toLong() * 100 / totalSize).toInt()
                            onProgress(progress)
                        }
                    }
                }
            }
            
            // This is sent even when no size was known, so callers always see completion on
            // success.
            onProgress(100) // Finish progress

            // If it's a ZIP file, extract the ROM inside
            if (isZip) {
                // The archive is deleted whether or not a ROM was found, so only the extracted
                // files stay in the cache.
                val extracted = extractRomFromZip(outFile, systemDir, systemId)
                outFile.delete()

                if (extracted != null) {
                    return@withContext extracted.absolutePath
                } else {
                    Log.e(TAG, "No valid ROM found in zip")
                    return@withContext null
                }
            } else {
                return@withContext outFile.absolutePath
            }
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "ROM not found at: $urlStr")
            // A partial or empty file is removed so a later cache check does not report it as
            // present.
            outFile.delete()
            null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to download ROM from $urlStr: ${e.message}")
            e.printStackTrace()
            outFile.delete() // Cleanup
            null
        }
    }

    /**
     * Get the local path for a cached ROM, handling extraction logic.
     * Handles both direct ROM files and ZIP files by looking for the extracted content.
     */
    fun getCachedRomPath(systemId: String, filename: String): String? {
        val systemDir = resolveInside(romsDir, systemId) ?: return null
        
        // Direct ROM file (not a zip) that already exists
        val file = resolveInside(systemDir, filename) ?: return null
        // A ZIP filename never counts as cached by itself, since the archive is deleted after
        // extraction.
        if (file.exists() && !filename.lowercase().endsWith(".zip")) {
            return file.absolutePath
        }
        
        // ZIP case: Look for extracted content
        if (filename.lowercase().endsWith(".zip")) {
            val baseName = filename.substringBeforeLast('.')
            // Look for a valid ROM file named after baseName in the system directory
            val extractedFile = findExtractedRom(systemDir, baseName, systemId)
            return extractedFile?.absolutePath
        }
        
        return null
    }

    private fun findExtractedRom(systemDir: File, baseName: String, systemId: String): File? {
        if (!systemDir.exists()) return null
        
        val validExtensions = ROM_EXTENSIONS[systemId] ?: return null

        // 1. Try exact match first (fastest)
        for (ext in validExtensions) {
             val candidate = File(systemDir, "$baseName.$ext")
             // Empty files are skipped so a failed extraction is not taken as a cached ROM.
             if (candidate.exists() && candidate.length() > 0) {
                 return candidate
             }
        }

        // 2. Try the same name in another case
        val files = systemDir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                   val ext = file.extension.lowercase()
                   if (validExtensions.contains(ext)) {
                       // File name is the zip name in another case; a name that only starts with
                       // it belongs to another game's ROM.
                       val fname = file.name.substringBeforeLast('.')
                       if (fname.equals(baseName, ignoreCase = true)) {
                           return file
                       }
                   }
                }
            }
        }
        
        return null
    }

    /**
     * Check if a ROM is cached locally and ready to play.
     */
    fun isRomCached(systemId: String, filename: String): Boolean {
        val systemDir = resolveInside(romsDir, systemId) ?: return false
        val file = resolveInside(systemDir, filename) ?: return false
        // Unlike getCachedRomPath, an existing file counts here even when its name ends in ".zip".
        if (file.exists()) return true
        
        if (filename.lowercase().endsWith(".zip")) {
            val baseName = filename.substringBeforeLast('.')
            return findExtractedRom(systemDir, baseName, systemId) != null
        }
        
        return false
    }

    /**
     * Extract the valid ROM file from a ZIP archive based on system type.
     */
    private fun extractRomFromZip(zipFile: File, outputDir: File, systemId: String): File? {
        return try {
            val validExtensions = ROM_EXTENSIONS[systemId] ?: return null
            
            var rom: File? = null
            ZipInputStream(FileInputStream(zipFile)).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    val name = entry.name
                    val extension = name.substringAfterLast(".", "").lowercase()

                    // Every matching entry is extracted, so a cue sheet keeps its data tracks; the
                    // first in archive order is the one returned.
                    if (!entry.isDirectory && validExtensions.contains(extension)) {
                        // Found a ROM; nested folders are flattened into outputDir
                        val fileName = File(name).name
                        // An existing file with the same name is overwritten.
                        val outFile = File(outputDir, fileName)
                        
                        FileOutputStream(outFile).use { fos ->
                            zis.copyTo(fos)
                        }
                        if (rom == null) rom = outFile
                    }
                    zis.closeEntry()
                    entry = zis.nextEntry
                }
            }
            if (rom != null) return rom
            Log.e(TAG, "No valid ROM found in zip. Valid extensions for $systemId: $validExtensions")
            null
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting zip: ${e.message}")
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Get battery save file path for a ROM.
     */
    fun getSavePath(systemId: String, romFilename: String): String {
        val saveDir = File(savesDir, systemId).also { it.mkdirs() }
        // A name with no dot is used whole, so "game" and "game.nes" share one save file.
        val baseName = romFilename.substringBeforeLast('.')
        return File(saveDir, "$baseName.sav").absolutePath
    }

    /**
     * Get save state file path for a ROM.
     */
    fun getSaveStatePath(systemId: String, romFilename: String, slot: Int = 0): String {
        val saveDir = File(savesDir, systemId).also { it.mkdirs() }
        val baseName = romFilename.substringBeforeLast('.')
        return File(saveDir, "$baseName.state$slot").absolutePath
    }
    
    /**
     * Check if a save state exists.
     */
    fun hasSaveState(systemId: String, romFilename: String, slot: Int = 0): Boolean {
        return File(getSaveStatePath(systemId, romFilename, slot)).exists()
    }
    
    /**
     * Get all save state slots that have data.
     */
    fun getSaveStates(systemId: String, romFilename: String): List<Int> {
         val states = mutableListOf<Int>()
        // Only slots 0 through 9 are checked; states saved under higher slot numbers are not
        // listed.
        for (i in 0..9) {
            if (hasSaveState(systemId, romFilename, i)) states.add(i)
        }
        return states
    }

    /**
     * Clean cache if it exceeds MAX_CACHE_SIZE
     */
    private fun cleanCacheIfNeeded() {
        val currentSize = getCacheSize()
        if (currentSize <= MAX_CACHE_SIZE) return

        // Delete files sorted by last modified date (oldest first)
        val files = romsDir.walkTopDown()
            .filter { it.isFile }
            .sortedBy { it.lastModified() }
            .toList()
            
        var freed = 0L
        // Example: with 620 MB cached and a 500 MB limit, the target is 620 - 400 = 220 MB freed,
        // leaving about 400 MB.
        val targetFree = currentSize - (MAX_CACHE_SIZE - (100 * 1024 * 1024)) // Shrink to 100 MB below the limit

        for (file in files) {
            // Files are removed oldest first until enough bytes are freed; a file that fails to
            // delete adds nothing to the total.
            if (freed >= targetFree) break
            val size = file.length()
            if (file.delete()) {
                freed += size
            }
        }
    }

    /**
     * Total size in bytes of all files in the ROM cache.
     */
    fun getCacheSize(): Long {
        return romsDir.walkTopDown()
            .filter { it.isFile }
            .sumOf { it.length() }
    }

    /**
     * Clear all cached ROMs.
     */
    fun clearCache(): Boolean {
        return try {
            // Bottom-up order empties each directory before deleting it; the root is removed too,
            // hence the mkdirs after.
            romsDir.walkBottomUp().forEach { file ->
                file.delete()
            }
            romsDir.mkdirs() // Recreate dir
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clear cache: ${e.message}")
            false
        }
    }
    
    /**
     * Delete a specific ROM.
     */
    fun deleteRom(systemId: String, filename: String): Boolean {
        val systemDir = resolveInside(romsDir, systemId) ?: return false
        val file = resolveInside(systemDir, filename) ?: return false
        return file.delete()
    }

    /**
     * Resolve a child path and return it only if it stays below the given base directory.
     */
    private fun resolveInside(base: File, child: String): File? {
        val file = File(base, child)
        val basePath = base.canonicalPath
        val path = file.canonicalPath
        // The separator suffix keeps a sibling such as "roms2" from passing as inside "roms", and
        // also rejects the base itself, so an empty or "." child yields null.
        return if (path.startsWith(basePath + File.separator)) file else null
    }

    /**
     * Format file size for display.
     */
    fun formatSize(bytes: Long): String {
        return when {
            bytes < 1024 -> "$bytes B"
            // Kilobytes are truncated by integer division, so 1536 bytes shows as "1 KB".
            bytes < 1024 * 1024 -> "${bytes / 1024} KB"
            else -> String.format("%.1f MB", bytes / (1024.0 * 1024.0))
        }
    }

    /**
     * Get the download URL for a ROM.
     */
    fun getDownloadUrl(systemId: String, filename: String): String {
        return "$baseUrl/$systemId/$filename"
    }
}
