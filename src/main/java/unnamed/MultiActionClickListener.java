/*
 * One click listener that serves several screens: the action code given at construction picks the
 * branch, and the target is cast to the type that branch expects. The branches open the favorites
 * backup dialog, close the player after hiding the next-episode overlay, dismiss the support chat,
 * clear a text field, forward a click to a delegate, or toggle password masking. A target of the
 * wrong type for its action fails with ClassCastException on click.
 */
package unnamed;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melbetra.iptv.ui.favorites.FavoritesActivity;
import com.melbetra.iptv.ui.player.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * The action must match the target's type: 0 FavoritesActivity, 1 PlayerActivity, 2
     * SupportChatFragment, 3 ClearTextEndIconDelegate, 4 ClickableDelegate, and any other value
     * PasswordToggleDelegate.
     */
    public MultiActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Stays null unless the toggle branch finds that the field is not currently masked.
        PasswordTransformationMethod instance = null;
        switch (this.action) {
            case 0:
                FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                Intrinsics.checkNotNullParameter(favoritesActivity, "this$0");
                // Export and import each get their own listener, both created with code 0. Cancel
                // has no listener, so it only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(favoritesActivity).setTitle("Nova Favorites Backup");
                builder.setMessage("Export saves your favorites.\nImport REPLACES all favorites with backup.");
                builder.setPositiveButton("EXPORT", new DialogConfirmListener(favoritesActivity, 0));
                DialogActionListener importListener = new DialogActionListener(favoritesActivity, 0);
                builder.setNeutralButton("IMPORT", importListener);
                builder.setNegativeButton("CANCEL", null);
                builder.show();
                break;
            case 1:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // The flag is cleared and the queued countdown callback is taken off the handler
                // before the activity finishes.
                playerActivity.nextEpisodeVisible = false;
                playerActivity.nextEpisodeHandler.removeCallbacks(playerActivity.countdownRunnable);
                View view2 = playerActivity.nextEpisodeOverlay;
                // A null overlay means the lateinit field was never set, so this throws
                // UninitializedPropertyAccessException instead of a plain NullPointerException.
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("nextEpisodeOverlay");
                    throw null;
                }
                view2.setVisibility(View.GONE);
                playerActivity.clearProgress();
                playerActivity.finish();
                break;
            case 2:
                SupportChatFragment supportChatFragment = (SupportChatFragment) this.target;
                Intrinsics.checkNotNullParameter(supportChatFragment, "this$0");
                supportChatFragment.dismiss();
                break;
            case 3:
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) this.target;
                EditText editText = clearTextDelegate.editText;
                // With no field attached nothing happens, not even the state refresh. If getText
                // returns null, only the refresh runs.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearTextDelegate.refreshState();
                }
                break;
            case 4:
                ((ClickableDelegate) this.target).handleClick();
                break;
            default:
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) this.target;
                TextView field = toggleDelegate.editText;
                if (field != null) {
                    // The cursor position is read before the method is swapped and put back
                    // afterwards; getSelectionEnd gives -1 when there is no selection, and that
                    // case is skipped.
                    int selectionEnd = field.getSelectionEnd();
                    TextView current = toggleDelegate.editText;
                    TextView toUpdate;
                    // Both branches pick the same field and differ only in the method. A masked
                    // field gets null so its text shows; anything else gets the password method.
                    if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        toUpdate = toggleDelegate.editText;
                    } else {
                        toUpdate = toggleDelegate.editText;
                        instance = PasswordTransformationMethod.getInstance();
                    }
                    // A null method shows the password; the password method hides it again.
                    toUpdate.setTransformationMethod(instance);
                    if (selectionEnd >= 0) {
                        toggleDelegate.editText.setSelection(selectionEnd);
                    }
                    toggleDelegate.refreshIconState();
                }
                break;
        }
    }
}
