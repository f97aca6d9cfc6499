package unnamed

import android.content.Context
import android.view.View

/**
 * Home's tiles: a focused tile grows to focusScale and returns to originalScale when focus leaves,
 * animated where DeviceUtils.focusAnimations allows, set at once elsewhere.
 */
class FocusScaleListener(
    private val context: Context,
    private val focusScale: Float,
    private val originalScale: Float
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val scale = if (hasFocus) focusScale else originalScale
        if (DeviceUtils.focusAnimations(context)) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(150).start()
        } else {
            view.scaleX = scale
            view.scaleY = scale
        }
    }
}
