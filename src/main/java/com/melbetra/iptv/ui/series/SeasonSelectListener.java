/*
 * Reacts to a season being chosen on the series screen. It writes the season number into the
 * shared IntRef and that season's episodes, or an empty list, into the shared ObjectRef. It then
 * gives the list to the episode adapter and to the loaded-episodes callback. When saved progress
 * names this same season, it scrolls the RecyclerView to the last watched episode. The refs are
 * passed in by the creator, so their new values are visible there after each call.
 */
package com.melbetra.iptv.ui.series;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetra.iptv.data.database.SeriesProgressEntity;
import com.melbetra.iptv.data.model.Episode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import unnamed.EpisodesLoadedListener;

public final class SeasonSelectListener extends Lambda implements Function2 {
    public final Map<Integer, List<Episode>> $episodesBySeason;
    public final SeriesActivity.EpisodeAdapter $episodeAdapter;
    public final Function1<List<Episode>, Unit> $onEpisodesLoaded;
    public final SeriesProgressEntity $progress;
    public final RecyclerView $recyclerView;
    public final ObjectRef<List<Episode>> $seasonEpisodes;
    public final IntRef $selectedSeason;

    public SeasonSelectListener(IntRef $selectedSeason, ObjectRef<List<Episode>> $seasonEpisodes, Map<Integer, List<Episode>> $episodesBySeason, SeriesActivity.EpisodeAdapter $episodeAdapter, EpisodesLoadedListener $onEpisodesLoaded, SeriesProgressEntity $progress, RecyclerView $recyclerView) {
        super(2);
        this.$selectedSeason = $selectedSeason;
        this.$seasonEpisodes = $seasonEpisodes;
        this.$episodesBySeason = $episodesBySeason;
        this.$episodeAdapter = $episodeAdapter;
        // The listener passed in must also be a Function1, or this cast throws when the object is
        // built.
        this.$onEpisodesLoaded = (Function1<List<Episode>, Unit>) (Function1) $onEpisodesLoaded;
        this.$progress = $progress;
        this.$recyclerView = $recyclerView;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the second argument, the season number, is used; the first is ignored.
        int season = ((Number) obj2).intValue();
        this.$selectedSeason.element = season;
        ObjectRef<List<Episode>> objectRef = this.$seasonEpisodes;
        List<Episode> list = this.$episodesBySeason.get(Integer.valueOf(season));
        // A season with no entry in the map shows as an empty list instead of leaving the previous
        // season's episodes in place.
        if (list == null) {
            list = EmptyList.INSTANCE;
        }
        objectRef.element = list;
        SeriesActivity.EpisodeAdapter episodeAdapter = this.$episodeAdapter;
        List<Episode> list2 = this.$seasonEpisodes.element;
        // The adapter's list is replaced directly, so notifyDataSetChanged is needed for the
        // RecyclerView to redraw.
        episodeAdapter.episodes = list2;
        episodeAdapter.notifyDataSetChanged();
        this.$onEpisodesLoaded.invoke(this.$seasonEpisodes.element);
        SeriesProgressEntity savedProgress = this.$progress;
        // Progress is null when nothing has been saved, and a saved position in a different season
        // is ignored.
        if (savedProgress != null && savedProgress.getLastSeason() == this.$selectedSeason.element) {
            // Linear search for the first episode whose number equals the saved last episode,
            // skipping episodes with no number. For example, numbers [1, null, 3] with last
            // episode 3 give index 2. If there is no match, the index is -1 and no scroll happens.
            Iterator<Episode> it = this.$seasonEpisodes.element.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                Episode next = it.next();
                Integer episodeNum = next.getEpisodeNum();
                int lastEpisode = savedProgress.getLastEpisode();
                if (episodeNum == null || episodeNum.intValue() != lastEpisode) {
                    index++;
                } else {
                    break;
                }
            }
            if (index >= 0) {
                this.$recyclerView.scrollToPosition(index);
            }
        }
        return Unit.INSTANCE;
    }
}
