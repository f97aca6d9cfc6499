/*
 * Supplies a new media3 SimpleBasePlayer.State built from state, with one field replaced by a
 * value taken from creator; kind picks which field.
 */
package unnamed;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.Size;

import com.google.common.base.Supplier;

public final
class StateSupplier implements Supplier {
    /**
     * 0 sets playback parameters, 1 derives the surface size from a SurfaceHolder, and any other
     * value treats creator as a Size.
     */
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final Object creator;

    public StateSupplier(SimpleBasePlayer.State state, Object gameState, int i) {
        this.kind = i;
        this.state = state;
        this.creator = gameState;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return state.buildUpon().setPlaybackParameters((PlaybackParameters) creator).build();
            case 1:
                // The holder's surface size; SimpleBasePlayer's own helper for it is private.
                SurfaceHolder holder = (SurfaceHolder) creator;
                Rect frame = holder.getSurfaceFrame();
                // A valid surface with a 1280x720 frame gives Size(1280, 720); an invalid surface
                // gives Size.ZERO whatever the frame reports.
                return state.buildUpon().setSurfaceSize(holder.getSurface().isValid() ? new Size(frame.width(), frame.height()) : Size.ZERO).build();
            default:
                return state.buildUpon().setSurfaceSize((Size) creator).build();
        }
    }
}
