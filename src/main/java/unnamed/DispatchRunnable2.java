package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.exoplayer.dash.DashMediaSource;

import com.melbetra.iptv.ui.diagnostics.DiagnosticsActivity;
import com.melbetra.iptv.ui.games.GamesActivity;
import com.melbetra.iptv.ui.live.LiveTVActivity;
import com.melbetra.iptv.ui.series.SeriesActivity;
import com.melbetra.iptv.ui.support.SupportChatService;
import com.melbetra.iptv.ui.vod.VODActivity;

/**
 * A single Runnable type for many actions. id selects the action, and target must be the type its
 * case casts to, or run throws ClassCastException.
 */
public final
class DispatchRunnable2 implements Runnable {
    public final int id;
    public final Object target;

    public DispatchRunnable2(int i, Object obj) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Any id above 15 falls to the default branch, which expects a DropdownIconController.
        switch (id) {
            case 0:
                ((Toolbar) target).o();
                return;
            case 1:
                ((StateToggle) target).setActive(false);
                return;
            case 2:
                ((androidx.emoji2.text.g.b) target).c();
                return;
            case 3:
                DashMediaSource.b((DashMediaSource) target);
                return;
            case 4:
                StringUtils.verify(target);
                NullChecks.checkParameter("this$0", (null));
                throw null;
            case 5:
                final androidx.room.e client = (androidx.room.e) target;
                NullChecks.checkParameter("this$0", client);
                androidx.room.c.c_2 observer = client.f;
                if (observer != null) {
                    client.b_3.c(observer);
                    return;
                } else {
                    NullChecks.throwUninitialized("observer");
                    throw null;
                }
            case 6:
                StringUtils.verify(target);
                NullChecks.checkParameter("this$0", (null));
                throw null;
            case 7:
                final CallbackOwner owner = (CallbackOwner) target;
                NullChecks.checkParameter("this$0", owner);
                throw null;
            case 8:
                final DiagnosticsActivity diagnosticsActivity = (DiagnosticsActivity) target;
                int i = DiagnosticsActivity.defaultValue;
                NullChecks.checkParameter("this$0", diagnosticsActivity);
                // logView and logScroll must both be set before this runs; a null field ends in an
                // exception naming the view.
                TextView logView = diagnosticsActivity.logView;
                if (logView == null) {
                    NullChecks.throwUninitialized("tvLog");
                    throw null;
                }
                logView.setText(diagnosticsActivity.logBuilder.toString());
                View view = diagnosticsActivity.logScroll;
                if (view == null) {
                    NullChecks.throwUninitialized("scrollView");
                    throw null;
                } else {
                    // Posted, so the follow-up runs later from the view's queue, after this
                    // setText call has returned.
                    view.post(new IndexedRunnable(10, diagnosticsActivity));
                    return;
                }
            case 9:
                final GamesActivity gamesActivity = (GamesActivity) target;
                int i2 = GamesActivity.placeholder;
                NullChecks.checkParameter("this$0", gamesActivity);
                ViewGroup viewGroup = gamesActivity.consolesRecycler;
                if (viewGroup == null) {
                    NullChecks.throwUninitialized("recyclerConsoles");
                    throw null;
                } else {
                    // An empty list has no child at index 0, and focus is then left unchanged.
                    View childAt = viewGroup.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                        return;
                    }
                    return;
                }
            case 10:
                final LiveTVActivity liveTVActivity = (LiveTVActivity) target;
                int i3 = LiveTVActivity.DEFAULT_INDEX;
                NullChecks.checkParameter("this$0", liveTVActivity);
                TextView textView = liveTVActivity.previewEpgView;
                if (textView != null) {
                    textView.setText("No Program Info");
                    return;
                } else {
                    NullChecks.throwUninitialized("tvPreviewEPG");
                    throw null;
                }
            case 11:
                ((SeriesActivity.EpisodeAdapter) target).notifyDataSetChanged();
                return;
            case 12:
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText((SeriesActivity) target, "Removed from Favorites", 0).show();
                return;
            case 13:
                final ProgressDialog progressDialog = (ProgressDialog) target;
                NullChecks.checkParameter("$progressDialog", progressDialog);
                progressDialog.dismiss();
                return;
            case 14:
                final SupportChatService supportChatService = (SupportChatService) target;
                SupportChatService instance = SupportChatService.instance;
                NullChecks.checkParameter("this$0", supportChatService);
                WebView webView = supportChatService.webView;
                if (webView != null) {
                    // The bridge is removed and loading stopped before destroy, since a destroyed
                    // WebView must not be used. A null webView skips all three calls.
                    webView.removeJavascriptInterface("AndroidBridge");
                    webView.stopLoading();
                    webView.destroy();
                }
                // Cleared in both paths, so the service never keeps a reference to a destroyed
                // WebView.
                supportChatService.webView = null;
                return;
            case 15:
                Toast.makeText((VODActivity) target, "Removed from Favorites", 0).show();
                return;
            default:
                final DropdownIconController iconController = (DropdownIconController) target;
                // The icon state and popupDirty both follow whether the popup is showing at the
                // moment this runs.
                boolean isPopupShowing = iconController.autoCompleteView.isPopupShowing();
                iconController.setIconChecked(isPopupShowing);
                iconController.popupDirty = isPopupShowing;
                return;
        }
    }
}
