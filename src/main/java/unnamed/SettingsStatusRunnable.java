/*
 * Runnable that updates the settings screen. With which 0 it shows a short toast saying the
 * favorites file format is invalid. With any other value it writes fixed texts into three activity
 * views: status as active, and expiry and maximum connections as unable to fetch.
 */
package unnamed;

import android.widget.TextView;
import android.widget.Toast;

import com.melbetra.iptv.ui.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsStatusRunnable implements Runnable {
    public final SettingsActivity activity;
    public final int which;

    public SettingsStatusRunnable(SettingsActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void run() {
        SettingsActivity activity = this.activity;
        // Any nonzero which takes the status branch, not just 1.
        switch (this.which) {
            case 0:
                Toast.makeText(activity, "Invalid favorites file format", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Each view must already be bound; a null view makes Intrinsics fail with the
                // field name before any later text is set.
                TextView textView = activity.statusView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    // This line is never reached because the Intrinsics call always throws. It
                    // tells the compiler that the branch ends here.
                    throw null;
                }
                textView.setText("Status: Active");
                TextView textView2 = activity.expiryView;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvExpiry");
                    throw null;
                }
                textView2.setText("Expires: Unable to fetch");
                TextView textView3 = activity.maxConnectionsView;
                if (textView3 != null) {
                    textView3.setText("Max Connections: Unable to fetch");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvMaxConnections");
                    throw null;
                }
        }
    }
}
