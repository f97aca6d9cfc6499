/*
 * Loads the active user and its login info through the settings screen's service, posting each
 * outcome to the UI thread as a runnable.
 */
package unnamed

import com.melbetra.iptv.ui.settings.SettingsActivity

suspend fun loadAccountInfoCoroutine(activity: SettingsActivity){
    val profile = activity.service.getActiveUser()
    // Without an active user, the login fetch is skipped and status 1 is posted.
    if (profile == null) {
        activity.runOnUiThread(SettingsStatusRunnable(activity, 1))
    } else{
        activity.runOnUiThread(ShowEntityRunnable(activity,16,profile))
        // Any failure while fetching or reading the login info is reported on the UI thread
        try {
            val account = activity.service.getLoginInfo()
            if(account.isSuccess){
                activity.runOnUiThread(EventRunnable(account.getOrNull()!!.userInfo, 19,  activity))
            }
            // A Result holds either a value or an exception, so exactly one of these branches
            // runs.
            if(account.exceptionOrNull() != null){
                activity.runOnUiThread(SettingsStatusRunnable(activity, 2))
            }
        } catch (e: Exception) {
            activity.runOnUiThread(SettingsStatusRunnable(activity, 1))
        }
    }
}
