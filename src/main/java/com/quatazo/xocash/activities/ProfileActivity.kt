/*
 * Shows the signed-in user's profile from the locally stored session and lets them edit their full
 * name and phone. onCreate builds the views and the SessionManager, then loadProfile fills the
 * screen from the cached user. Saving validates the fields and sends an update request in a
 * lifecycle-scoped coroutine. On success it stores the returned user and calls loadProfile again.
 * setLoading brackets the request so the progress bar and the save button reflect whether a save
 * is running.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ActivityProfileBinding
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.network.UpdateProfileRequest
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MonCashHelper
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.hideKeyboard
import com.quatazo.xocash.utils.snackError
import com.quatazo.xocash.utils.snackSuccess
import com.quatazo.xocash.utils.toRankString
import kotlinx.coroutines.launch

class ProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProfileBinding
    private lateinit var sessionManager: SessionManager

    /**
     * Wraps the base context through LanguageManager before the activity starts, so strings
     * resolved later come from the returned context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be set before loadProfile, which reads the stored user from it.
        sessionManager = SessionManager(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.profile)

        loadProfile()
        setupClickListeners()
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun loadProfile() {
        // With no stored user the method returns early and the views keep their layout defaults.
        val user = sessionManager.getUser() ?: return

        binding.tvUsername.text = user.username
        binding.tvEmail.text    = user.email

        binding.tvBalance.visibility = View.GONE
        binding.tvCoinBalance.visibility = View.GONE

        // Pwen tètale (ranking)
        binding.tvRankPoints.text = "${user.rankingPoints} Pwen"
        // Rank = pozisyon sou classman
        binding.tvRank.text = user.rankPosition.toRankString()

        binding.tvTotalGames.text  = user.totalGames.toString()
        binding.tvTotalWins.text   = user.totalWins.toString()
        binding.tvTotalLosses.text = user.totalLosses.toString()
        binding.tvWinRate.text     = "${user.winRate()}%"
        // take(10) keeps at most the first ten characters of createdAt; a shorter string is shown
        // whole.
        binding.tvMemberSince.text = "Manm depi: ${user.createdAt.take(10)}"

        binding.etFullName.setText(user.fullName)
        binding.etPhone.setText(user.phone)
    }

    private fun setupClickListeners() {
        binding.btnSaveProfile.setOnClickListener {
            hideKeyboard()
            saveProfile()
        }
        binding.cardWallet.setOnClickListener {
            // Navigasyon dirèk sou tab Retè
            val intent = Intent(this, WalletActivity::class.java)
            // Passes the string extra "tab" with value "withdraw" to WalletActivity.
            intent.putExtra("tab", "withdraw")
            startActivity(intent)
        }
    }

    private fun saveProfile() {
        val fullName = binding.etFullName.text.toString().trim()
        val phone    = binding.etPhone.text.toString().trim()

        // Full name is required, but an empty phone is accepted; only a non-empty phone is checked
        // by MonCashHelper.
        if (fullName.isEmpty()) { binding.tilFullName.error = "Antre non konplè ou"; return }
        if (phone.isNotEmpty() && !MonCashHelper.isValidMonCashNumber(phone)) {
            binding.tilPhone.error = "Nimewo telefòn pa valid"; return
        }
        // Old field errors are cleared only after both checks pass.
        binding.tilFullName.error = null; binding.tilPhone.error = null
        setLoading(true)

        lifecycleScope.launch {
            try {
                // A missing token ends the coroutine silently, but the finally block still resets
                // the loading state.
                val token = sessionManager.getBearerToken() ?: return@launch
                val response = RetrofitClient.apiService.updateProfile(token, UpdateProfileRequest(fullName, phone))
                val body = response.body()

                if (response.isSuccessful && body?.success == true) {
                    // The returned user replaces the stored one, so loadProfile below redisplays
                    // the server's values.
                    sessionManager.updateUser(body.data!!)
                    snackSuccess(binding.root, getString(R.string.success_profile_updated))
                    loadProfile()
                } else {
                    snackError(binding.root, body?.message ?: getString(R.string.error_generic))
                }
            } catch (_: Exception) {
                // Any exception from the request or response handling shows the generic network
                // error.
                snackError(binding.root, getString(R.string.error_network))
            } finally {
                setLoading(false)
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        // Disabling the button while loading stops a second save from starting during a running
        // request.
        binding.btnSaveProfile.isEnabled = !loading
    }
}
