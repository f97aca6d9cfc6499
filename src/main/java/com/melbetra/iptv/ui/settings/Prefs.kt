package com.melbetra.iptv.ui.settings

import android.content.Context
import com.melbetra.iptv.BuildConfig
import unnamed.Changelog

/**
 * What the settings screen reads about the app itself. The release notes are the changelog entry of
 * this build (the newest entry when none matches), as Home's What's New shows it.
 */
class Prefs(context: Context) {

    fun getReleaseNotes(): String {
        // With no entry for this version code, the first entry is used, and an empty changelog
        // gives an empty string.
        val entry = Changelog.changelogEntries.find { it.versionCode == BuildConfig.VERSION_CODE }
            ?: Changelog.changelogEntries.firstOrNull() ?: return ""
        return "Version ${entry.version}\n${entry.date}\n\n" + entry.changes.joinToString("\n")
    }
}
