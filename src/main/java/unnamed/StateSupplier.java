package unnamed;

import android.view.SurfaceHolder;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.Size;

/**
 * Defers one of three SimpleBasePlayer state computations. kind picks which one, and creator must
 * hold the argument type that branch casts to.
 */
public final
class StateSupplier implements Supplier {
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
        // Any kind other than 0 or 1 takes the Size branch, so creator must then be a Size or the
        // cast throws.
        switch (kind) {
            case 0:
                return SimpleBasePlayer.I(state, (PlaybackParameters) creator);
            case 1:
                return SimpleBasePlayer.U(state, (SurfaceHolder) creator);
            default:
                return SimpleBasePlayer.Q(state, (Size) creator);
        }
    }
}
