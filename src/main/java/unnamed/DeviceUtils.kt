package unnamed

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/** What kind of device Home runs on, and how far its tiles grow when the D-pad focuses them. */
object DeviceUtils {
    fun isTv(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Either a television UI mode or the leanback feature counts. A box that reports a normal
        // UI mode still matches this way.
        return uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
    }

    /** Fire TV models are Amazon's "AFT…" models. */
    fun isFireTv(): Boolean =
        Build.MANUFACTURER.equals("Amazon", ignoreCase = true) && Build.MODEL.startsWith("AFT")

    fun isTablet(context: Context): Boolean =
        !isTv(context) && context.resources.configuration.smallestScreenWidthDp >= 600

    /** Focus moves with a D-pad on TVs, so only there do focused tiles animate. */
    fun focusAnimations(context: Context): Boolean = isTv(context) || isFireTv()

    /**
     * Focused tiles grow by 10% on TVs and by 5% elsewhere.
     */
    fun focusScale(context: Context): Float = if (isTv(context) || isFireTv()) 1.1f else 1.05f

    fun baseFocusScale(context: Context): Float = 1.0f
}
