/*
 * Supplier whose kind chooses what get returns from the stored value. Kinds 0 to 2 hand back the
 * held component, and any other kind reads an AtomicBoolean. Each call casts the value, so a value
 * of the wrong type throws ClassCastException on get, not at construction.
 */
package unnamed;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.common.base.Supplier;

public final class PlayerBuilderSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public PlayerBuilderSupplier(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        int i = this.kind;
        Object obj = this.value;
        switch (i) {
            // Kinds 0 to 2 are ExoPlayer.Builder's suppliers of a set component: the component itself.
            case 0:
                return (LoadControl) obj;
            case 1:
                return (BandwidthMeter) obj;
            case 2:
                return (TrackSelector) obj;
            default:
                // The flag is read on every call and returned boxed, so later changes show up in
                // the next get.
                return ((AtomicBoolean) obj).get();
        }
    }
}
