/*
 * Shows the support chat in a WebView with a progress bar. onCreate binds both views and
 * configures the WebView settings. It attaches a SupportWebViewClient and a ProgressChromeClient,
 * each given this activity, and then loads a chat page under the host returned by
 * NotificationSetup.supportHost. onDestroy releases the WebView, and the back key steps through
 * page history before leaving the screen.
 */
package com.melbetra.iptv.ui.support;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.melbetra.iptv.R;

import unnamed.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ProgressChromeClient;
import unnamed.SupportWebViewClient;

public final class SupportActivity extends BaseActivity {
    /**
     * Both view fields stay null until onCreate binds them; every later read checks for that and
     * throws an uninitialized-property exception if one is still unset.
     */
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_support);
        View findViewById = findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.webView = (WebView) findViewById;
        View findViewById2 = findViewById(R.id.progressBar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.progressBar = (ProgressBar) findViewById2;
        WebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }

        // Setup WebView
        WebSettings settings = webView.getSettings();
        // The loaded page may run scripts and keep DOM storage and database storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // LOAD_DEFAULT uses cached responses according to their HTTP cache headers.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // All zooming is disabled, both by gesture and through the built-in and on-screen
        // controls.
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // The page is laid out at the width its viewport asks for and then scaled down to fit the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages may open file and content URIs.
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // Compatibility mode lets a secure page load some insecure subresources, following
        // WebView's own rules for which ones.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Both clients receive this activity, which gives them access to its views, such as the
        // progress bar.
        webView2.setWebViewClient(new SupportWebViewClient(this));
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView3.setWebChromeClient(new ProgressChromeClient(this));

        // Load the support URL
        WebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView4.loadUrl(NotificationSetup.supportHost(this) + "/chat/YOUR_PROPERTY_ID/YOUR_WIDGET_ID");
    }

    @Override
    public final void onDestroy() {
        WebView webView = this.webView;
        if (webView != null) {
            // destroy frees the WebView's resources before the activity's own teardown in
            // super.onDestroy runs.
            webView.destroy();
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first walks the WebView history and only closes the
        // activity once there is nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = this.webView;
            if (webView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            } else if (webView.canGoBack()) {
                WebView webView2 = this.webView;
                if (webView2 != null) {
                    webView2.goBack();
                    return true;
                }
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        }
        // Any other key, and back with no page history left, goes to the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
