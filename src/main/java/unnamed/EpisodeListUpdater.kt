package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melbetra.iptv.data.model.Episode
import com.melbetra.iptv.ui.series.SeriesActivity
import kotlin.Unit

/**
 * Called with the episodes the episode selector shows, once when it opens and after each season
 * switch.
 */
interface EpisodesLoadedListener : (List<Episode>) -> Unit

/**
 * Sizes the episode list to its rows, at most half the screen, less the room the continue-watching
 * section takes when it shows.
 */
class EpisodeListUpdater(
    private val activity: SeriesActivity,
    private val continueSection: LinearLayout,
    private val episodeList: RecyclerView
) : EpisodesLoadedListener {
    override fun invoke(episodes: List<Episode>) {
        val metrics = activity.resources.displayMetrics
        val continueHeight = if (continueSection.visibility == View.VISIBLE) (96 * metrics.density).toInt() else 0
        val params = episodeList.layoutParams
        // Each row is 56 dp. At density 2.0, 10 episodes need 1120 px; on a 1920 px screen with
        // the continue section shown, the cap is 960 − 192 = 768 px. No episodes gives a height of
        // 0.
        params.height = minOf(episodes.size * (56 * metrics.density).toInt(), metrics.heightPixels / 2 - continueHeight)
        episodeList.layoutParams = params
    }
}
