package unnamed;

import android.content.DialogInterface;

import com.melbetra.iptv.emulator.EmulatorActivity;

/**
 * One listener class serves two dialogs, chosen by the action code given at construction.
 */
public final class EmulatorCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final EmulatorActivity activity;

    public EmulatorCancelListener(EmulatorActivity emulatorActivity, int action) {
        this.action = action;
        this.activity = emulatorActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Action 0 takes the save-dismiss path. Every other value, not only 1, takes the
        // exit-cancel path.
        switch (this.action) {
            case 0:
                EmulatorActivity.resumeAfterSaveDismiss(this.activity, dialogInterface);
                return;
            default:
                EmulatorActivity.resumeOnExitCancel(this.activity, dialogInterface);
                return;
        }
    }
}
