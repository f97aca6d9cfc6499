/*
 * Click handler for the settings screen, whose action code picks one of five behaviours on the
 * activity passed in. These are an about dialog, opening a JSON document through the system
 * picker, starting an update check, a logout confirmation, or saving the trimmed EPG URL.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melbetra.iptv.R;
import com.melbetra.iptv.ui.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    /**
     * Action codes: 0 about, 1 file picker, 2 update check, 3 logout dialog, and any other value
     * saves the EPG URL.
     */
    public SettingsClickListener(SettingsActivity settingsActivity, int action) {
        this.action = action;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SettingsActivity settingsActivity = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity).setTitle("Nova IPTV");
                builder.setMessage("Version: 1.7.2\nBuild: 172\n\nNova Media IPTV Player\n\n\u00a9 2025 Nova Media");
                builder.setPositiveButton("OK", null);
                builder.show();
                break;
            case 1:
                SettingsActivity settingsActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity2, "this$0");
                // Whichever attempt succeeds, the pick comes back to the activity's result
                // handling under request code 2002.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/json");
                try {
                    settingsActivity2.startActivityForResult(intent, 2002);
                } catch (Exception e) {
                    try {
                        Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent2.addCategory("android.intent.category.OPENABLE");
                        intent2.setType("*/*");
                        settingsActivity2.startActivityForResult(intent2, 2002);
                    } catch (Exception e2) {
                        Log.e("SettingsActivity", "SAF not available", e2);
                        Toast.makeText(settingsActivity2, "File picker not available on this device", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                SettingsActivity settingsActivity3 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity3, "this$0");
                Toast.makeText(settingsActivity3, "Checking for updates...", Toast.LENGTH_SHORT).show();
                // The toast shows first; the check then runs in the activity's lifecycle scope.
                // The check is the screen's own (its Check Update button's coroutine).
                settingsActivity3.findViewById(R.id.btnCheckUpdate).performClick();
                break;
            case 3:
                SettingsActivity settingsActivity4 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity4, "this$0");
                AlertDialog.Builder builder2 = new AlertDialog.Builder(settingsActivity4).setTitle("Logout");
                builder2.setMessage("Are you sure you want to logout?");
                // Only Yes acts, through confirm listener code 3; No just closes the dialog.
                builder2.setPositiveButton("Yes", new DialogConfirmListener(settingsActivity4, 3));
                builder2.setNegativeButton("No", null);
                builder2.show();
                break;
            default:
                SettingsActivity settingsActivity5 = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity5, "this$0");
                // A null field means the lateinit view was never bound, which throws instead of
                // saving.
                EditText editText = settingsActivity5.etEpgUrl;
                if (editText != null) {
                    // Surrounding whitespace is trimmed before saving, so " abc " is saved as
                    // "abc".
                    settingsActivity5.saveEpgUrl(StringsKt.trim((CharSequence) editText.getText().toString()).toString());
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("etEpgUrl");
                    throw null;
                }
        }
    }
}
