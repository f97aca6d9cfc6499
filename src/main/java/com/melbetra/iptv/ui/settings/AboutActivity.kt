/*
 * Builds the About screen in code, with no layout file: a single padded TextView showing the app
 * name, then the version name and the version code from BuildConfig.
 */
package com.melbetra.iptv.ui.settings

import android.os.Bundle
import android.widget.TextView
import com.melbetra.iptv.BuildConfig
import com.melbetra.iptv.R
import unnamed.BaseActivity

/**
 * About: the app's name, version and build.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 24 dp in pixels for this screen's density; at density 2.0 this gives 48 px on each side.
        val padding = (24 * resources.displayMetrics.density).toInt()
        setContentView(TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            textSize = 18f
            text = "${getString(R.string.app_name)}\n\nVersion: ${BuildConfig.VERSION_NAME}\nBuild: ${BuildConfig.VERSION_CODE}"
        })
    }
}
