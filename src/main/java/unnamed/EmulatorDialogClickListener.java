/*
 * Dialog click listener whose which code, fixed at construction, picks one of four static
 * EmulatorActivity handlers. Each handler gets the activity, the dialog and the clicked button
 * index.
 */
package unnamed;

import android.content.DialogInterface;

import com.melbetra.iptv.emulator.EmulatorActivity;

public final class EmulatorDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * This is a selector chosen when the listener is built, separate from the button index that
     * onClick receives.
     */
    public final int which;
    public final EmulatorActivity activity;

    public EmulatorDialogClickListener(EmulatorActivity emulatorActivity, int which) {
        this.which = which;
        this.activity = emulatorActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int which = this.which;
        EmulatorActivity emulatorActivity = this.activity;
        // Codes 0, 1 and 2 go to the game menu, slot save and error finish handlers. Any other
        // code, such as 3 or -1, goes to resumeFromExitDialog.
        switch (which) {
            case 0:
                EmulatorActivity.handleGameMenuSelection(emulatorActivity, dialogInterface, i);
                return;
            case 1:
                EmulatorActivity.saveToSlot(emulatorActivity, dialogInterface, i);
                return;
            case 2:
                EmulatorActivity.finishOnErrorOk(emulatorActivity, dialogInterface, i);
                return;
            default:
                EmulatorActivity.resumeFromExitDialog(emulatorActivity, dialogInterface, i);
                return;
        }
    }
}
