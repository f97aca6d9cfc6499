/*
 * Key listener for list rows driven by a remote or keyboard, with kind choosing the adapter: 0 a
 * favorites row, 1 a live channel row, any other value an episode row. The item is the row's
 * entity and is cast to match the kind, so a mismatched pairing throws ClassCastException on the
 * first key. Returning true consumes the key, while false leaves it to the view's default
 * handling, such as focus movement.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melbetra.iptv.data.database.FavoriteEntity;
import com.melbetra.iptv.data.model.Episode;
import com.melbetra.iptv.data.model.LiveStream;
import com.melbetra.iptv.ui.favorites.FavoritesActivity;
import com.melbetra.iptv.ui.live.LiveTVWithEPGActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class KeyHandler implements View.OnKeyListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;
    public final Object item;

    public KeyHandler(RecyclerView.Adapter eVar, Object obj, int i) {
        this.kind = i;
        this.adapter = eVar;
        this.item = obj;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean z;
        Function1<FavoriteEntity, Unit> transform;
        int i2 = this.kind;
        Object obj = this.item;
        RecyclerView.Adapter eVar = this.adapter;
        boolean z2 = true;
        switch (i2) {
            case 0:
                FavoritesActivity.FavoritesAdapter favoriteAdapter = (FavoritesActivity.FavoritesAdapter) eVar;
                FavoriteEntity favoriteEntity = (FavoriteEntity) obj;
                Intrinsics.checkNotNullParameter(favoriteAdapter, "this$0");
                Intrinsics.checkNotNullParameter(favoriteEntity, "$favorite");
                // Only ACTION_DOWN acts, so the following key-up falls through unconsumed.
                // Held-key repeats also report ACTION_DOWN and fire the callback again.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Center or Enter maps to the click callback and Menu to the long-click callback.
                // Any other key returns false, so D-pad arrows still move focus.
                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                    if (keyCode != KeyEvent.KEYCODE_MENU) {
                        return false;
                    }
                    transform = favoriteAdapter.getOnItemLongClick();
                } else {
                    transform = favoriteAdapter.getOnItemClick();
                }
                // This is reached only for a handled key, so z2 is still true and the event is
                // consumed.
                transform.invoke(favoriteEntity);
                return z2;
            case 1:
                LiveTVWithEPGActivity.ChannelAdapter channelAdapter = (LiveTVWithEPGActivity.ChannelAdapter) eVar;
                LiveStream liveStream = (LiveStream) obj;
                Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
                Intrinsics.checkNotNullParameter(liveStream, "$channel");
                // Channel rows handle only Center or Enter on key-down, invoking onStreamClick and
                // consuming the key. Unlike favorites, Menu is not handled here.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER)) {
                    z = false;
                } else {
                    channelAdapter.onStreamClick.invoke(liveStream);
                    z = true;
                }
                return z;
            default:
                SeriesActivity.EpisodeAdapter episodeAdapter = (SeriesActivity.EpisodeAdapter) eVar;
                Episode episode = (Episode) obj;
                Intrinsics.checkNotNullParameter(episodeAdapter, "this$0");
                Intrinsics.checkNotNullParameter(episode, "$episode");
                // Episode rows follow the channel rule: z2 starts true and is cleared for any
                // event other than a Center or Enter key-down.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER)) {
                    z2 = false;
                } else {
                    episodeAdapter.onEpisodeClick.invoke(episode);
                }
                return z2;
        }
    }
}
