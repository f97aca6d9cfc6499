/*
 * Drives LoginActivity's form against a local server: each test types a URL, user and password,
 * clicks the login button and waits for the outcome. loginWith idles the main looper every 20 ms
 * until a toast appears, the activity starts finishing, or 10 s pass, because a successful login
 * finishes without a toast while a refused one toasts without finishing. The tests cover an empty
 * field, a refused password and a correct login that stores the user and opens MainActivity.
 */
package com.melbetra.iptv.ui

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import com.melbetra.iptv.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.XtreamStandIn

/** The login screen against the Xtream stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = XtreamStandIn.start(0)
    private val repo = ABHApplication.getInstance().repository

    /**
     * Deleting every stored user first keeps getActiveUser null unless the test's own login stores
     * one.
     */
    @Before
    fun noUser() = runBlocking { repo.dao.deleteAllUsers() }

    @After
    fun stop() = server.stop()

    private fun loginWith(url: String, user: String, pass: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etServerUrl).setText(url)
        activity.findViewById<EditText>(R.id.etUsername).setText(user)
        activity.findViewById<EditText>(R.id.etPassword).setText(pass)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && !activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun emptyFieldIsRefused() {
        val activity = loginWith(server.url(), "demo", "")
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        // The empty password is refused on the screen itself, before any request reaches the
        // server.
        assertTrue(server.requests().isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun wrongCredentialsShowTheRefusal() = runBlocking {
        val activity = loginWith(server.url(), "demo", "wrong")
        assertEquals("Login failed: Invalid username or password", ShadowToast.getTextOfLatestToast())
        // The button must be enabled after the refusal so that another attempt can be made.
        assertTrue(activity.findViewById<View>(R.id.btnLogin).isEnabled)
        assertNull(repo.getActiveUser())
    }

    @Test
    fun rightCredentialsStoreTheUserAndOpenHome() = runBlocking {
        val activity = loginWith(server.url(), "demo", "demo123")
        assertTrue(activity.isFinishing)
        // Login hands over to MainActivity by class name and finishes itself.
        assertEquals("com.melbetra.iptv.ui.main.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("demo123", repo.getActiveUser()?.password)
    }
}
