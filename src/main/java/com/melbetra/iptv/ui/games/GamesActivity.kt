/*
 * Drives a two-step picker screen: a fixed console list shows first, and choosing a console hides
 * it, fetches that console's game list off the main thread and shows the games in a second list.
 * Tapping a game opens EmulatorActivity at once, or first asks in a dialog showing the download
 * size when CoreManager reports that the console's core needs downloading. selectedConsole records
 * which step is showing: it is set on a console click and cleared by showConsoles, and
 * onBackPressed uses it to go back to consoles instead of closing. loadJob holds the running fetch
 * so that a new console choice cancels the previous one.
 */
package com.melbetra.iptv.ui.games

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.melbetra.iptv.R
import com.melbetra.iptv.emulator.CoreManager
import com.melbetra.iptv.emulator.EmulatorActivity
import com.melbetra.iptv.emulator.RomManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity

class GamesActivity : BaseActivity() {

    /**
     * The views are assigned in onCreate right after setContentView, and touching any of them
     * before that throws because they are lateinit.
     */
    lateinit var recyclerConsoles: RecyclerView
    lateinit var recyclerGames: RecyclerView
    lateinit var tvTitle: TextView
    lateinit var progressBar: ProgressBar
    private lateinit var coreManager: CoreManager
    private lateinit var romManager: RomManager

    /**
     * Set by the console click handler before loading starts and cleared by showConsoles;
     * onBackPressed reads it to choose between returning to consoles and leaving the activity.
     */
    @JvmField var selectedConsole: Console? = null
    private var loadJob: Job? = null

    // Console definitions
    data class Console(
        val id: String,
        val displayName: String,
        val iconRes: Int,
        val color: String
    )

    /**
     * List order is the on-screen order. Each id goes to the fetch, to CoreManager, into the
     * system_id extra and into the folder part of cover URLs.
     */
    private val consoles = listOf(
        Console("nes", "Nintendo (NES)", R.drawable.ic_console_nes, "#E60012"),
        Console("snes", "Super Nintendo", R.drawable.ic_console_snes, "#7B1FA2"),
        Console("genesis", "Sega Genesis", R.drawable.ic_console_genesis, "#1565C0"),
        Console("gba", "Game Boy Advance", R.drawable.ic_console_gba, "#6A1B9A"),
        Console("n64", "Nintendo 64", R.drawable.ic_console_n64, "#2E7D32"),
        Console("psx", "PlayStation", R.drawable.ic_console_psx, "#37474F")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)

        // Initialize managers
        coreManager = CoreManager(this)
        romManager = RomManager(this)

        // Setup UI
        recyclerConsoles = findViewById(R.id.recyclerConsoles)
        recyclerGames = findViewById(R.id.recyclerGames)
        tvTitle = findViewById(R.id.tvTitle)
        progressBar = findViewById(R.id.progressBar)

        // Back button
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }

        // Show consoles initially
        tvTitle.text = "Select Console"
        recyclerConsoles.visibility = View.VISIBLE
        recyclerGames.visibility = View.GONE

        /**
         * A grid with a single column lays the consoles out as one vertical list.
         */
        recyclerConsoles.layoutManager = GridLayoutManager(this, 1)
        recyclerConsoles.adapter = ConsoleAdapter(consoles) { console ->
            selectedConsole = console
            loadGamesForConsole(console)
        }

        // Auto focus first console
        recyclerConsoles.post {
            recyclerConsoles.getChildAt(0)?.requestFocus()
        }
    }

    /**
     * Switches back to the console step without clearing the games adapter; the old list stays
     * attached but hidden until a later successful load replaces it.
     */
    private fun showConsoles() {
        selectedConsole = null
        tvTitle.text = "Select Console"
        recyclerConsoles.visibility = View.VISIBLE
        recyclerGames.visibility = View.GONE

        // Auto focus first console
        recyclerConsoles.post {
            recyclerConsoles.getChildAt(0)?.requestFocus()
        }
    }

    /**
     * Switches to the games step and shows the progress bar at once; the list's content is only
     * replaced after the fetch succeeds with at least one game.
     */
    fun loadGamesForConsole(console: Console) {
        progressBar.visibility = View.VISIBLE
        recyclerConsoles.visibility = View.GONE
        recyclerGames.visibility = View.VISIBLE
        tvTitle.text = console.displayName

        // The fetch runs on the IO dispatcher, and the views are touched only after withContext
        // returns on the main thread. Because the coroutine is tied to lifecycleScope, it is
        // cancelled if the activity is destroyed mid-fetch, so no view is updated afterwards; a
        // load still running for an earlier console is cancelled too.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            try {
                val games = withContext(Dispatchers.IO) {
                    fetchGameList(console.id)
                }

                progressBar.visibility = View.GONE

                // An empty result is handled like an error for navigation: a toast, then back to
                // the console step with selectedConsole cleared.
                if (games.isEmpty()) {
                    Toast.makeText(
                        this@GamesActivity,
                        "No games found",
                        Toast.LENGTH_SHORT
                    ).show()
                    showConsoles()
                    return@launch
                }

                // Show games
                recyclerGames.layoutManager = LinearLayoutManager(this@GamesActivity)
                // requiresDownload is checked on every tap rather than once when the list is
                // built.
                recyclerGames.adapter = GameAdapter(games, console) { game ->
                    if (coreManager.requiresDownload(console.id)) {
                        // Core is not installed yet: ask before downloading it
                        val coreInfo = coreManager.getCoreInfo(console.id)
                        val size = coreManager.getDownloadSize(console.id)
                        val sizeStr = romManager.formatSize(size)

                        // The positive button only calls launchEmulator; nothing in this activity
                        // starts a core download itself.
                        AlertDialog.Builder(this@GamesActivity)
                            .setTitle("Download ${coreInfo?.displayName} Emulator?")
                            .setMessage("This is a one-time download (~$sizeStr).\n\nThe emulator core will be saved for future use.")
                            .setPositiveButton("Download") { _, _ ->
                                launchEmulator(console, game)
                            }
                            .setNegativeButton("Cancel", null)
                            .show()
                    } else {
                        // Launch directly
                        launchEmulator(console, game)
                    }
                }

                // Auto focus first game
                recyclerGames.post {
                    recyclerGames.getChildAt(0)?.requestFocus()
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                progressBar.visibility = View.GONE
                Toast.makeText(
                    this@GamesActivity,
                    "Error loading games: ${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
                showConsoles()
            }
        }
    }

    /**
     * The console id, the game's file value and its name travel as the extras system_id,
     * rom_filename and game_name, so the receiving activity must read the same keys.
     */
    fun launchEmulator(console: Console, game: Game) {
        val intent = Intent(this, EmulatorActivity::class.java).apply {
            putExtra("system_id", console.id)
            putExtra("rom_filename", game.file)
            putExtra("game_name", game.name)
        }
        startActivity(intent)
    }


    // The list host is a setting (host_prefs "games_cdn_url"); the fetch itself is GameListFetcher.java.
    @Suppress("UNCHECKED_CAST")
    private suspend fun fetchGameList(consoleId: String): List<Game> {
        // The hard-coded host applies only when the preference is absent; a stored value replaces
        // it.
        val baseUrl = getSharedPreferences("host_prefs", Context.MODE_PRIVATE)
            .getString("games_cdn_url", "https://games-cdn.example/apk/games")!!
        // The fetcher object is handed to withContext as the coroutine block, so it runs on the IO
        // dispatcher with the console id and base URL it was built with.
        return withContext(Dispatchers.IO, GameListFetcher(consoleId, baseUrl, null) as suspend CoroutineScope.() -> List<Game>)
    }

    /**
     * From the games step Back returns to the consoles; only from the console step does it fall
     * through to the default behaviour and close the activity.
     */
    override fun onBackPressed() {
        if (selectedConsole != null) {
            showConsoles()
        } else {
            super.onBackPressed()
        }
    }

    // Console Adapter
    inner class ConsoleAdapter(
        private val consoles: List<Console>,
        private val onConsoleClick: (Console) -> Unit
    ) : RecyclerView.Adapter<ConsoleAdapter.ConsoleViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsoleViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_console, parent, false)
            return ConsoleViewHolder(view)
        }

        override fun onBindViewHolder(holder: ConsoleViewHolder, position: Int) {
            val console = consoles[position]
            holder.nameView.text = console.displayName
            holder.iconView.setImageResource(console.iconRes)

            // Listeners are set again on every bind, so a recycled holder always reports the
            // console now at its position.
            holder.itemView.setOnClickListener { onConsoleClick(console) }
            holder.itemView.setOnFocusChangeListener { _, _ -> }
        }

        override fun getItemCount() = consoles.size

        inner class ConsoleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconView: ImageView = view.findViewById(R.id.ivConsoleIcon)
            val nameView: TextView = view.findViewById(R.id.tvConsoleName)
        }
    }

    // Game data class
    data class Game(
        val name: String,
        val file: String,
        val size: Long,
        val cover: String,
        val year: String,
        val genre: String
    )

    // Game Adapter
    inner class GameAdapter(
        private val games: List<Game>,
        private val console: Console,
        private val onGameClick: (Game) -> Unit
    ) : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_game, parent, false)
            return GameViewHolder(view)
        }

        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            val game = games[position]
            holder.nameView.text = game.name

            // Build info text
            val sizeText = if (game.size > 0) {
                when {
                    game.size < 1024 -> "${game.size} B"
                    game.size < 1024 * 1024 -> "${game.size / 1024} KB"
                    else -> "${game.size / (1024 * 1024)} MB"
                }
            } else ""

            // Only non-empty parts are joined, so year "1991", an empty genre and 2048 bytes give
            // "1991 • 2 KB", and a game with none of them gets an empty line.
            holder.infoView.text = listOfNotNull(
                game.year.takeIf { it.isNotEmpty() },
                game.genre.takeIf { it.isNotEmpty() },
                sizeText.takeIf { it.isNotEmpty() }
            ).joinToString(" • ")

            // Load cover image from server
            if (game.cover.isNotEmpty()) {
                // Covers use the separate games_url preference, not games_cdn_url used for the
                // list, so the two hosts can differ; the preference is read again on every bind.
                val coversUrl = getSharedPreferences("host_prefs", Context.MODE_PRIVATE)
                    .getString("games_url", "https://games.example/apk/games")
                val coverUrl = "$coversUrl/${console.id}/${game.cover}"
                // Coil shows the gamepad icon while the cover loads and keeps it if the request
                // fails, so a bad cover URL still leaves an icon.
                holder.coverView.load(coverUrl) {
                    placeholder(R.drawable.ic_gamepad)
                    error(R.drawable.ic_gamepad)
                }
            } else {
                // Use placeholder icon
                holder.coverView.setImageResource(R.drawable.ic_gamepad)
            }

            // Reassigned on every bind so a recycled holder launches the game at its current
            // position.
            holder.itemView.setOnClickListener { onGameClick(game) }
            holder.itemView.setOnFocusChangeListener { _, _ -> }
        }

        override fun getItemCount() = games.size

        inner class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val coverView: ImageView = view.findViewById(R.id.ivGameCover)
            val nameView: TextView = view.findViewById(R.id.tvGameName)
            val infoView: TextView = view.findViewById(R.id.tvGameInfo)
        }
    }
}
