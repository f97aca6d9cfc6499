package unnamed

import android.webkit.WebViewClient
import com.melbetra.iptv.ui.support.SupportActivity

/**
 * SupportActivity's page client: with a WebViewClient set, the chat page's links open inside the
 * activity's WebView instead of a browser (BACK then walks that history).
 */
class SupportWebViewClient(val activity: SupportActivity) : WebViewClient()
