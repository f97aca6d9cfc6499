/*
 * Kotlin one-argument callback that, once invoked with a Boolean, closes a progress dialog on the
 * settings activity's UI thread; the Boolean value itself is ignored.
 */
package unnamed;

import android.app.ProgressDialog;

import com.melbetra.iptv.ui.settings.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DismissDialogOnUi extends Lambda<Unit> implements Function1<Object, Unit> {
    public final SettingsActivity activity;
    public final ProgressDialog dialog;

    public DismissDialogOnUi(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
        super(1);
        this.activity = settingsActivity;
        this.dialog = progressDialog;
    }

    @Override
    public final Unit invoke(Object obj) {
        // Unboxes the argument; a non-Boolean fails the cast and a null throws on unboxing.
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public void invoke(boolean result) {
        // Posting through runOnUiThread lets this callback run on any thread while the dialog is
        // touched only on the UI thread.
        this.activity.runOnUiThread(this.dialog::dismiss);
    }
}
