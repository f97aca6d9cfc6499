/*
 * Runs one game session from a launch intent: a lifecycle coroutine makes sure an emulator core is
 * present, downloading it with progress if needed, then loads the core and the ROM on the IO
 * dispatcher, restores SRAM and starts the core once both the game and the drawing surface exist.
 * The core hands each video frame back as a bitmap, which is letterboxed onto the SurfaceView. Key
 * and motion events pass through ControllerMapper and reach the core as a button mask for port 0.
 * A dialog menu pauses the core and offers resume, five save-state slots, load, reset and exit.
 * romPath also decides whether onResume resumes the core and whether onPause writes SRAM.
 */
package com.melbetra.iptv.emulator

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity

/**
 * EmulatorActivity.kt
 *
 * Main emulator screen that handles:
 * - Surface for video rendering
 * - Controller input mapping
 * - Core loading and game management
 */
class EmulatorActivity : BaseActivity(), SurfaceHolder.Callback {

    companion object {
        private const val TAG = "EmulatorActivity"

        /**
         * Intent keys: an empty or missing system id makes onCreate finish at once, a missing ROM
         * path makes loadGame download the ROM, the file name keys every save and download path,
         * and the game name falls back to "Game".
         */
        const val EXTRA_SYSTEM_ID = "system_id"
        const val EXTRA_ROM_PATH = "rom_path"
        const val EXTRA_ROM_FILENAME = "rom_filename"
        const val EXTRA_GAME_NAME = "game_name"

        // The dialog callbacks as the listener classes in unnamed/ call them.
        @JvmStatic
        fun resumeAfterSaveDismiss(activity: EmulatorActivity, dialog: DialogInterface) = activity.emulatorCore.resume()

        /**
         * These helpers take the activity as an argument and can still reach its private members
         * because a companion object shares the class's private scope; each resumes, finishes or
         * saves the same way as the inline dialog lambdas further down.
         */
        @JvmStatic
        fun resumeOnExitCancel(activity: EmulatorActivity, dialog: DialogInterface) = activity.emulatorCore.resume()

        @JvmStatic
        fun resumeFromExitDialog(activity: EmulatorActivity, dialog: DialogInterface, which: Int) = activity.emulatorCore.resume()

        /**
         * Both end the session; the stub and error dialogs are built non-cancelable, so their OK
         * button is the only way to leave them.
         */
        @JvmStatic
        fun exitOnStubModeOk(activity: EmulatorActivity, dialog: DialogInterface, which: Int) = activity.finish()

        @JvmStatic
        fun finishOnErrorOk(activity: EmulatorActivity, dialog: DialogInterface, which: Int) = activity.finish()

        /**
         * Mirrors the "Exit Without Saving" button: romPath has to be cleared before finish(),
         * because finishing runs onPause, and onPause writes SRAM whenever romPath is non-null.
         */
        @JvmStatic
        fun exitWithoutSaving(activity: EmulatorActivity, dialog: DialogInterface, which: Int) {
            activity.romPath = null // so onPause saves no SRAM on the way out
            activity.finish()
        }

        /**
         * The indices follow the item order of showGameMenu (0 resume, 1 save, 2 load, 3 reset, 4
         * exit); any other index does nothing.
         */
        @JvmStatic
        fun handleGameMenuSelection(activity: EmulatorActivity, dialog: DialogInterface, which: Int) {
            when (which) {
                0 -> activity.resumeGame()
                1 -> activity.saveState()
                2 -> activity.loadState()
                3 -> activity.resetGame()
                4 -> activity.confirmExit()
            }
        }

        /**
         * The list position is used directly as the slot index, so position 2 writes slot index 2
         * and the toast reads "slot 3"; the core is resumed whether or not the save succeeded.
         */
        @JvmStatic
        fun saveToSlot(activity: EmulatorActivity, dialog: DialogInterface, which: Int) {
            val slotPath = activity.romManager.getSaveStatePath(activity.systemId, activity.romFilename, which)
            if (activity.emulatorCore.saveState(slotPath)) {
                Toast.makeText(activity, "Saved to slot ${which + 1}", Toast.LENGTH_SHORT).show()
            }
            activity.emulatorCore.resume()
        }

        @JvmStatic
        fun showMessage(activity: EmulatorActivity, message: String) =
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    // Views
    private lateinit var surfaceView: SurfaceView
    /**
     * Made visible by showLoading for each loading step and hidden once the game starts or an
     * error dialog appears.
     */
    private lateinit var loadingOverlay: FrameLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var tvLoadingStatus: TextView

    // Components
    private lateinit var emulatorCore: LibretroCore
    /**
     * All four are assigned in initEmulator, which onCreate runs before it validates the intent,
     * so onPause and onDestroy still find them set even when onCreate finishes early.
     */
    private lateinit var controllerMapper: ControllerMapper
    private lateinit var coreManager: CoreManager
    private lateinit var romManager: RomManager

    // State
    private var systemId: String = ""
    /**
     * Null until a ROM path is known, either from the intent or after a download; also cleared on
     * purpose to skip the SRAM write on exit.
     */
    private var romPath: String? = null
    private var romFilename: String = ""
    private var gameName: String = ""
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; while it is null, renderFrame draws
     * nothing and loadGame leaves starting the core to surfaceCreated.
     */
    private var surfaceHolder: SurfaceHolder? = null
    private var isRendering = false
    /**
     * Set only after the ROM and SRAM are loaded, so that a surface created later in the session
     * knows it may start the core.
     */
    private var isGameLoaded = false

    // Video rendering
    private val renderPaint = Paint().apply {
        // Filtering smooths the bitmap when a small frame is scaled up to the screen size.
        isFilterBitmap = true
        isAntiAlias = false
    }

    // ========================================================================
    // LIFECYCLE
    // ========================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on during gameplay
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hide status bar for immersive experience
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )

        // The window flags above are set before the layout is inflated, so the first layout pass
        // already runs fullscreen.
        setContentView(R.layout.activity_emulator)

        // Initialize views
        initViews()

        // Initialize components
        initEmulator()

        // Get game data from intent
        systemId = intent.getStringExtra(EXTRA_SYSTEM_ID) ?: ""
        romPath = intent.getStringExtra(EXTRA_ROM_PATH)
        romFilename = intent.getStringExtra(EXTRA_ROM_FILENAME) ?: ""
        gameName = intent.getStringExtra(EXTRA_GAME_NAME) ?: "Game"

        // The components exist by this point, so the onPause and onDestroy calls that follow
        // finish() have a core to pause and destroy.
        if (systemId.isEmpty()) {
            Toast.makeText(this, "Invalid game data", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Start loading the game
        loadGame()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when a surface exists and a ROM path is known.
        if (surfaceHolder != null && romPath != null) {
            emulatorCore.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses on every trip to the background, then writes SRAM to the path built from systemId
        // and romFilename whenever romPath is set.
        emulatorCore.pause()

        // Auto-save SRAM
        if (romPath != null) {
            val savePath = romManager.getSavePath(systemId, romFilename)
            emulatorCore.saveSRAM(savePath)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        emulatorCore.destroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back opens the pause menu instead of closing the screen; onKeyDown catches KEYCODE_BACK
        // for the same purpose.
        showGameMenu()
    }

    // ========================================================================
    // INITIALIZATION
    // ========================================================================

    private fun initViews() {
        surfaceView = findViewById(R.id.surfaceView)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        progressBar = findViewById(R.id.progressBar)
        tvLoadingStatus = findViewById(R.id.tvLoadingStatus)

        // Set up surface callback
        surfaceView.holder.addCallback(this)
    }

    private fun initEmulator() {
        coreManager = CoreManager(this)
        romManager = RomManager(this)
        emulatorCore = LibretroCore(this)
        controllerMapper = ControllerMapper()

        // Set up callbacks
        emulatorCore.onVideoFrame = { bitmap ->
            renderFrame(bitmap)
        }

        // onVideoFrame draws on whatever thread the core calls it from, through the SurfaceHolder,
        // but these two callbacks touch views and toasts, so they post to the UI thread.
        emulatorCore.onGameLoaded = {
            runOnUiThread {
                hideLoadingOverlay()
                Toast.makeText(this, "Game loaded!", Toast.LENGTH_SHORT).show()
            }
        }

        emulatorCore.onError = { error ->
            runOnUiThread {
                Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            }
        }

        // Special controller actions: 100 = menu, 101 = quick save, 102 = quick load
        controllerMapper.onSpecialAction = { action ->
            when (action) {
                100 -> showGameMenu()
                101 -> quickSave()
                102 -> quickLoad()
            }
        }
    }

    // ========================================================================
    // GAME LOADING
    // ========================================================================

    private fun loadGame() {
        showLoading("Initializing...")

        // lifecycleScope cancels this coroutine when the activity is destroyed. Each failed step
        // shows the error dialog and returns, so none of the later steps run.
        lifecycleScope.launch {
            try {
                // Step 1: Ensure core is downloaded
                if (coreManager.requiresDownload(systemId)) {
                    // The safe call leaves a message even when no core info exists for the system.
                    val coreInfo = coreManager.getCoreInfo(systemId)
                    showLoading("Downloading ${coreInfo?.displayName} emulator...")

                    // Reset progress bar to actual progress mode
                    runOnUiThread {
                        // showLoading has just switched the bar to indeterminate mode, so
                        // determinate mode and a zero value have to be restored before percentages
                        // arrive.
                        progressBar.isIndeterminate = false
                        progressBar.progress = 0
                    }

                    // The progress callback posts to the UI thread because it may be called from a
                    // background thread during the download.
                    val downloadSuccess = coreManager.downloadCore(systemId) { progress ->
                        runOnUiThread {
                            progressBar.progress = progress
                            tvLoadingStatus.text = "Downloading emulator: $progress%"
                        }
                    }

                    if (!downloadSuccess) {
                        showError("Failed to download emulator.\n\nMake sure the core file exists at:\nhttps://cdn.example/apk/games/cores/${coreInfo?.zipFilename}")
                        return@launch
                    }
                }

                // Step 2: Load the core
                showLoading("Loading emulator...")
                // Asked again after step 1, because a core that needed no download may still be
                // absent.
                val corePath = coreManager.getCorePath(systemId)

                if (corePath == null) {
                    val coreInfo = coreManager.getCoreInfo(systemId)
                    showError("Emulator core not found.\n\nPlease upload:\n${coreInfo?.zipFilename}\n\nto your server at:\nhttps://cdn.example/apk/games/cores/")
                    return@launch
                }

                // Loading the core runs on the IO dispatcher so the UI stays responsive; the
                // coroutine then returns to the main thread for the checks below.
                val coreLoaded = withContext(Dispatchers.IO) {
                    emulatorCore.loadCore(corePath)
                }

                if (!coreLoaded) {
                    showError("Failed to initialize emulator.\n\nCore path: $corePath\n\nCheck that the core file is valid for arm64-v8a.")
                    return@launch
                }

                // Step 3: Get the ROM
                val localRomPath = if (!romPath.isNullOrEmpty()) {
                    // isNullOrEmpty has already excluded null, and an empty path is treated like a
                    // missing one, so it leads to a download.
                    romPath!!
                } else {
                    // downloadRom yields the local path, or null on failure, which the check below
                    // turns into an error dialog.
                    showLoading("Downloading game...")

                    // Reset progress bar to actual progress mode
                    runOnUiThread {
                        progressBar.isIndeterminate = false
                        progressBar.progress = 0
                    }

                    romManager.downloadRom(systemId, romFilename) { progress ->
                        runOnUiThread {
                            progressBar.progress = progress
                            tvLoadingStatus.text = "Downloading game: $progress%"
                        }
                    }
                }

                if (localRomPath == null) {
                    val downloadUrl = romManager.getDownloadUrl(systemId, romFilename)
                    showError("Failed to download game.\n\nExpected ROM at:\n$downloadUrl\n\nMake sure:\n1. The file exists on server\n2. Filename in games.json matches actual file")
                    return@launch
                }

                // The value is written back so that a later onResume and onPause treat the game
                // as loaded; before this point romPath stays null whenever the intent carried no
                // path.
                romPath = localRomPath

                // Step 4: Load the game
                showLoading("Starting game...")

                // The ROM is loaded off the main thread, as the core was.
                val gameLoaded = withContext(Dispatchers.IO) {
                    emulatorCore.loadGame(localRomPath)
                }

                if (!gameLoaded) {
                    // Diagnostics for the error text: a missing file reports "false" and a size of
                    // 0 bytes.
                    val romFile = java.io.File(localRomPath)
                    val fileExists = romFile.exists()
                    val fileSize = if (fileExists) romFile.length() else 0L
                    showError("Failed to load game.\n\nROM path: $localRomPath\nFile exists: $fileExists\nFile size: $fileSize bytes\n\nMake sure the ROM is a valid $systemId file.")
                    return@launch
                }

                // Step 5: Load SRAM if exists
                val savePath = romManager.getSavePath(systemId, romFilename)
                // Its result is not checked, so a game with no SRAM file on disk still starts.
                withContext(Dispatchers.IO) {
                    emulatorCore.loadSRAM(savePath)
                }
                // Set before the surface check so that, if the surface does not exist yet,
                // surfaceCreated starts the core once it does.
                isGameLoaded = true

                // Step 6: Start rendering loop
                if (surfaceHolder != null) {
                    // Without the native library the core cannot run, so the stub dialog is shown
                    // instead of starting it.
                    if (!emulatorCore.isNativeAvailable()) {
                        // Stub mode - show informative message instead
                        runOnUiThread {
                            hideLoadingOverlay()
                            showStubModeMessage()
                        }
                    } else {
                        // The coroutine is already on the main thread, so runOnUiThread runs this
                        // block at once, before start() is called.
                        runOnUiThread {
                            hideLoadingOverlay()
                        }
                        emulatorCore.start()
                    }
                }

            } catch (e: CancellationException) {
                // Rethrown so that normal coroutine cancellation is not caught by the generic
                // handler below and shown as an error dialog.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to load game: ${e.message}")
                showError("Error: ${e.message}")
            }
        }
    }

    /**
     * Every call switches the bar back to indeterminate mode; callers that report percentages
     * switch it to determinate mode afterwards.
     */
    private fun showLoading(status: String) {
        runOnUiThread {
            loadingOverlay.visibility = View.VISIBLE
            tvLoadingStatus.text = status
            progressBar.isIndeterminate = true
        }
    }

    /**
     * Does not post to the UI thread, so callers have to be on it already.
     */
    private fun hideLoadingOverlay() {
        loadingOverlay.visibility = View.GONE
    }

    /**
     * Every load failure ends here: the dialog cannot be cancelled, and OK finishes the activity.
     */
    private fun showError(message: String) {
        runOnUiThread {
            hideLoadingOverlay()
            AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK") { _, _ -> finish() }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Called from the UI thread by loadGame and surfaceCreated; like the error dialog, its only
     * exit finishes the activity.
     */
    private fun showStubModeMessage() {
        AlertDialog.Builder(this)
            .setTitle("🎮 Emulator Preview")
            .setMessage(
                """
                The emulator UI is working!
                
                To enable actual gameplay, the native library needs to be compiled:
                
                1. Install CMake in Android Studio:
                   File → Settings → Android SDK → SDK Tools → CMake
                   
                2. Uncomment externalNativeBuild in app/build.gradle
                
                3. Place libretro cores on your server at:
                   cdn.example/apk/games/cores/
                
                Game: $gameName
                System: $systemId
            """.trimIndent()
            )
            .setPositiveButton("OK") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    // ========================================================================
    // CONTROLLER INPUT
    // ========================================================================

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handle menu button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back, Menu and Start are handled before the mapper sees them, so these keys never
            // reach the core as input.
            showGameMenu()
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BUTTON_START) {
            showGameMenu()
            return true
        }

        // Pass to controller mapper
        if (controllerMapper.onKeyDown(keyCode, event)) {
            // The mapper returns true for keys it maps; the whole current mask is then pushed to
            // the core.
            updateControllerState()
            return true
        }

        // Keys the mapper ignores, such as volume, keep their default behaviour.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (controllerMapper.onKeyUp(keyCode, event)) {
            updateControllerState()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onGenericMotionEvent(event: MotionEvent): Boolean {
        // Stick and hat motion is turned into button bits by the mapper in the same way key
        // presses are.
        if (controllerMapper.onGenericMotionEvent(event)) {
            updateControllerState()
            return true
        }
        return super.onGenericMotionEvent(event)
    }

    private fun updateControllerState() {
        // The full mask for port 0 is replaced on every event, so a release clears its bit through
        // the onKeyUp path.
        val buttonMask = controllerMapper.getButtonMask()
        emulatorCore.setButtonMask(0, buttonMask)
    }

    // ========================================================================
    // VIDEO RENDERING
    // ========================================================================

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // Frames are drawn only while this flag is set; it is cleared again in surfaceDestroyed.
        isRendering = true

        // Start the emulator if we have a game loaded
        if (isGameLoaded) {
            // The game finished loading before the surface existed, so this is where the core gets
            // started.
            hideLoadingOverlay()

            // Check if native library is available
            if (emulatorCore.isNativeAvailable()) {
                emulatorCore.start()
            } else {
                // Stub mode - just show a message
                showStubModeMessage()
            }
        }
    }

    /**
     * Nothing to do here, because renderFrame reads the canvas size on every frame and adapts to a
     * new size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Handle surface size changes if needed
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isRendering = false
        // The core is paused before the holder is dropped, so it does not keep producing frames
        // for a surface that is gone.
        emulatorCore.pause()
        surfaceHolder = null
    }

    private fun renderFrame(bitmap: Bitmap) {
        // Frames that arrive with no surface, or after rendering stops, are dropped.
        val holder = surfaceHolder ?: return
        if (!isRendering) return

        try {
            // lockCanvas returns null while the surface is not ready; that frame is skipped.
            val canvas = holder.lockCanvas() ?: return

            try {
                // Calculate scaling to fit screen while maintaining aspect ratio
                val screenWidth = canvas.width.toFloat()
                val screenHeight = canvas.height.toFloat()
                val frameWidth = bitmap.width.toFloat()
                val frameHeight = bitmap.height.toFloat()

                // The smaller ratio fits the whole frame. For a 1920x1080 canvas and a 256x224
                // frame, the ratios are 7.5 and about 4.82, so the frame becomes 1234x1080 with
                // left 343 and top 0.
                val scale = minOf(screenWidth / frameWidth, screenHeight / frameHeight)
                val scaledWidth = (frameWidth * scale).toInt()
                val scaledHeight = (frameHeight * scale).toInt()

                val left = ((screenWidth - scaledWidth) / 2).toInt()
                val top = ((screenHeight - scaledHeight) / 2).toInt()

                // Clear background
                canvas.drawColor(Color.BLACK)

                // Draw the frame
                val destRect = Rect(left, top, left + scaledWidth, top + scaledHeight)
                // A null source rectangle draws the whole bitmap, stretched into destRect.
                canvas.drawBitmap(bitmap, null, destRect, renderPaint)

            } finally {
                // Unlocking in finally posts the canvas even if drawing throws; without it the
                // surface would stay locked and later lockCanvas calls would fail.
                holder.unlockCanvasAndPost(canvas)
            }
        } catch (e: Exception) {
            // A failed frame is only logged, so rendering continues with the next frame.
            Log.e(TAG, "Render error: ${e.message}")
        }
    }

    // ========================================================================
    // GAME MENU
    // ========================================================================

    private fun showGameMenu() {
        // The core stays paused while any menu dialog is open; each choice, the Resume button and
        // cancel resume it, directly or through the sub-dialogs.
        emulatorCore.pause()

        // The item order must match the indices in the click handler and in
        // handleGameMenuSelection.
        AlertDialog.Builder(this)
            .setTitle("⏸️ $gameName")
            .setItems(
                arrayOf(
                    "▶️  Resume Game",
                    "💾  Save State",
                    "📂  Load State",
                    "🔄  Reset Game",
                    "🚪  Exit Game"
                )
            ) { _, which ->
                when (which) {
                    0 -> resumeGame()
                    1 -> saveState()
                    2 -> loadState()
                    3 -> resetGame()
                    4 -> confirmExit()
                }
            }
            .setNegativeButton("Resume") { _, _ -> resumeGame() }
            .setOnCancelListener { resumeGame() }
            .show()
    }

    private fun resumeGame() {
        emulatorCore.resume()
    }

    private fun saveState() {
        // All five slots, 0 to 4, are always listed, so the clicked position equals the slot
        // index; a check mark marks slots that already hold a state.
        val slotNames = (0..4).map { slot ->
            val exists = romManager.hasSaveState(systemId, romFilename, slot)
            "Slot ${slot + 1}${if (exists) " ✓" else ""}"
        }.toTypedArray()

        AlertDialog.Builder(this)
            .setTitle("Save to Slot")
            .setItems(slotNames) { _, which ->
                val slotPath = romManager.getSaveStatePath(systemId, romFilename, which)
                // The core is resumed even when the save fails; only a successful save shows a
                // toast.
                if (emulatorCore.saveState(slotPath)) {
                    Toast.makeText(this, "Saved to slot ${which + 1}", Toast.LENGTH_SHORT).show()
                }
                emulatorCore.resume()
            }
            .setOnCancelListener { emulatorCore.resume() }
            .show()
    }

    private fun loadState() {
        // Holds the slot indices that have states, which need not be contiguous: for [0, 3] the
        // labels are "Slot 1" and "Slot 4", and picking the second one loads slot index 3.
        val states = romManager.getSaveStates(systemId, romFilename)

        // No dialog opens in this case, so the core is resumed here.
        if (states.isEmpty()) {
            Toast.makeText(this, "No save states found", Toast.LENGTH_SHORT).show()
            emulatorCore.resume()
            return
        }

        val slotNames = states.map { slot -> "Slot ${slot + 1}" }.toTypedArray()

        AlertDialog.Builder(this)
            .setTitle("Load from Slot")
            .setItems(slotNames) { _, which ->
                val slot = states[which]
                // The position in the list is mapped back to the real slot index through states.
                val slotPath = romManager.getSaveStatePath(systemId, romFilename, slot)
                if (emulatorCore.loadState(slotPath)) {
                    Toast.makeText(this, "Loaded from slot ${slot + 1}", Toast.LENGTH_SHORT).show()
                }
                emulatorCore.resume()
            }
            .setOnCancelListener { emulatorCore.resume() }
            .show()
    }

    private fun quickSave() {
        // Quick save and quick load use slot index 0, shown as "Slot 1" in the menus; neither of
        // them pauses the core.
        val slotPath = romManager.getSaveStatePath(systemId, romFilename, 0)
        if (emulatorCore.saveState(slotPath)) {
            Toast.makeText(this, "State saved!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun quickLoad() {
        val slotPath = romManager.getSaveStatePath(systemId, romFilename, 0)
        if (emulatorCore.loadState(slotPath)) {
            Toast.makeText(this, "State loaded!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "No save state found", Toast.LENGTH_SHORT).show()
        }
    }

    private fun resetGame() {
        // The menu paused the core before this call, so it has to be resumed after the reset.
        emulatorCore.reset()
        emulatorCore.resume()
        Toast.makeText(this, "Game reset", Toast.LENGTH_SHORT).show()
    }

    private fun confirmExit() {
        // Save & Exit writes SRAM here, and since romPath stays set, onPause writes it once more
        // while finishing; Cancel and dismissing the dialog both resume the core.
        AlertDialog.Builder(this)
            .setTitle("Exit Game?")
            .setMessage("Do you want to save before exiting?")
            .setPositiveButton("Save & Exit") { _, _ ->
                // Save and exit
                val savePath = romManager.getSavePath(systemId, romFilename)
                emulatorCore.saveSRAM(savePath)
                Toast.makeText(this, "Game saved!", Toast.LENGTH_SHORT).show()
                finish()
            }
            .setNegativeButton("Exit Without Saving") { _, _ ->
                romPath = null // so onPause saves no SRAM on the way out
                finish()
            }
            .setNeutralButton("Cancel") { _, _ ->
                emulatorCore.resume()
            }
            .setOnCancelListener { emulatorCore.resume() }
            .show()
    }

    private fun exitGame() {
        // Writes SRAM to the same path onPause uses, then finishes the activity.
        val savePath = romManager.getSavePath(systemId, romFilename)
        emulatorCore.saveSRAM(savePath)
        finish()
    }
}
