package unnamed

import androidx.appcompat.app.AlertDialog
import com.melbetra.iptv.data.model.Episode
import com.melbetra.iptv.data.model.Series
import com.melbetra.iptv.ui.series.SeriesActivity
import kotlin.Unit

/**
 * Episode click in the episode selector: closes the dialog and plays the episode from its start,
 * at its place in the series' episode list.
 */
class EpisodePlayCallback(
    private val dialog: AlertDialog,
    private val activity: SeriesActivity,
    private val series: Series
) : (Episode) -> Unit {
    override fun invoke(episode: Episode) {
        dialog.dismiss()
        // 0L starts the episode at its beginning. The index is the episode's first position by
        // equality in currentEpisodes.
        activity.playEpisode(series, episode, activity.currentEpisodes.indexOf(episode), 0L)
    }
}
