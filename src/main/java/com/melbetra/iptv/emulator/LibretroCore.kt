package com.melbetra.iptv.emulator

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import java.io.File

/**
 * Java side of the native libretro front-end (libretro_frontend.so, built by the NDK build):
 * loads a core .so and a ROM, runs frames on its own thread and hands each frame over as a
 * Bitmap. Without the native library it runs in stub mode: the core and ROM files are only
 * checked for presence, and EmulatorActivity shows its stub-mode message instead of starting.
 */
class LibretroCore(private val context: Context) {

    companion object {
        private const val TAG = "LibretroCore"
        private const val FRAME_TIME_MS = 16L // ~60 fps

        private val nativeLoaded: Boolean = try {
            System.loadLibrary("libretro_frontend")
            true
        } catch (e: UnsatisfiedLinkError) {
            Log.w(TAG, "Native front-end not available, running in stub mode: ${e.message}")
            false
        }
    }

    var onVideoFrame: ((Bitmap) -> Unit)? = null
    var onGameLoaded: (() -> Unit)? = null
    var onError: ((String) -> Unit)? = null

    @Volatile private var running = false
    @Volatile private var paused = false
    private var gameLoaded = false
    private var frameThread: Thread? = null
    private var frame: Bitmap? = null

    fun isNativeAvailable(): Boolean = nativeLoaded

    @Synchronized
    fun loadCore(corePath: String): Boolean {
        if (!nativeLoaded) return File(corePath).isFile
        val systemDir = File(context.filesDir, "system").apply { mkdirs() }
        return nativeLoadCore(corePath, systemDir.absolutePath).also {
            if (!it) onError?.invoke("Could not load core: ${File(corePath).name}")
        }
    }

    @Synchronized
    fun loadGame(romPath: String): Boolean {
        if (!nativeLoaded) return File(romPath).isFile
        gameLoaded = nativeLoadGame(romPath)
        if (gameLoaded) onGameLoaded?.invoke()
        return gameLoaded
    }

    fun start() {
        if (!nativeLoaded || !gameLoaded || running) return
        running = true
        paused = false
        frameThread = Thread({
            while (running) {
                val started = System.currentTimeMillis()
                if (!paused) runFrame()?.let { onVideoFrame?.invoke(it) }
                val left = FRAME_TIME_MS - (System.currentTimeMillis() - started)
                if (left > 0) Thread.sleep(left)
            }
        }, "libretro-frames").apply { start() }
    }

    @Synchronized
    private fun runFrame(): Bitmap? {
        nativeRunFrame()
        val width = nativeVideoWidth()
        val height = nativeVideoHeight()
        if (width <= 0 || height <= 0) return null
        val bitmap = frame?.takeIf { it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { frame = it }
        nativeCopyFrame(bitmap)
        return bitmap
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    @Synchronized
    fun reset() {
        if (nativeLoaded && gameLoaded) nativeReset()
    }

    @Synchronized
    fun setButtonMask(port: Int, mask: Int) {
        if (nativeLoaded && gameLoaded) nativeSetButtons(port, mask)
    }

    @Synchronized
    fun saveState(path: String): Boolean = nativeLoaded && gameLoaded && nativeSaveState(path)

    @Synchronized
    fun loadState(path: String): Boolean =
        nativeLoaded && gameLoaded && File(path).isFile && nativeLoadState(path)

    @Synchronized
    fun saveSRAM(path: String): Boolean = nativeLoaded && gameLoaded && nativeSaveSram(path)

    @Synchronized
    fun loadSRAM(path: String): Boolean =
        nativeLoaded && gameLoaded && File(path).isFile && nativeLoadSram(path)

    fun destroy() {
        running = false
        frameThread?.join(500)
        frameThread = null
        synchronized(this) {
            if (nativeLoaded) nativeUnload()
            gameLoaded = false
        }
    }

    private external fun nativeLoadCore(corePath: String, systemDir: String): Boolean
    private external fun nativeLoadGame(romPath: String): Boolean
    private external fun nativeRunFrame()
    private external fun nativeVideoWidth(): Int
    private external fun nativeVideoHeight(): Int
    private external fun nativeCopyFrame(bitmap: Bitmap)
    private external fun nativeSetButtons(port: Int, mask: Int)
    private external fun nativeReset()
    private external fun nativeSaveState(path: String): Boolean
    private external fun nativeLoadState(path: String): Boolean
    private external fun nativeSaveSram(path: String): Boolean
    private external fun nativeLoadSram(path: String): Boolean
    private external fun nativeUnload()
}
