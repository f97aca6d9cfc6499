/*
 * Shows the splash layout while one coroutine on the activity's lifecycleScope looks up the active
 * user on the IO dispatcher and, separately, starts a category preload that is never awaited. The
 * splash stays up for at least 1500 ms from the start of that coroutine. The repository then
 * receives the user's credentials, and the activity opens MainActivity when a user exists or
 * LoginActivity when none does, then finishes itself.
 */
package com.melbetra.iptv.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import unnamed.PreloadAllCategoriesTask
import com.melbetra.iptv.ui.login.LoginActivity
import com.melbetra.iptv.ui.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BaseActivity

/**
 * Suppresses the lint check that flags an activity acting as a splash screen.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // lifecycleScope ties the whole sequence to this activity, so destroying the activity
        // cancels the wait and the navigation.
        lifecycleScope.launch {
            val start = System.currentTimeMillis()

            // ✅ 1. Start background user authentication
            val authenticatedUserDeferred = async(Dispatchers.IO) {
                // Awaited in step 3; a null result sends the user to LoginActivity instead of
                // MainActivity.
                ABHApplication.getInstance().repository.getActiveUser()
            }

            // ✅ 2. Start background category preloading
            // This runs immediately without waiting for the splash delay.
            async(Dispatchers.IO) {
                try {
                    // Explicitly fetch user to set repository credentials before preload
                    val user = ABHApplication.getInstance().repository.getActiveUser()
                    // With no active user the preload is skipped; otherwise credentials go into
                    // the repository first so its requests carry them.
                    if (user != null) {
                        ABHApplication.getInstance().repository.username = user.username
                        ABHApplication.getInstance().repository.password = user.password

                        // Trigger Preload immediately
                        val repo = ABHApplication.getInstance().repository
                        withContext(Dispatchers.IO) {
                            // run receives this async block's coroutine scope; the catch below
                            // keeps a failed preload from failing the async child, which would
                            // cancel the parent launch and the navigation.
                            PreloadAllCategoriesTask(repo).run(this)
                        }
                    }
                } catch (e: Exception) {
                    Log.w("SplashActivity", "Early preload failed: ${e.message}")
                }
            }

            // ✅ 3. Wait for authentication
            val authenticatedUser = authenticatedUserDeferred.await()

            // ✅ 4. Ensure the splash lasts at least 1.5 seconds
            val elapsed = System.currentTimeMillis() - start
            // Worked example: if the lookup finishes after 400 ms, delay waits 1100 ms more; if it
            // took 2000 ms, no delay runs.
            if (elapsed < 1500) {
                delay(1500 - elapsed)
            }

            // ✅ 5. Navigate to next screen
            withContext(Dispatchers.Main) {
                val destination = if (authenticatedUser != null) {
                    // Ensure repository has credentials
                    ABHApplication.getInstance().repository.username = authenticatedUser.username
                    // Assigned here as well because the preload coroutine runs independently and
                    // is never awaited.
                    ABHApplication.getInstance().repository.password = authenticatedUser.password

                    Intent(this@SplashActivity, MainActivity::class.java)
                } else {
                    Intent(this@SplashActivity, LoginActivity::class.java)
                }

                startActivity(destination)
                // finish removes the splash from the back stack, so Back does not return to it.
                finish()
            }
        }
    }
}
