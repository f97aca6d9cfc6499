package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class ChatBridge {
    public final Context context;
    public final SharedPreferences prefs;
    public static ChatListener listener;

    public interface ChatListener {
        void onUnreadChanged(int count);

        void onMessageReceived(String message);
    }

    public ChatBridge(Context context) {
        this.context = context;
        // The same file is read again in onAgentMessage.
        SharedPreferences sharedPreferences = context.getSharedPreferences("support_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
    }

    @JavascriptInterface
    public final void onChatReady() {
    }

    @JavascriptInterface
    public final void onAgentMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        // Messages count as unread only while chat_open is false. The flag is read fresh on every
        // message.
        if (!context.getSharedPreferences("support_prefs", Context.MODE_PRIVATE).getBoolean("chat_open", false)) {
            SharedPreferences sharedPreferences = this.prefs;
            // Read, add one, write back: a stored 2 becomes 3.
            int unread = sharedPreferences.getInt("unread_count", 0) + 1;
            sharedPreferences.edit().putInt("unread_count", unread).apply();
            // The listener work is posted to the main looper because this call arrives off the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new MainThreadTask(unread, 1, message));
        }
    }

    @JavascriptInterface
    public final void onStatusUpdate(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
    }
}
