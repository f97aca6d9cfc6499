/*
 * Builds Handlers that post asynchronous messages, which the looper's sync barriers do not hold
 * back, and wraps one on the main looper as a coroutine dispatcher. The creation path depends on
 * API level, and the dispatcher is built once at object initialization.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Creates asynchronous [Handler]s for a given [Looper].
 */
object MainHandlerFactory {
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // From API 28, createAsync is looked up by reflection, and any reflective failure
        // propagates to the caller.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                // Below 28, the hidden constructor takes a null callback, and true requests async
                // messages.
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType!!
                    )
                    .newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent. Fall back to non-async construction.
                Handler(looper)
            }
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

    private val mainDispatcher: HandlerDispatcher? =
        try {
            // Any throwable here leaves the dispatcher null instead of failing initialization.
            val mainHandler: Handler = createHandler(Looper.getMainLooper())
            mainHandler.asCoroutineDispatcher()
        } catch (e: Throwable) {
            null
        }
}
