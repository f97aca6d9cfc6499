package unnamed

import org.json.JSONObject

/**
 * update.json as the settings screen reads it: the latest version code and name, its release notes
 * and the APK's URL (or the older keys version, version_name and url).
 */
class LatestUpdateInfo(json: JSONObject) {
    val latestVersionCode: Int = json.optInt("latestVersionCode", json.optInt("version"))
    val latestVersion: String = json.optString("latestVersion", json.optString("version_name"))
    val releaseNotes: String = json.optString("releaseNotes")
    val apkUrl: String = json.optString("apkUrl", json.optString("url"))
}
