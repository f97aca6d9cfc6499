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

public final class KeyHandler implements View.OnKeyListener {
    public final int kind;
    public final RecyclerView.e adapter;
    public final Object item;

    public KeyHandler(RecyclerView.e eVar, Object obj, int i) {
        this.kind = i;
        this.adapter = eVar;
        this.item = obj;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z;
        fv<FavoriteEntity, zz0> transform;
        int i2 = this.kind;
        Object obj = this.item;
        RecyclerView.e eVar = this.adapter;
        boolean z2 = true;
        // The kind tells which adapter and item types are stored; a mismatch makes the casts
        // throw.
        switch (i2) {
            case 0:
                FavoritesActivity.FavoriteAdapter favoriteAdapter = (FavoritesActivity.FavoriteAdapter) eVar;
                FavoriteEntity favoriteEntity = (FavoriteEntity) obj;
                k20.f("this$0", favoriteAdapter);
                k20.f("$favorite", favoriteEntity);
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // Keys 23 and 66 are DPAD_CENTER and ENTER and both count as a click. Key 82 is
                // MENU and opens the favorite's menu. Any other key is passed on.
                if (i != 23 && i != 66) {
                    if (i != 82) {
                        return false;
                    }
                    transform = favoriteAdapter.onFavoriteMenu;
                } else {
                    transform = favoriteAdapter.onFavoriteClick;
                }
                transform.invoke(favoriteEntity);
                // z2 stays true here, so every handled favorite key is reported as consumed.
                return z2;
            case 1:
                LiveTVWithEPGActivity.ChannelAdapter channelAdapter = (LiveTVWithEPGActivity.ChannelAdapter) eVar;
                LiveStream liveStream = (LiveStream) obj;
                k20.f("this$0", channelAdapter);
                k20.f("$channel", liveStream);
                // Channels react only to the select keys. Returning false for everything else,
                // MENU included, lets the view handle those keys.
                if (keyEvent.getAction() != 0 || (i != 23 && i != 66)) {
                    z = false;
                } else {
                    channelAdapter.onStreamClick.invoke(liveStream);
                    z = true;
                }
                return z;
            default:
                SeriesActivity.EpisodeAdapter episodeAdapter = (SeriesActivity.EpisodeAdapter) eVar;
                Episode episode = (Episode) obj;
                k20.f("this$0", episodeAdapter);
                k20.f("$episode", episode);
                // Same rule as for channels: only a select key-down is consumed, and only then is
                // the episode opened.
                if (keyEvent.getAction() != 0 || (i != 23 && i != 66)) {
                    z2 = false;
                } else {
                    episodeAdapter.onEpisodeClick.invoke(episode);
                }
                return z2;
        }
    }
}
