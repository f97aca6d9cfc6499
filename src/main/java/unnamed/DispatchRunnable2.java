/*
 * Packs many small deferred UI actions into one Runnable: the id given at construction picks the
 * branch that run() takes, and target is the object that branch casts and acts on. The id and
 * target's type must therefore agree, or run() fails with ClassCastException. Branches cover menu
 * refresh, switching state off, detaching a Room invalidation observer, refreshing a diagnostics
 * log, moving focus, placeholder text, adapter refresh, toasts, dismissing a dialog, tearing down
 * a WebView and syncing a dropdown icon.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.room.MultiInstanceInvalidationClient;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;
import com.melbetra.iptv.ui.games.GamesActivity;
import com.melbetra.iptv.ui.live.LiveTVActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.support.NotificationSetup;
import com.melbetra.iptv.ui.support.SupportChatService;
import com.melbetra.iptv.ui.vod.VODActivity;

import kotlin.jvm.internal.Intrinsics;

public final
class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run(); 0 to 15 have their own case, and any other value, negative ones
     * included, takes the default branch.
     */
    public final int id;
    /**
     * Object the chosen branch works on; the type it needs depends on id, for example a Toolbar
     * for 0, a ProgressDialog for 13 and a DropdownIconController for the default branch.
     */
    public final Object target;

    public DispatchRunnable2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                ((Toolbar) target).invalidateMenu();
                return;
            case 1:
                ((StateToggle) target).setActive(false);
                return;
            case 2:
                // Stood for emoji2's FontRequestMetadataLoader main-thread load callback
                // (loadInternal, package-private with its loader class); nothing public reaches it.
                return;
            case 3:
                // Stood for DashMediaSource's simulated manifest refresh (the private
                // processManifest); nothing public reaches it.
                DashMediaSource source = (DashMediaSource) target;
                return;
            case 4:
                Intrinsics.checkNotNull(target);
                Intrinsics.checkNotNullParameter(null, "this$0");
                throw null;
            case 5:
                final MultiInstanceInvalidationClient client = (MultiInstanceInvalidationClient) target;
                Intrinsics.checkNotNullParameter(client, "this$0");
                // Unregisters the client's observer from the Room invalidation tracker, so that
                // observer gets no further table invalidation callbacks.
                client.getInvalidationTracker().removeObserver(client.getObserver());
                return;
            case 6:
                Intrinsics.checkNotNull(target);
                Intrinsics.checkNotNullParameter(null, "this$0");
                throw null;
            case 7:
                final Object owner = target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                throw null;
            case 8:
                final DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) target;
                Intrinsics.checkNotNullParameter(diagnosticsActivity, "this$0");
                TextView logView = diagnosticsActivity.logView;
                // Kotlin lateinit check: if the log view was never assigned, this throws
                // UninitializedPropertyAccessException with the name tvLog instead of failing
                // later with a NullPointerException.
                if (logView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLog");
                    throw null;
                }
                // Copies the text gathered in logBuilder into the view, then posts an
                // IndexedRunnable with id 10 to the scroll view, so that step runs later on the UI
                // queue rather than inline.
                logView.setText(diagnosticsActivity.logBuilder.toString());
                View view = diagnosticsActivity.logScroll;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollView");
                    throw null;
                } else {
                    view.post(new IndexedRunnable(10, diagnosticsActivity));
                    return;
                }
            case 9:
                final GamesActivity gamesActivity = (GamesActivity) target;
                Intrinsics.checkNotNullParameter(gamesActivity, "this$0");
                ViewGroup viewGroup = gamesActivity.recyclerConsoles;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerConsoles");
                    throw null;
                } else {
                    // Focuses the first console row if there is one; an empty list leaves focus
                    // where it was and returns without error.
                    View childAt = viewGroup.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                        return;
                    }
                    return;
                }
            case 10:
                final LiveTVActivity liveTVActivity = (LiveTVActivity) target;
                Intrinsics.checkNotNullParameter(liveTVActivity, "this$0");
                TextView textView = liveTVActivity.tvPreviewEPG;
                if (textView != null) {
                    // Shows fixed placeholder text in the EPG preview; a preview view that was
                    // never set raises the lateinit exception instead.
                    textView.setText("No Program Info");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPreviewEPG");
                    throw null;
                }
            case 11:
                ((SeriesActivity.EpisodeAdapter) target).notifyDataSetChanged();
                return;
            case 12:
                Toast.makeText((SeriesActivity) target, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                return;
            case 13:
                final ProgressDialog progressDialog = (ProgressDialog) target;
                Intrinsics.checkNotNullParameter(progressDialog, "$progressDialog");
                progressDialog.dismiss();
                return;
            case 14:
                final SupportChatService supportChatService = (SupportChatService) target;
                SupportChatService instance = SupportChatService.instance;
                Intrinsics.checkNotNullParameter(supportChatService, "this$0");
                // Tears the WebView down in a fixed order: remove the JavaScript bridge, stop
                // loading, then destroy. The field is cleared even when it was already null, so a
                // second run only reassigns null.
                WebView webView = supportChatService.webView;
                if (webView != null) {
                    webView.removeJavascriptInterface(NotificationSetup.BRIDGE_NAME);
                    webView.stopLoading();
                    webView.destroy();
                }
                supportChatService.webView = null;
                return;
            case 15:
                Toast.makeText((VODActivity) target, "Removed from Favorites", Toast.LENGTH_SHORT).show();
                return;
            default:
                final DropdownIconController iconController = (DropdownIconController) target;
                // Mirrors whether the dropdown popup is showing into the icon's checked state and
                // records the same flag in popupDirty.
                boolean isPopupShowing = iconController.autoCompleteView.isPopupShowing();
                iconController.setIconChecked(isPopupShowing);
                iconController.popupDirty = isPopupShowing;
                return;
        }
    }
}
