package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetra.iptv.R;
import com.melbetra.iptv.data.database.SeriesProgressEntity;
import com.melbetra.iptv.data.model.Episode;
import com.melbetra.iptv.data.model.Series;
import com.melbetra.iptv.ui.series.SeasonSelectListener;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.series.ShowEpisodeDialogCoroutine;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Builds and shows the episode selector for one series: season strip, episode list, and a
 * continue-watching section when saved progress exists.
 */
public final class EpisodeSelectorRunnable implements Runnable {
    public final SeriesActivity activity;
    public final Series series;
    public final Map episodesBySeason;
    public final List seasons;
    public final SeriesProgressEntity progress;
    public final int initialSeason;

    public EpisodeSelectorRunnable(SeriesActivity seriesActivity, Series series, LinkedHashMap episodesBySeason, List seasons, SeriesProgressEntity seriesProgressEntity, int initialSeason) {
        this.activity = seriesActivity;
        this.series = series;
        this.episodesBySeason = episodesBySeason;
        this.seasons = seasons;
        this.progress = seriesProgressEntity;
        this.initialSeason = initialSeason;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SeriesProgressEntity progress = this.progress;
        SeriesActivity activity = this.activity;
        // Every captured value is checked except progress, which may be null. Null progress means
        // the continue section stays hidden.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Series series = this.series;
        Intrinsics.checkNotNullParameter(series, "$series");
        Map episodesBySeason = this.episodesBySeason;
        Intrinsics.checkNotNullParameter(episodesBySeason, "$episodesBySeason");
        List seasons = this.seasons;
        Intrinsics.checkNotNullParameter(seasons, "$seasons");
        View view = activity.progressBar;
        // When the progress bar was never set, control skips to the uninitialized error at the
        // end.
        if (view != null) {
            view.setVisibility(View.GONE);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_episode_selector, null);
            TextView titleView = (TextView) dialogView.findViewById(R.id.tvDialogTitle);
            LinearLayout continueSection = (LinearLayout) dialogView.findViewById(R.id.continueWatchingSection);
            Button continueButton = (Button) dialogView.findViewById(R.id.btnContinueWatching);
            TextView continueInfo = (TextView) dialogView.findViewById(R.id.tvContinueInfo);
            ProgressBar continueProgress = (ProgressBar) dialogView.findViewById(R.id.continueProgressBar);
            RecyclerView seasonList = (RecyclerView) dialogView.findViewById(R.id.rvSeasons);
            RecyclerView episodeList = (RecyclerView) dialogView.findViewById(R.id.rvEpisodes);
            String name = series.getName();
            // A series without a name gets "Select Episode" as the title.
            titleView.setText(name == null ? "Select Episode" : name);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_ABHIPTV_Dialog);
            builder.setView(dialogView);
            builder.setNegativeButton("Close", null);
            final AlertDialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "create(...)");
            episodeList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            // The current season and its episodes sit in mutable holders. The season listener
            // receives these same holders, so it can swap them after the dialog is shown.
            final IntRef seasonRef = new IntRef();
            seasonRef.element = this.initialSeason;
            final ObjectRef episodesRef = new ObjectRef<>();
            // A season missing from the map shows an empty list instead of null.
            List list = (List) episodesBySeason.get(seasonRef.element);
            if (list == null) {
                list = EmptyList.INSTANCE;
            }
            episodesRef.element = list;
            // One map is shared by the adapter and the coroutine launched below.
            final LinkedHashMap<Integer, Pair<Long, Long>> episodeProgress = new LinkedHashMap<>();
            final SeriesActivity.EpisodeAdapter episodeAdapter = activity.new EpisodeAdapter((List) episodesRef.element, progress, episodeProgress, new EpisodePlayCallback(dialog, activity, series));
            episodeList.setAdapter(episodeAdapter);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ShowEpisodeDialogCoroutine(activity, episodeProgress, episodeAdapter).load(continuation));
            // Scrolls only when the opening season is the one last watched. Episodes with a null
            // number never match, and no match leaves the list unscrolled.
            if (progress != null && progress.getLastSeason() == seasonRef.element) {
                Iterator it = ((List) episodesRef.element).iterator();
                int position = 0;
                while (true) {
                    if (it.hasNext()) {
                        Integer episodeNum = ((Episode) it.next()).getEpisodeNum();
                        int lastEpisode = progress.getLastEpisode();
                        if (episodeNum != null && episodeNum.intValue() == lastEpisode) {
                            break;
                        } else {
                            position++;
                        }
                    } else {
                        position = -1;
                        break;
                    }
                }
                if (position >= 0) {
                    episodeList.scrollToPosition(position);
                }
            }
            // The section shows whenever progress exists, even if its season is absent from the
            // map. The episode then stays null and the text comes from saved progress.
            if (progress != null) {
                continueSection.setVisibility(View.VISIBLE);
                Episode episode = null;
                List lastSeasonEpisodes = (List) episodesBySeason.get(progress.getLastSeason());
                if (lastSeasonEpisodes != null) {
                    Iterator episodeIterator = lastSeasonEpisodes.iterator();
                    while (true) {
                        if (!episodeIterator.hasNext()) {
                            break;
                        }
                        Object next = episodeIterator.next();
                        Integer episodeNum = ((Episode) next).getEpisodeNum();
                        int lastEpisode = progress.getLastEpisode();
                        if (episodeNum != null && episodeNum.intValue() == lastEpisode) {
                            episode = (Episode) next;
                            break;
                        }
                    }
                }
                // Title fallback order: matched episode title, then saved episode name, then
                // "Episode N".
                String title = episode == null ? progress.getEpisodeName() : episode.getTitle();
                if (title == null) {
                    title = progress.getEpisodeName();
                    if (title == null) {
                        title = "Episode " + progress.getLastEpisode();
                    }
                }
                String cleanTitle = SeriesActivity.cleanEpisodeTitle(title);
                // Float division keeps fractions: 1,350,000 of 2,700,000 gives 50. A duration of 0
                // or less gives 0 instead of dividing by zero.
                int percent = progress.getDuration() > 0 ? (int) (((float) progress.getProgress()) / progress.getDuration() * 100) : 0;
                // Truncates milliseconds to whole minutes: 150,000 gives 2.
                int minutes = (int) (progress.getProgress() / 60000);
                // Progress under 1% but above zero shows minutes instead. For example, 30,000 of
                // 7,200,000 shows "0m in". Zero progress shows only season, episode and title.
                if (percent > 0) {
                    continueInfo.setText("S" + progress.getLastSeason() + " E" + progress.getLastEpisode() + " · " + cleanTitle + " · " + percent + '%');
                    continueProgress.setVisibility(View.VISIBLE);
                    continueProgress.setProgress(percent);
                } else {
                    continueInfo.setText(progress.getProgress() > 0 ? "S" + progress.getLastSeason() + " E" + progress.getLastEpisode() + " · " + cleanTitle + " · " + minutes + "m in" : "S" + progress.getLastSeason() + " E" + progress.getLastEpisode() + " · " + cleanTitle);
                    continueProgress.setVisibility(View.GONE);
                }
                // The matched episode handed to the listener may be null when no episode number
                // matched.
                continueButton.setOnClickListener(new EpisodeSelectListener(dialog, episode, activity, series, progress));
            } else {
                continueSection.setVisibility(View.GONE);
            }
            final EpisodeListUpdater episodeListUpdater = new EpisodeListUpdater(activity, continueSection, episodeList);
            seasonList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // The int is boxed, so this searches for the season value rather than an index. A
            // season not in the list selects the first tab.
            Integer selectedIndex = seasons.indexOf(this.initialSeason);
            if (selectedIndex.intValue() < 0) {
                selectedIndex = null;
            }
            int selectedPosition = selectedIndex != null ? selectedIndex.intValue() : 0;
            seasonList.setAdapter(activity.new SeasonAdapter(seasons, episodesBySeason, selectedPosition, new SeasonSelectListener(seasonRef, episodesRef, episodesBySeason, episodeAdapter, episodeListUpdater, progress, episodeList)));
            // The dialog is shown before the list is updated and the season scroll is posted to
            // run later on the UI thread.
            dialog.show();
            episodeListUpdater.invoke((List) episodesRef.element);
            seasonList.post(new DispatchTask(seasons, seasonList, episodeList, 4));
            return;
        }
        // Reached only when the progress bar was never set.
        Intrinsics.throwUninitializedPropertyAccessException("progressBar");
        throw null;
    }
}
