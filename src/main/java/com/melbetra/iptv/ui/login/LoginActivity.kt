package com.melbetra.iptv.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melbetra.iptv.ABHApplication
import com.melbetra.iptv.R
import kotlinx.coroutines.launch
import unnamed.BaseActivity

/**
 * Xtream login: server URL, username and password are checked by the server (player_api.php);
 * an accepted user is stored as the active one and Home opens.
 */
class LoginActivity : BaseActivity() {

    private lateinit var etServerUrl: EditText
    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var progressBar: ProgressBar

    private val repository by lazy { ABHApplication.getInstance().repository }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        etServerUrl = findViewById(R.id.etServerUrl)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)
        progressBar = findViewById(R.id.progressBar)

        btnLogin.setOnClickListener { login() }
    }

    private fun login() {
        val server = etServerUrl.text.toString().trim()
        val username = etUsername.text.toString().trim()
        // The password is not trimmed, since spaces may belong to it. Surrounding spaces in the
        // server and username are dropped.
        val password = etPassword.text.toString()
        if (server.isEmpty() || username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_fill_all_fields, Toast.LENGTH_SHORT).show()
            return
        }

        // The form stays locked until the server answers, so a second tap cannot start another
        // login while one runs.
        setLoading(true)
        lifecycleScope.launch {
            // The repository asks the server and stores the user only when the server accepts it.
            repository.login(server, username, password)
                .onSuccess { onLoginSuccess() }
                .onFailure {
                    // The form is unlocked again only on failure; on success the screen finishes
                    // instead.
                    setLoading(false)
                    Toast.makeText(this@LoginActivity, getString(R.string.login_failed, it.message), Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun onLoginSuccess() {
        setLoading(false)
        // Home is named by its class name, so this screen does not depend on Home's code.
        startActivity(Intent().setClassName(this, "com.melbetra.iptv.ui.main.MainActivity"))
        // Finishing takes Login off the back stack, so Back from Home does not return here.
        finish()
    }

    /**
     * Switches the progress bar and every input together: true shows the bar and locks the whole
     * form, false does the reverse.
     */
    fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        btnLogin.isEnabled = !loading
        etServerUrl.isEnabled = !loading
        etUsername.isEnabled = !loading
        etPassword.isEnabled = !loading
    }
}
