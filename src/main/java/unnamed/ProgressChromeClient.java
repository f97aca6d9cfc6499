/*
 * Drives a support screen's progress bar from WebView page-load progress: below 100 the bar is
 * shown and set to the current value, otherwise it is hidden. The bar field is read again for each
 * use, and if the bar is missing, the Kotlin lateinit exception is thrown.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melbetra.iptv.ui.support.SupportActivity;

import kotlin.jvm.internal.Intrinsics;

public
final class ProgressChromeClient extends WebChromeClient {
    public final SupportActivity activity;

    public ProgressChromeClient(SupportActivity supportActivity) {
        this.activity = supportActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        SupportActivity activity = this.activity;
        // Example: 40 shows the bar filled to 40, while 100 or any higher value takes the else
        // branch and hides it.
        if (newProgress < 100) {
            View view = activity.progressBar;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            view.setVisibility(View.VISIBLE);
            ProgressBar view2 = activity.progressBar;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            view2.setProgress(newProgress);
        } else {
            View view3 = activity.progressBar;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
            // GONE, so the hidden bar also gives up its layout space.
            view3.setVisibility(View.GONE);
        }
    }
}
