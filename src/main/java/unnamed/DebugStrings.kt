// kotlinx.coroutines' hexAddress is internal to its module, which Kotlin reaches from here only
// with this suppression.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.hexAddress

/** kotlinx.coroutines' DebugStringsKt, in the call form that JobNode uses. */
object DebugStrings {
    /**
     * Gives the object's identity hash code as a hex string, as the coroutines library prints it.
     */
    fun hexAddress(any: Any): String = any.hexAddress
}
