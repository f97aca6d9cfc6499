/*
 * Dialog button listener that forwards each click, with the dialog and the button, to one of two
 * EmulatorActivity static handlers chosen by action.
 */
package unnamed;

import android.content.DialogInterface;

import com.melbetra.iptv.emulator.EmulatorActivity;

public final class EmulatorClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final EmulatorActivity parent;

    public EmulatorClickListener(EmulatorActivity emulatorActivity, int action) {
        this.action = action;
        parent = emulatorActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                EmulatorActivity.exitOnStubModeOk(parent, dialog, which);
                return;
            }
            // Any action other than 0, not only 1, takes the exit-without-saving path.
            default: {
                EmulatorActivity.exitWithoutSaving(parent, dialog, which);
            }
        }
    }
}
