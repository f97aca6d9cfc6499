package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

/**
 * Defers a SimpleBasePlayer placeholder state until get(). Kind 0 sets play-when-ready and any other
 * kind sets shuffle mode, both on the captured state with the captured flag.
 */
public final class PlayerStateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final boolean playWhenReady;

    public PlayerStateSupplier(SimpleBasePlayer.State state, boolean playWhenReady, int kind) {
        this.kind = kind;
        this.state = state;
        this.playWhenReady = playWhenReady;
    }

    @Override
    public final Object get() {
        boolean playWhenReady = this.playWhenReady;
        SimpleBasePlayer.State state = this.state;
        switch (this.kind) {
            case 0:
                return state.buildUpon().setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST).build();
            default:
                return state.buildUpon().setShuffleModeEnabled(playWhenReady).build();
        }
    }
}
