/*
 * Shows a support chat web page inside a frameless dialog that fills 80% of the screen width and
 * 85% of its height, pinned to the bottom end corner. onCreate builds the ChatBridge, and
 * onViewCreated then exposes it to the page's JavaScript as "AndroidBridge", so onCreate must run
 * first. onDestroyView removes that interface and destroys the WebView. onResume and onPause
 * record in the "support_prefs" preferences whether the chat is in the foreground. Resuming also
 * clears the unread count and reports zero to the static ChatBridge listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.melbetra.iptv.R;
import com.melbetra.iptv.ui.support.NotificationSetup;

public final class SupportChatFragment extends DialogFragment {
    public WebView webView;
    public ProgressBar progressBar;
    public ImageButton btnClose;
    public ImageButton btnMinimize;
    public ChatBridge notificationManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_ABHIPTV_ChatDialog);
        // requireActivity throws if the fragment is not attached; the bridge must exist before
        // onViewCreated registers it.
        this.notificationManager = new ChatBridge(this.requireActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_support_chat, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Removing the interface before destroy undoes the registration made in onViewCreated
        // under the same name.
        this.webView.removeJavascriptInterface("AndroidBridge");
        this.webView.destroy();
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();
        SharedPreferences prefs = this.requireActivity().getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        // Runs on every pause, so chat_open is false whenever the dialog leaves the foreground.
        prefs.edit().putBoolean("chat_open", false).apply();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = this.requireActivity().getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("chat_open", true).apply();
        // The user is looking at the chat, so the stored unread count is reset to zero.
        SharedPreferences prefs2 = this.requireActivity().getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        prefs2.edit().putInt("unread_count", 0).apply();
        // The listener is a static field and may be null when none is registered.
        ChatBridge.ChatListener listener = ChatBridge.listener;
        if (listener != null) {
            listener.onUnreadChanged(0);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog can be null, for example when the fragment is not shown as a dialog, so the
        // window is sized only when both dialog and window exist.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // On a 1080 by 1920 pixel display this gives 864 by 1632; the casts truncate any
                // fractional pixel.
                int width = (int) (this.getResources().getDisplayMetrics().widthPixels * 0.8);
                int height = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.85);
                window.setLayout(width, height);
                window.setGravity(Gravity.BOTTOM | Gravity.END);
                WindowManager.LayoutParams lp = window.getAttributes();
                // With bottom and end gravity, these offsets keep the window 20 pixels away from
                // those edges.
                lp.x = 20;
                lp.y = 20;
                window.setAttributes(lp);
                // Let touches outside the chat window reach the screen behind it
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        View found = view.findViewById(R.id.webView);
        this.webView = (WebView) found;
        found = view.findViewById(R.id.progressBar);
        this.progressBar = (ProgressBar) found;
        found = view.findViewById(R.id.btnClose);
        this.btnClose = (ImageButton) found;
        found = view.findViewById(R.id.btnMinimize);
        this.btnMinimize = (ImageButton) found;
        WebSettings settings = this.webView.getSettings();
        // JavaScript and DOM storage are enabled for the chat page, while file access, content
        // access and mixed content are turned off below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        this.webView.addJavascriptInterface(this.notificationManager, "AndroidBridge");
        this.webView.setWebViewClient(new ChatWebViewClient(this));
        this.webView.setWebChromeClient(new ChatWebChromeClient(this));
        this.btnClose.setOnClickListener(new MultiActionClickListener(2, this));
        this.btnMinimize.setOnClickListener(new MultiActionClickListener(2, this));
        // The page address is built from the host that NotificationSetup returns for this context.
        this.webView.loadUrl(NotificationSetup.supportHost(requireContext()) + "/chat/PROPERTY_ID/WIDGET_ID");
    }

}
