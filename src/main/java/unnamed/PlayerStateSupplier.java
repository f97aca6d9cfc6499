package unnamed;

import androidx.media3.common.SimpleBasePlayer;

/**
 * Defers a SimpleBasePlayer call until get(). Kind 0 calls X and any other kind calls l0, both
 * with the captured state and playWhenReady.
 */
public final class PlayerStateSupplier implements ValueSupplier {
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
                return SimpleBasePlayer.X(state, playWhenReady);
            default:
                return SimpleBasePlayer.l0(state, playWhenReady);
        }
    }
}
