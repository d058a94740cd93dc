/*
 * Signs a user in from email and password and opens the main screen. A tap hides the keyboard and
 * validates both fields; in mock mode the credentials are checked against MockDataManager accounts
 * on the spot, otherwise RetrofitClient's login call runs in lifecycleScope while setLoading locks
 * the form. Either path ends in onLoggedIn, which stores the session and the remembered email,
 * then replaces the task with MainActivity. The language buttons store a code and recreate the
 * screen so its resources reload.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ActivityLoginBinding
import com.quatazo.xocash.models.User
import com.quatazo.xocash.network.LoginRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MockDataManager
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.hideKeyboard
import com.quatazo.xocash.utils.isValidEmail
import com.quatazo.xocash.utils.snackError
import com.quatazo.xocash.utils.toast
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager

    /**
     * Runs before onCreate, so every string and layout this screen loads comes from the stored
     * language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        // Imèl ki te sonje a ranpli pou pwochen koneksyon an
        binding.etEmail.setText(sessionManager.getRememberedEmail())
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.btnLogin.setOnClickListener {
            hideKeyboard()
            // performLogin runs only when both fields pass; failing fields show their errors
            // instead.
            if (validateInputs()) performLogin()
        }
        binding.tvRegister.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        // Pa gen apèl sèvè pou modpas bliye: yon mesaj senp sèlman
        binding.tvForgotPassword.setOnClickListener { toast("Kontakte admin XOCASH pou reyinisyalize modpas ou") }
        binding.btnLangEn.setOnClickListener { changeLanguage(LanguageManager.LANG_ENGLISH) }
        binding.btnLangFr.setOnClickListener { changeLanguage(LanguageManager.LANG_FRENCH) }
        binding.btnLangHt.setOnClickListener { changeLanguage(LanguageManager.LANG_HAITIAN) }
    }

    private fun changeLanguage(code: String) {
        LanguageManager.setLanguage(this, code)
        // The recreated screen reads the stored language again in attachBaseContext.
        recreate()
    }

    /**
     * Both fields are always checked so their errors show together, and a field that passes has
     * its old error cleared.
     */
    private fun validateInputs(): Boolean {
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()
        var valid = true
        // The email was trimmed when read, so surrounding spaces do not fail the check.
        if (email.isEmpty() || !email.isValidEmail()) { binding.etEmail.error = "Antre yon imèl valid"; valid = false } else binding.etEmail.error = null
        if (password.isEmpty()) { binding.etPassword.error = "Antre modpas ou"; valid = false } else binding.etPassword.error = null
        return valid
    }

    private fun performLogin() {
        // Read again and trimmed the same way as in validateInputs; the password is never trimmed,
        // so spaces in it count.
        val email = binding.etEmail.text.toString().trim()
        val password = binding.etPassword.text.toString()

        // Mode tès: kont MockDataManager yo, san sèvè
        if (MockDataManager.isMockMode(this)) {
            val mockUser = MockDataManager.findUserByEmail(this, email)
            if (mockUser == null || mockUser.password != password) {
                binding.root.snackError(getString(R.string.error_invalid_credentials))
                return
            }
            // The token is built from the mock id, so id 7 gives mock_token_7; toUser is called
            // inside with because it is an extension declared in MockDataManager.
            onLoggedIn("mock_token_${mockUser.id}", with(MockDataManager) { mockUser.toUser() }, email)
            return
        }

        // Locks the button and fields so a second tap cannot start another request; the finally
        // block unlocks them whatever the outcome.
        setLoading(true)
        // lifecycleScope cancels the request if the screen is destroyed.
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.apiService.login(LoginRequest(email, password))
                val body = response.body()
                val auth = body?.data
                // All three must hold: an HTTP success, success set to true in the body, and auth
                // data present; anything else counts as a failed login.
                if (response.isSuccessful && body?.success == true && auth != null) {
                    onLoggedIn(auth.token, auth.user, email)
                } else {
                    // A non-empty server message is shown as is; a missing body or blank message
                    // falls back to the invalid-credentials string.
                    binding.root.snackError(body?.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.error_invalid_credentials))
                }
            } catch (e: Exception) {
                // Any thrown exception, such as a lost connection, is reported as a network error.
                binding.root.snackError(getString(R.string.error_network))
            } finally { setLoading(false) }
        }
    }

    private fun onLoggedIn(token: String, user: User, email: String) {
        // The session is stored before MainActivity starts, and the email is remembered on every
        // successful login, mock or real.
        sessionManager.saveSession(token, user)
        sessionManager.saveRememberEmail(email)
        // Clearing the task keeps Back from returning to the login screen.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private fun setLoading(loading: Boolean) {
        binding.btnLogin.isEnabled = !loading
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        // The label is blanked while the progress bar shows and restored from the login string
        // afterwards.
        binding.btnLogin.text = if (loading) "" else getString(R.string.login)
        binding.etEmail.isEnabled = !loading
        binding.etPassword.isEnabled = !loading
    }
}
