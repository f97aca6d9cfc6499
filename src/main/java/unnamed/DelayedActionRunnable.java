package unnamed;

import com.melbetra.iptv.ui.player.PlayerActivity;

/**
 * Posted by PlayerActivity 500 ms after the last seek key (action 0): hides the player UI that the
 * seek brought up.
 */
public final class DelayedActionRunnable implements Runnable {
    public final int action;
    public final PlayerActivity activity;

    public DelayedActionRunnable(PlayerActivity playerActivity, int i) {
        this.action = i;
        this.activity = playerActivity;
    }

    /**
     * hidePlayerUi touches views, so this must be posted to the main thread.
     */
    @Override // java.lang.Runnable
    public final void run() {
        this.activity.hidePlayerUi();
    }
}
