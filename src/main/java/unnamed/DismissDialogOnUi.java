package unnamed;

import android.app.ProgressDialog;

import com.melbetra.iptv.ui.settings.SettingsActivity;

public final class DismissDialogOnUi extends p40 implements fv {
    public final SettingsActivity activity;
    public final ProgressDialog dialog;

    /**
     * Dismisses the given dialog once the boolean result arrives.
     */
    public DismissDialogOnUi(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
        super(1);
        this.activity = settingsActivity;
        this.dialog = progressDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        invoke(((Boolean) obj).booleanValue());
        return zz0.a;
    }

    /**
     * The result value is ignored; the dialog is dismissed on the UI thread whether it is true or
     * false.
     */
    public void invoke(boolean result) {
        this.activity.runOnUiThread(new UiTaskRunnable(13, this.dialog));
    }
}
