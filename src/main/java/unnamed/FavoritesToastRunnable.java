/*
 * Runnable that shows a short toast on the favorites activity, picking its text from an integer
 * code fixed at construction.
 */
package unnamed;

import android.widget.Toast;

import com.melbetra.iptv.ui.favorites.FavoritesActivity;

public final class FavoritesToastRunnable implements Runnable {
    public final int messageType;
    public final FavoritesActivity activity;

    public FavoritesToastRunnable(FavoritesActivity favoritesActivity, int messageType) {
        this.messageType = messageType;
        this.activity = favoritesActivity;
    }

    @Override
    public final void run() {
        int messageType = this.messageType;
        FavoritesActivity favoritesActivity = this.activity;
        // Code 0 reports a malformed backup file; every other value, such as 1 or -5, falls to the
        // default and reports a removal from favorites.
        switch (messageType) {
            case 0:
                // The literal 0 is Toast.LENGTH_SHORT.
                Toast.makeText(favoritesActivity, "Invalid backup file format", 0).show();
                return;
            default:
                Toast.makeText(favoritesActivity, "Removed from favorites", 0).show();
                return;
        }
    }
}
