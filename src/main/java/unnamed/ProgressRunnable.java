/*
 * Playback retry steps for the player activity, posted as runnables and told apart by a case code.
 * Case 0 saves the position, stops and clears the player, then posts case 1 a second later to
 * replay the stream; cases 1 and 2 replay the current stream URL, and any other code first resets
 * both retry counters.
 */
package unnamed;

import androidx.media3.common.Player;

import kotlin.jvm.internal.Intrinsics;

import com.melbetra.iptv.ui.player.PlayerActivity;

public final class ProgressRunnable implements Runnable {
    public final int caseId;
    public final PlayerActivity activity;

    public ProgressRunnable(PlayerActivity playerActivity, int i) {
        this.caseId = i;
        this.activity = playerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                PlayerActivity playerActivity = this.activity;
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                Player player = playerActivity.player;
                // With no player the position counts as 0.
                long currentPosition = player != null ? player.getCurrentPosition() : 0L;
                // Only positions past five seconds are kept, so an early failure leaves the
                // previously saved lastPosition in place.
                if (currentPosition > 5000) {
                    playerActivity.lastPosition = currentPosition;
                }
                Player player2 = playerActivity.player;
                if (player2 != null) {
                    player2.stop();
                }
                Player player3 = playerActivity.player;
                if (player3 != null) {
                    player3.clearMediaItems();
                }
                // Replaying is deferred one second through retryHandler rather than run inline
                // right after stopping.
                playerActivity.retryHandler.postDelayed(new ProgressRunnable(playerActivity, 1), 1000L);
                return;
            case 1:
                PlayerActivity playerActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(playerActivity2, "this$0");
                playerActivity2.playStream(playerActivity2.streamUrl);
                return;
            case 2:
                PlayerActivity playerActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(playerActivity3, "this$0");
                playerActivity3.playStream(playerActivity3.streamUrl);
                return;
            default:
                PlayerActivity playerActivity4 = this.activity;
                Intrinsics.checkNotNullParameter(playerActivity4, "this$0");
                // Both counters are zeroed before playStream is called, unlike in cases 1 and 2.
                playerActivity4.reconnectCount = 0;
                playerActivity4.playRetryCount = 0;
                playerActivity4.playStream(playerActivity4.streamUrl);
                return;
        }
    }
}
