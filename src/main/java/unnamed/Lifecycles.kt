/*
 * Suspends until the lifecycle reaches STARTED, returning at once if it is already there.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.Unit
import kotlin.coroutines.resume

suspend fun Lifecycle.awaitStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) return

    // Held outside the suspend block so the finally clause can remove the observer after a resume,
    // a failure or a cancellation.
    var registered: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val observer = object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    cont.resume(Unit)
                }
            }

            registered = observer
            // Adding an observer to an already started lifecycle delivers onStart straight away,
            // so the coroutine still resumes in that case.
            addObserver(observer)
        }
    } finally {
        // Unregister once resumed, failed or cancelled
        registered?.let { removeObserver(it) }
    }
}
