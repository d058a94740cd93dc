/*
 * Runs the wallet screen, where a signed-in user asks for MonCash recharges and withdrawals,
 * refreshes the balance and reads past transactions. Three tabs switch between the recharge,
 * withdraw and history panels through the listener set in setupTabs. Each request checks its
 * fields on the main thread, then makes its network call in lifecycleScope with setLoading around
 * it, and a success clears the form and reloads the transaction list. SessionManager holds the
 * cached user and bearer token that these calls read, and a balance refresh writes the fetched
 * user back into it.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.quatazo.xocash.R
import com.quatazo.xocash.adapters.TransactionAdapter
import com.quatazo.xocash.databinding.ActivityWalletBinding
import com.quatazo.xocash.models.User
import com.quatazo.xocash.network.RechargeRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.network.WithdrawRequest
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MonCashHelper
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.snackError
import com.quatazo.xocash.utils.snackSuccess
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class WalletActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWalletBinding
    private lateinit var sessionManager: SessionManager
    /**
     * Set only by the image picker and cleared after a successful withdrawal; submitWithdraw
     * refuses to send while it is null and reads the image bytes from it.
     */
    private var withdrawQrUri: Uri? = null

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the result API requires; a cancelled pick gives null and keeps the previous selection.
     */
    private val pickWithdrawQrImage: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            withdrawQrUri = uri
            binding.imgWithdrawQRPreview.setImageURI(uri)
            binding.imgWithdrawQRPreview.visibility = View.VISIBLE
            // The URI text fills the QR field only to show that a picture was chosen; the request
            // reads the bytes through withdrawQrUri.
            binding.etWithdrawQR.setText(uri.toString())
            binding.tilWithdrawQR.error = null
        }
    }


    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here applies the stored language before any resources,
        // including the strings used below, are resolved.
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWalletBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // setupTabs registers the listener before the tabs are rebuilt below, so both the
        // automatic selection of the first added tab and the intent-driven selection reach the
        // panel switch.
        setupUI()
        setupTabs()
        setupClickListeners()
        loadTransactions()

        // Rebuild the tabs programmatically
        binding.tabLayout.removeAllTabs()
        // Adding the first tab to an empty TabLayout selects it, which calls the listener and
        // shows the recharge panel; positions 0, 1 and 2 must stay in step with the when in
        // setupTabs.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("💰 Depo"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("🏧 Retrè"))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("📜 Istwa"))

        // Select the tab requested by the intent
        when (intent.getStringExtra("tab")) {
            "withdraw" -> binding.tabLayout.getTabAt(1)?.select()
            "history"  -> binding.tabLayout.getTabAt(2)?.select()
            else       -> binding.tabLayout.getTabAt(0)?.select()
        }
    }

    private fun setupUI() {
        val user = sessionManager.getUser()
        // With no cached user the label falls back to a zero balance.
        binding.tvCurrentBalance.text = user?.formattedBalance() ?: "0.00 HTG"
        binding.tvAdminName.text = MonCashHelper.ADMIN_MONCASH_NAME
        binding.tvAdminMoncash.text = MonCashHelper.ADMIN_MONCASH_NUMBER

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.wallet)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setupTabs() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null or unknown position falls back to the recharge panel.
                when (tab?.position) {
                    0 -> showRechargePanel()
                    1 -> showWithdrawPanel()
                    2 -> showHistoryPanel()
                    else -> showRechargePanel()
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupClickListeners() {
        binding.btnSubmitRecharge.setOnClickListener { submitRecharge() }
        binding.btnSubmitWithdraw.setOnClickListener { submitWithdraw() }
        binding.btnSelectWithdrawQR.setOnClickListener { pickWithdrawQrImage.launch("image/*") }
        binding.btnRefreshBalance.setOnClickListener { refreshBalanceFromServer() }
        binding.btnGenerateQR.setOnClickListener { showRechargeQr() }
    }

    /** QR MonCash pou admin lan: montan an ak yon referans */
    private fun showRechargeQr() {
        // An invalid amount already has its field error set by the helper, so this returns without
        // a message; each tap makes a new reference.
        val amount = rechargeAmountOrNull() ?: return
        binding.tilRechargeAmount.error = null
        val reference = MonCashHelper.generateReference()
        binding.imgQRCode.setImageBitmap(MonCashHelper.generateRechargeQR(amount, reference))
        binding.tvReference.text = reference
        binding.cardQR.visibility = View.VISIBLE
    }

    private fun refreshBalanceFromServer() {
        lifecycleScope.launch {
            try {
                // The button stays disabled for the whole refresh and is restored in finally, so
                // taps cannot start overlapping refreshes.
                binding.btnRefreshBalance.isEnabled = false
                binding.btnRefreshBalance.text = "↻ Ap refresh..."
                val freshUser = fetchFreshUserForWallet()
                if (freshUser != null) {
                    // Saving the fresh user means later reads of the session, such as the balance
                    // label in loadTransactions and the balance check in submitWithdraw, see the
                    // new balance.
                    sessionManager.updateUser(freshUser)
                    binding.tvCurrentBalance.text = freshUser.formattedBalance()
                    binding.root.snackSuccess("Balans mete ajou")
                    loadTransactions()
                } else {
                    // Null here means either no cached user or a failed Firebase read.
                    binding.root.snackError("Refresh balans pa reyisi. Re-konekte kont lan epi eseye ankò.")
                }
            } catch (e: Exception) {
                binding.root.snackError("Refresh balans pa reyisi: ${e.localizedMessage ?: getString(R.string.error_network)}")
            } finally {
                binding.btnRefreshBalance.isEnabled = true
                binding.btnRefreshBalance.text = "↻ Refresh Balans"
            }
        }
    }

    /**
     * Source order: no cached user gives null; a blank token or one containing "mock_token_" goes
     * straight to Firebase; otherwise the API profile is tried. A failed status, a success flag
     * that is not true, missing data or any exception falls back to Firebase.
     */
    private suspend fun fetchFreshUserForWallet(): User? {
        val localUser = sessionManager.getUser() ?: return null
        val token = sessionManager.getBearerToken()

        // Because of ignoreCase, a token such as "MOCK_TOKEN_abc" also takes the Firebase path.
        if (token.isNullOrBlank() || token.contains("mock_token_", ignoreCase = true)) {
            return fetchUserFromFirebaseStats(localUser)
        }

        // Fall back to the Firebase stats when the API gives no usable profile
        try {
            val response = RetrofitClient.getApiService().getProfile(token)
            val apiBody = response.body()
            if (response.isSuccessful && apiBody?.success == true && apiBody.data != null) {
                return apiBody.data
            }
        } catch (_: Exception) {
        }
        return fetchUserFromFirebaseStats(localUser)
    }

    /**
     * Turns the Firebase Task callbacks into a suspend call that resumes once: with the merged
     * user on success, the cached user when no stats node exists, or null on failure.
     */
    private suspend fun fetchUserFromFirebaseStats(localUser: User): User? =
        suspendCancellableCoroutine { cont ->
            val ref = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/")
                .reference
                .child("xocash_stats")
                .child(localUser.id.toString())

            ref.get()
                .addOnSuccessListener { snapshot ->
                    if (!snapshot.exists()) {
                        // A user with no stats node keeps all cached values, so the refresh still
                        // counts as a success.
                        cont.resume(localUser)
                        return@addOnSuccessListener
                    }
                    // Each missing field keeps the cached value. Example: a node with only balance
                    // 1500.0 and rank 3 gives the cached user with balance 1500.0 and rankPosition
                    // 3. When both exist, rank_position wins over rank.
                    val user = localUser.copy(
                        balance = snapshot.child("balance").getValue(Double::class.java) ?: localUser.balance,
                        rankingPoints = snapshot.child("ranking_points").getValue(Int::class.java) ?: localUser.rankingPoints,
                        totalWins = snapshot.child("total_wins").getValue(Int::class.java) ?: localUser.totalWins,
                        totalLosses = snapshot.child("total_losses").getValue(Int::class.java) ?: localUser.totalLosses,
                        totalGames = snapshot.child("total_games").getValue(Int::class.java) ?: localUser.totalGames,
                        rankPosition = snapshot.child("rank_position").getValue(Int::class.java)
                            ?: snapshot.child("rank").getValue(Int::class.java)
                            ?: localUser.rankPosition
                    )
                    cont.resume(user)
                }
                .addOnFailureListener { cont.resume(null) }
        }

    /** The typed recharge amount, or null once the field shows why it is refused. */
    private fun rechargeAmountOrNull(): Double? {
        val amountStr = binding.etRechargeAmount.text.toString()
        if (amountStr.isEmpty()) {
            binding.tilRechargeAmount.error = "Antre montan an"
            return null
        }

        val amount = amountStr.toDoubleOrNull()
        // Zero, negatives and text such as "abc" are refused, while "1e3" parses as 1000.0.
        if (amount == null || amount <= 0) {
            binding.tilRechargeAmount.error = "Montan pa valid"
            return null
        }
        return amount
    }

    private fun submitRecharge() {
        val transactionId = binding.etTransactionId.text.toString().trim()
        val phone = binding.etRechargeMoncash.text.toString().trim()

        // Checks stop at the first failing field, so only one new error appears; errors shown on
        // other fields stay until every check passes and they are cleared below.
        val amount = rechargeAmountOrNull() ?: return

        if (transactionId.isEmpty()) {
            binding.tilTransactionId.error = "Antre ID Tranzaksyon an"
            return
        }

        if (phone.isEmpty()) {
            binding.tilRechargeMoncash.error = "Antre nimewo MonCash ou"
            return
        }

        binding.tilRechargeAmount.error = null
        binding.tilTransactionId.error = null
        binding.tilRechargeMoncash.error = null
        setLoading(true)

        lifecycleScope.launch {
            try {
                // With no token the coroutine ends without a request or message, but finally still
                // clears the loading state.
                val token = sessionManager.getBearerToken() ?: return@launch

                // The transaction ID goes in the third field with a prefix, so ID 8812 is sent as
                // "TxID: 8812".
                val request = RechargeRequest(amount, phone, "TxID: $transactionId")
                val response = RetrofitClient.getApiService().requestRecharge(token, request)

                if (response.isSuccessful && response.body()?.success == true) {
                    binding.root.snackSuccess(getString(R.string.success_recharge_requested))
                    // Clear fields on success
                    binding.etRechargeAmount.text?.clear()
                    binding.etTransactionId.text?.clear()
                    binding.etRechargeMoncash.text?.clear()
                    loadTransactions()
                } else {
                    // Retrofit leaves body() null for non-2xx responses, so those show the generic
                    // error.
                    val msg = response.body()?.message ?: getString(R.string.error_generic)
                    binding.root.snackError(msg)
                }
            } catch (e: Exception) {
                binding.root.snackError(getString(R.string.error_network))
            } finally {
                setLoading(false)
            }
        }
    }

    private fun submitWithdraw() {
        val amountStr = binding.etWithdrawAmount.text.toString()
        val moncash = binding.etWithdrawMoncash.text.toString().trim()
        val moncashName = binding.etWithdrawName.text.toString().trim()
        val moncashQrImage = withdrawQrUri?.toString().orEmpty()

        if (amountStr.isEmpty()) {
            binding.tilWithdrawAmount.error = "Antre montan an"
            return
        }

        val amount = amountStr.toDoubleOrNull()
        // Non-numeric input and amounts below the minimum share one message.
        if (amount == null || amount < MonCashHelper.MIN_WITHDRAW_HTG) {
            binding.tilWithdrawAmount.error = "Montan minimòm: 200.0 HTG"
            return
        }

        val user = sessionManager.getUser()
        // The check compares against the cached balance, which changes only after a refresh; with
        // no cached user it is skipped.
        if (user != null && amount > user.balance) {
            binding.tilWithdrawAmount.error = getString(R.string.error_insufficient_balance)
            return
        }

        if (moncash.isEmpty()) {
            binding.tilWithdrawMoncash.error = "Antre nimewo MonCash ou"
            return
        }

        if (moncashName.isEmpty()) {
            binding.tilWithdrawName.error = "Antre non ki sou kont ou"
            return
        }

        // moncashQrImage comes from withdrawQrUri, so passing this check means the URI was set,
        // which the !! below relies on.
        if (moncashQrImage.isEmpty()) {
            binding.tilWithdrawQR.error = "Chwazi foto QR MonCash ou"
            binding.root.snackError("Chwazi foto QR MonCash ou")
            return
        }

        binding.tilWithdrawAmount.error = null
        binding.tilWithdrawMoncash.error = null
        binding.tilWithdrawName.error = null
        binding.tilWithdrawQR.error = null
        setLoading(true)

        lifecycleScope.launch {
            try {
                val token = sessionManager.getBearerToken() ?: return@launch

                // The whole image is read into memory; a stream that cannot open gives an empty
                // array, which compressQrImage returns unchanged and the check below reports.
                val compressedQr = compressQrImage(
                    contentResolver.openInputStream(withdrawQrUri!!)?.use { it.readBytes() } ?: byteArrayOf()
                )

                if (compressedQr.isEmpty()) {
                    binding.root.snackError("Foto QR la pa ka li. Chwazi yon lòt foto.")
                    return@launch
                }

                // NO_WRAP keeps the Base64 text on one line with no embedded line breaks.
                val qrImageBase64 = Base64.encodeToString(compressedQr, Base64.NO_WRAP)
                val request = WithdrawRequest(
                    amount = amount,
                    moncashNumber = moncash,
                    moncashAccountName = moncashName,
                    qrImageBase64 = qrImageBase64,
                    qrImageFileName = "moncash_qr.jpg",
                    qrImageMimeType = "image/jpeg"
                )

                val response = RetrofitClient.getApiService().requestWithdraw(token, request)

                if (response.isSuccessful && response.body()?.success == true) {
                    binding.root.snackSuccess(getString(R.string.success_withdraw_requested))
                    binding.etWithdrawAmount.text?.clear()
                    binding.etWithdrawMoncash.text?.clear()
                    binding.etWithdrawName.text?.clear()
                    binding.etWithdrawQR.text?.clear()
                    // The URI and preview are cleared together, so the next withdrawal needs a new
                    // pick.
                    withdrawQrUri = null
                    binding.imgWithdrawQRPreview.setImageDrawable(null)
                    binding.imgWithdrawQRPreview.visibility = View.GONE
                    loadTransactions()
                } else {
                    val msg = response.body()?.message ?: getString(R.string.error_generic)
                    binding.root.snackError(msg)
                }
            } catch (e: Exception) {
                binding.root.snackError(getString(R.string.error_network))
            } finally {
                setLoading(false)
            }
        }
    }

    /**
     * Shrinks the picture to at most 900 px per side and re-encodes it as JPEG, lowering quality
     * to aim for 450,000 bytes or less.
     */
    private fun compressQrImage(raw: ByteArray): ByteArray {
        if (raw.isEmpty()) return byteArrayOf()

        return try {
            // Bytes that do not decode as an image come back unchanged.
            val bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.size) ?: return raw
            val maxSide = 900f
            // The scale is capped at 1, so small images are never enlarged. Example: 1800x1200
            // gives min(0.5, 0.75) = 0.5, which scales to 900x600.
            val scale = minOf(1f, minOf(maxSide / bitmap.width, maxSide / bitmap.height))
            val finalBitmap = if (scale < 1f) {
                Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt(),
                    (bitmap.height * scale).toInt(),
                    true
                )
            } else {
                bitmap
            }

            // Quality drops by 10 after each try and the loop stops once the output fits or the
            // next quality would fall below 45. That allows 85, 75, 65, 55 and 45, at most five
            // tries, and the last output is kept even if it is still too large.
            var quality = 85
            var output: ByteArray
            do {
                val os = ByteArrayOutputStream()
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
                output = os.toByteArray()
                quality -= 10
            } while (output.size > 450_000 && quality >= 45)

            output
        } catch (_: Exception) {
            // Any failure while scaling or encoding falls back to the original bytes.
            raw
        }
    }

    private fun createQrImagePart(uri: Uri): MultipartBody.Part {
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: byteArrayOf()
        val body = bytes.toRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("qr_image", "moncash_qr.jpg", body)
    }


    /**
     * Each successful call replaces the list with a new TransactionAdapter. Failed statuses and
     * exceptions leave the previous list and show no message.
     */
    private fun loadTransactions() {
        lifecycleScope.launch {
            try {
                val token = sessionManager.getBearerToken() ?: return@launch
                val response = RetrofitClient.getApiService().getTransactions(token)

                if (response.isSuccessful && response.body()?.success == true) {
                    val txs = response.body()?.data ?: emptyList()
                    binding.tvNoTransactions.visibility = if (txs.isEmpty()) View.VISIBLE else View.GONE
                    binding.rvTransactions.layoutManager = LinearLayoutManager(this@WalletActivity)
                    binding.rvTransactions.adapter = TransactionAdapter(txs)

                    // Update balance
                    val user = sessionManager.getUser()
                    // The balance label comes from the session cache, not from the transaction
                    // response.
                    binding.tvCurrentBalance.text = user?.formattedBalance() ?: "0.00 HTG"
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Each of the three panel functions leaves exactly one panel visible.
     */
    private fun showRechargePanel() {
        binding.layoutRecharge.visibility = View.VISIBLE
        binding.layoutWithdraw.visibility = View.GONE
        binding.layoutHistory.visibility = View.GONE
    }

    private fun showWithdrawPanel() {
        binding.layoutRecharge.visibility = View.GONE
        binding.layoutWithdraw.visibility = View.VISIBLE
        binding.layoutHistory.visibility = View.GONE
    }

    private fun showHistoryPanel() {
        binding.layoutRecharge.visibility = View.GONE
        binding.layoutWithdraw.visibility = View.GONE
        binding.layoutHistory.visibility = View.VISIBLE
    }

    /**
     * Both submit buttons are disabled while either request runs, so a second recharge or
     * withdrawal cannot be sent before the first returns.
     */
    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnSubmitRecharge.isEnabled = !loading
        binding.btnSubmitWithdraw.isEnabled = !loading
    }
}
