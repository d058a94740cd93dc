/*
 * Collects sign-up details, checks them on the device and sends them to the register endpoint. On
 * success it stores the returned session and opens the main screen. onCreate wires three setups:
 * the register button runs validateInputs and then performRegister, the date-of-birth field opens
 * a picker that fills selectedBirthDate, and the terms checkbox goes through TermsActivity.
 * termsAccepted is shared by the result callback, the checkbox listener and validation, so the box
 * stays ticked only after the terms screen reports acceptance. setLoading locks the form while the
 * network call runs, and the call's finally block unlocks it.
 */
package com.quatazo.xocash.activities

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ActivityRegisterBinding
import com.quatazo.xocash.network.RegisterRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MonCashHelper
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.hideKeyboard
import com.quatazo.xocash.utils.isValidEmail
import com.quatazo.xocash.utils.snackError
import com.quatazo.xocash.utils.toast
import kotlinx.coroutines.launch
import java.util.Calendar

class RegisterActivity : AppCompatActivity() {

    lateinit var binding: ActivityRegisterBinding
    lateinit var sessionManager: SessionManager
    /**
     * Set only by the terms result callback and cleared when the box is unticked; validateInputs
     * refuses to submit while it is false. The callback sets it before ticking cbTerms, so the
     * checkbox listener already sees true and does not reopen the terms screen.
     */
    private var termsAccepted = false
    /**
     * Null until a date is picked; validateInputs treats null as a missing birth date.
     */
    private var selectedBirthDate: Calendar? = null

    // TermsActivity returns result code 100 when the terms are accepted
    private val termsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == TermsActivity.RESULT_TERMS_ACCEPTED) { termsAccepted = true; binding.cbTerms.isChecked = true }
    }

    /**
     * Wraps the base context with the stored language before the activity resolves any resources,
     * so strings loaded later follow that choice.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding must exist before the setup calls below, because each of them attaches listeners
        // to its views.
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        setupClickListeners()
        setupTermsCheckbox()
        setupDobPicker()
    }

    private fun setupDobPicker() {
        // Because the field is not focusable, it never takes typed text or raises the keyboard; a
        // tap opens the picker instead, and the end icon does the same.
        binding.etDob.isFocusable = false
        binding.etDob.isClickable = true
        binding.etDob.setOnClickListener { showDatePicker() }
        binding.tilDob.setEndIconOnClickListener { showDatePicker() }
    }

    private fun showDatePicker() {
        // Default date = 18 ans mwen jodi a
        val cal = Calendar.getInstance()
        // cal now sits exactly 18 years before today, and it serves as both the picker's starting
        // date and its upper limit further down.
        cal.add(Calendar.YEAR, -18)

        val picker = DatePickerDialog(
            this,
            R.style.Theme_XoCash_DatePicker,
            { _, year, month, day ->
                selectedBirthDate = Calendar.getInstance()
                    .apply { set(year, month, day) }
                // Calendar months count from zero, so month + 1 is shown; picking 5 March 2000
                // writes "5/3/2000". The stored Calendar keeps the current time of day, and only
                // its date fields are replaced.
                binding.etDob.setText("$day/${month + 1}/$year")
                // Clears any earlier missing-date or under-age error once a new date is picked.
                binding.tilDob.error = null
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        )

        // Chanje tèks ak koulè bouton piker yo
        picker.setOnShowListener {
            // The dialog buttons exist only once it is shown, so they are styled in the show
            // listener; the ?. skips a button that is absent.
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE)?.apply {
                text = "OK"
                visibility = View.VISIBLE
                setTextColor(android.graphics.Color.BLACK)
                setBackgroundColor(getColor(R.color.accent_gold))
            }
            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE)?.apply {
                visibility = View.VISIBLE
                setTextColor(getColor(R.color.primary_dark))
            }
        }

        // Limit: pa ka chwazi dat ki apre 18 an anvan jodi a
        picker.datePicker?.maxDate = cal.timeInMillis

        // maxDate is applied before show, so no day later than cal can be chosen.
        picker.show()
    }

    private fun setupTermsCheckbox() {
        val text = "Mwen li epi aksepte Kondisyon Itilizasyon XOCASH"
        val clickable = SpannableString(text)
        // The spans run 28 characters from the index of "Kondisyon", which is the length of
        // "Kondisyon Itilizasyon XOCASH", so they cover the text to its end.
        val start = text.indexOf("Kondisyon")
        clickable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { openTerms() }
        }, start, start + 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickable.setSpan(ForegroundColorSpan(getColor(R.color.accent_gold)), start, start + 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTermsLink.text = clickable
        // LinkMovementMethod lets the ClickableSpan receive taps; without it the coloured text
        // would not open the terms.
        binding.tvTermsLink.movementMethod = LinkMovementMethod.getInstance()
        // Ticking the box before acceptance unticks it again and opens the terms, so a tick sticks
        // only through the result callback. Unticking clears termsAccepted, so the terms must be
        // accepted again. The inner isChecked = false re-fires this listener with false, which
        // only clears termsAccepted again.
        binding.cbTerms.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !termsAccepted) { binding.cbTerms.isChecked = false; openTerms() }
            else if (!isChecked) termsAccepted = false
        }
    }

    private fun openTerms() {
        val intent = Intent(this, TermsActivity::class.java)
            .putExtra("from_register", true)
        // The result comes back through termsLauncher, which is registered as a property so that
        // it exists before the activity starts.
        termsLauncher.launch(intent)
    }

    private fun setupClickListeners() {
        binding.btnRegister.setOnClickListener {
            hideKeyboard()
            // performRegister runs only when every check passes.
            if (validateInputs()) performRegister()
        }
        binding.tvLogin.setOnClickListener { finish() }
        binding.btnBack.setOnClickListener { finish() }
    }

    private fun validateInputs(): Boolean {
        val username = binding.etUsername.text.toString().trim()
        val fullName = binding.etFullName.text.toString().trim()
        val email    = binding.etEmail.text.toString().trim()
        val phone    = binding.etPhone.text.toString().trim()
        val password = binding.etPassword.text.toString()
        val confirm  = binding.etConfirmPassword.text.toString()
        // Every check runs regardless of earlier failures and sets or clears its own error, so all
        // problems show at once; valid stays true only if none failed.
        var valid    = true

        if (username.isEmpty() || username.length < 3) { binding.tilUsername.error = "Non itilizatè dwe gen omwen 3 karaktè"; valid = false } else binding.tilUsername.error = null
        if (fullName.isEmpty()) { binding.tilFullName.error = "Antre non konplè ou"; valid = false } else binding.tilFullName.error = null
        if (email.isEmpty() || !email.isValidEmail()) { binding.tilEmail.error = "Antre yon imèl valid"; valid = false } else binding.tilEmail.error = null
        if (phone.isEmpty() || !MonCashHelper.isValidMonCashNumber(phone)) {
            binding.tilPhone.error = "Antre yon nimewo MonCash valid (ex: 36XXXXXX)"; valid = false
        } else binding.tilPhone.error = null
        // Without a date, age is 0, but the when below matches the null case first, so this
        // placeholder never triggers the minor dialog.
        val age = if (selectedBirthDate != null) {
            val today = Calendar.getInstance()
            // Take the year difference and subtract one if this year's birthday has not come yet.
            // For example, born on 20 July, today 30 May, 20 years apart gives 19.
            var a = today.get(Calendar.YEAR) - selectedBirthDate!!.get(Calendar.YEAR)
            // Both months are zero-based, so they compare consistently. On the birthday itself the
            // two sums are equal and no year is taken off: someone born 30 May 2000 counts as 20
            // on 30 May 2020.
            if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) <
                selectedBirthDate!!.get(Calendar.MONTH) * 100 + selectedBirthDate!!.get(Calendar.DAY_OF_MONTH)) a--
            a
        } else 0
        when {
            selectedBirthDate == null -> { binding.tilDob.error = "Antre dat nesans ou"; valid = false }
            age < 18 -> {
                binding.tilDob.error = "⛔ Ou dwe gen 18 an oswa plis pou itilize XOCASH"; valid = false
                // Shown on every submit with an under-age date, in addition to the field error; it
                // is not cancelable, so it closes only through its button.
                AlertDialog.Builder(this, R.style.Theme_XoCash_Dialog)
                    .setTitle("⛔ Entèdi pou minè")
                    .setMessage("XOCASH se yon platfòm pou jwèt ki enplike lajan reyèl.\n\nOu dwe gen 18 an oswa plis pou itilize sèvis sa.\n\nSi ou gen mwens pase 18 an, tanpri fèmen aplikasyon an.")
                    .setPositiveButton("Konprann") { _, _ -> }
                    .setCancelable(false).show()
            }
            else -> binding.tilDob.error = null
        }
        // The password is not trimmed, so spaces count toward the 6-character minimum and must
        // match exactly in the confirm field.
        if (password.length < 6) { binding.tilPassword.error = getString(R.string.error_weak_password); valid = false } else binding.tilPassword.error = null
        if (confirm != password) { binding.tilConfirmPassword.error = getString(R.string.error_passwords_mismatch); valid = false } else binding.tilConfirmPassword.error = null
        // A terms failure shows a snackbar rather than a field error, because the checkbox has no
        // error slot here.
        if (!termsAccepted) {
            binding.root.snackError("\u2696\ufe0f Ou dwe li epi aksepte kondisyon yo pou kontinye")
            valid = false
        }
        return valid
    }

    private fun performRegister() {
        // The fields are read again with the same trimming as in validateInputs, so the request
        // matches what was validated.
        val username = binding.etUsername.text.toString().trim()
        val fullName = binding.etFullName.text.toString().trim()
        val email    = binding.etEmail.text.toString().trim()
        val phone    = binding.etPhone.text.toString().trim()
        val password = binding.etPassword.text.toString()
        val request  = RegisterRequest(username, fullName, email, phone, password)
        // The loading state is set before the coroutine starts, so a second tap cannot submit
        // again while the call is pending.
        setLoading(true)
        lifecycleScope.launch {
            // setLoading(false) sits in finally, so the form is unlocked after every outcome,
            // including exceptions.
            try {
                val response = RetrofitClient.apiService.register(request)
                // Only a 2xx reply whose body has success true and non-null data counts as a
                // registration.
                if (response.isSuccessful && response.body()?.success == true && response.body()?.data != null) {
                    val authResponse = response.body()!!.data!!
                    val user = authResponse.user
                    val userWithBonus = if (user.coinBalance < 5000.0) user.copy(coinBalance = 5000.0) else user
                    sessionManager.saveSession(authResponse.token, userWithBonus)
                    toast(getString(R.string.success_registered))
                    // NEW_TASK with CLEAR_TASK removes this screen and everything below it, so
                    // Back from MainActivity does not return here.
                    startActivity(Intent(this@RegisterActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else if (response.isSuccessful && response.body()?.success == true) {
                    binding.root.snackError("Erè enskripsyon: done itilizatè a pa retounen. Eseye ankò.")
                } else {
                    // Retrofit gives a null body for non-2xx replies, so err is non-null only on a
                    // 2xx reply whose success flag is not true. Its message is shown, or the
                    // email-taken string when the message is null or empty.
                    val err = response.body()
                    if (err != null) {
                        binding.root.snackError(err.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.error_email_taken))
                    } else if (response.code() == 404) {
                        binding.root.snackError("❌ Sèvè XOCASH pa disponib. Kontakte admin.")
                    } else {
                        binding.root.snackError("Erè sèvè (${response.code()}). Eseye ankò.")
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while making the call or reading the reply ends here.
                binding.root.snackError("🔌 Pa gen koneksyon ak sèvè apiserver.example")
            } finally { setLoading(false) }
        }
    }

    fun setLoading(loading: Boolean) {
        binding.btnRegister.isEnabled   = !loading
        binding.progressBar.visibility  = if (loading) View.VISIBLE else View.GONE
        binding.btnRegister.text        = if (loading) "" else getString(R.string.register)
        // The date field is disabled too, so the picker cannot open during the request.
        listOf(binding.etUsername, binding.etFullName,
               binding.etEmail, binding.etPhone, binding.etDob,
               binding.etPassword, binding.etConfirmPassword)
            .forEach { it.isEnabled = !loading }
    }
}
