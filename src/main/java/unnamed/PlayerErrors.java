/*
 * Reads an ExoPlayer's current playback error, which is null when the player has none.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerErrors {
    public static PlaybackException getPlaybackError(ExoPlayer exoPlayer) {
        return exoPlayer.getPlayerError();
    }
}
