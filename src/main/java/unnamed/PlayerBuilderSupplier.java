package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerBuilderSupplier implements su0 {
    public final int kind;
    public final Object value;

    public PlayerBuilderSupplier(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override // unnamed.su0
    public final Object get() {
        int i = this.kind;
        Object obj = this.value;
        switch (i) {
            case 0:
                return ExoPlayer.Builder.m((LoadControl) obj);
            case 1:
                return ExoPlayer.Builder.q((BandwidthMeter) obj);
            case 2:
                return ExoPlayer.Builder.v((TrackSelector) obj);
            // Every kind other than 0, 1 and 2 expects an AtomicBoolean and returns its current
            // value, boxed.
            default:
                return ((AtomicBoolean) obj).get();
        }
    }
}
