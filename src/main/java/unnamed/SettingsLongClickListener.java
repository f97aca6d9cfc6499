/*
 * Long-press handler for the settings screen that opens the diagnostics activity from it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;
import com.melbetra.iptv.ui.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsLongClickListener implements View.OnLongClickListener {
    public final SettingsActivity activity;

    public SettingsLongClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SettingsActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent intent = new Intent(this$0, DiagnosticsActivity.class);
        this$0.startActivity(intent);
        // Returning true consumes the long press, so the view does not also report a click for it.
        return true;
    }
}
