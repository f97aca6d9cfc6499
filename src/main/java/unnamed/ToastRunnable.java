/*
 * Runnable that shows a short toast over the settings activity, with its action choosing the text.
 * Action 0 reports that history was cleared, and any other value reports that no favorites were
 * found in the file.
 */
package unnamed;

import android.widget.Toast;

import com.melbetra.iptv.ui.settings.SettingsActivity;

public final class ToastRunnable implements Runnable {
    public final int action;
    public final SettingsActivity activity;

    public ToastRunnable(SettingsActivity settingsActivity, int i) {
        this.action = i;
        this.activity = settingsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        SettingsActivity settingsActivity = this.activity;
        // Toast.makeText needs a thread with a Looper, so this must run on the main thread, for
        // example by being posted there.
        switch (i) {
            case 0:
                Toast.makeText(settingsActivity, "History cleared", Toast.LENGTH_SHORT).show();
                return;
            default:
                Toast.makeText(settingsActivity, "No favorites found in file", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
