/*
 * Lazily walks every descendant view depth-first in pre-order. Each child is yielded before its
 * own children, recursing into nested groups.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import kotlin.sequences.Sequence
import kotlin.sequences.sequence

fun ViewGroup.descendants(): Sequence<View> = sequence {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        yield(child)
        if (child is ViewGroup) {
            yieldAll(child.descendants())
        }
    }
}
