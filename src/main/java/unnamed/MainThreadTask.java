package unnamed;

/**
 * Posted by ChatBridge to the main looper when an agent message arrives with the chat closed
 * (kind 1): tells the registered unread listener (Home) the new count, then the message.
 */
public final class MainThreadTask implements Runnable {
    public final int count;
    public final int kind;
    public final String message;

    public MainThreadTask(int count, int kind, String message) {
        this.count = count;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        ChatBridge.ChatListener listener = ChatBridge.listener;
        if (listener != null) {
            listener.onUnreadChanged(count);
            listener.onMessageReceived(message);
        }
    }
}
