/*
 * Handles clicks for dialogs on several screens. caseId picks the branch, target is the object the
 * click acts on, and payload carries its argument. Each branch casts both values to the types it
 * expects before calling into that screen.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.ui.TrackSelectionView;

import com.melbetra.iptv.data.database.HistoryEntity;
import com.melbetra.iptv.data.model.VODStream;
import com.melbetra.iptv.ui.main.MainActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.settings.SettingsActivity;
import com.melbetra.iptv.ui.vod.VODActivity;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 3 have their own cases, and any other value,
     * including negatives, plays a movie.
     */
    public final int caseId;
    public final Object target, payload;

    public DialogClickListener(Object target, int caseId, Object payload) {
        this.caseId = caseId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the clicked button index are ignored; the result depends only on the
        // three fields fixed at construction.
        switch (caseId) {
            case 0:
                // Stood for the OK lambda of media3's TrackSelectionDialogBuilder, which hands the
                // view's selection to the builder's private callback; nothing public reaches it.
                TrackSelectionDialogBuilder builder = (TrackSelectionDialogBuilder) target;
                TrackSelectionView selectionView = (TrackSelectionView) payload;
                break;
            case 1:
                // If target or payload has the wrong type for the chosen case, the casts throw
                // ClassCastException.
                MainActivity mainActivity = (MainActivity) target;
                String str = (String) payload;
                // These checks throw if the activity or the URL is null, before the update starts.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$downloadUrl");
                mainActivity.startUpdate(str);
                break;
            case 2:
                SeriesActivity seriesActivity = (SeriesActivity) target;
                HistoryEntity historyEntity = (HistoryEntity) payload;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(historyEntity, "$item");
                // Resumes the history entry from its saved progress.
                seriesActivity.playFromHistory(historyEntity, historyEntity.getProgress());
                break;
            case 3:
                final SettingsActivity settingsActivity = (SettingsActivity) target;
                final List list = (List) payload;
                // Saving runs as a coroutine on the settings screen's lifecycle scope. It starts
                // without blocking the click handler and is cancelled when that lifecycle is
                // destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(settingsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> SaveFavoritesCoroutineKt.saveFavoritesCoroutine(settingsActivity, list, continuation));
                break;
            default:
                VODActivity.playMovie((VODActivity) target, (VODStream) payload, 0L);
                break;
        }
    }
}
