package unnamed

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/** The chat dialog's page client: the chat page's links open inside the dialog's WebView. */
class ChatWebViewClient(val fragment: SupportChatFragment) : WebViewClient()

/**
 * The chat dialog's loading bar, as ProgressChromeClient does for SupportActivity: shown and
 * updated below 100, gone at 100.
 */
class ChatWebChromeClient(val fragment: SupportChatFragment) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // With no progress bar there is nothing to update, so the progress is dropped.
        val bar = fragment.progressBar ?: return
        // Exactly 100 hides the bar; any lower value shows it at that value.
        if (newProgress < 100) {
            bar.visibility = View.VISIBLE
            bar.progress = newProgress
        } else {
            bar.visibility = View.GONE
        }
    }
}
