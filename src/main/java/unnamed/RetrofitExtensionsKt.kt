package unnamed

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

/**
   * Suspends the caller and resumes it with this exception after a dispatch.
   */
  internal suspend fun Exception.suspendAndThrow(): Nothing {
      // Always suspends, never returns directly, so the exception is raised only after a round
      // trip through the Default dispatcher.
      return suspendCoroutineUninterceptedOrReturn {
          // intercepted() makes the resume go back through the caller's own dispatcher.
          Dispatchers.Default.dispatch(it.context) { it.intercepted().resumeWithException(this) }
          COROUTINE_SUSPENDED
      }
  }
