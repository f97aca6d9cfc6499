package unnamed;

import android.os.Handler;

/**
 * The main-thread dispatcher's handler holder (kotlinx-coroutines-android's HandlerContext, a final
 * class whose handler is private, so it can't be extended or read from here): only the handler that
 * CancelCallbackAction removes its callback from.
 */
public final class MainHandlerWrapper {
    public final Handler handler;

    public MainHandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
