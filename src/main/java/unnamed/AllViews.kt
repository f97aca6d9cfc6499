/*
 * Yields the wrapped view first, then, if it is a ViewGroup, every descendant; it is meant to run
 * inside a sequence builder.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

class AllViews(private val view: View) {
    suspend fun SequenceScope<View>.collect() {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
