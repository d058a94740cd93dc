/*
 * Exercises RegisterActivity: the terms checkbox, which asks TermsActivity for a result, and a
 * registration that first fails on a short username and then succeeds against the test server.
 * answerTerms plays both ends of that round trip by hand. It builds TermsActivity from the
 * captured request, taps a button and feeds the result code and intent back with receiveResult.
 * The second test then expects a finished screen, a started dashboard and a session holding the
 * new account.
 */
package com.quatazo.xocash

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.activities.RegisterActivity
import com.quatazo.xocash.activities.TermsActivity
import com.quatazo.xocash.utils.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 5 and 6: registering, and the terms it asks for. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    private fun RegisterActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Ticks the terms box as a user does: the box opens the terms screen, whose result comes back. */
    private fun RegisterActivity.answerTerms(accept: Boolean): Intent {
        findViewById<CheckBox>(R.id.cbTerms).performClick()
        // peek leaves the request queued, and it is cleared below after the result is delivered.
        val request = shadowOf(this).peekNextStartedActivityForResult().intent
        assertEquals(TermsActivity::class.java.name, request.component?.className)
        val terms = Robolectric.buildActivity(TermsActivity::class.java, request).setup().get()
        assertTrue(terms.findViewById<TextView>(R.id.tvTermsContent).text.isNotBlank())
        terms.findViewById<View>(if (accept) R.id.btnAccept else R.id.btnDecline).performClick()
        // Either button must finish the terms screen.
        assertTrue(terms.isFinishing)
        shadowOf(this).receiveResult(request, shadowOf(terms).resultCode, shadowOf(terms).resultIntent)
        // Both started-activity queues are drained so that later nextStartedActivity checks see
        // only what follows.
        shadowOf(this).nextStartedActivityForResult
        shadowOf(this).nextStartedActivity
        return request
    }

    @Test
    fun termsAcceptReturns100AndTicksTheBoxDeclineLeavesItUnticked() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val box = register.findViewById<CheckBox>(R.id.cbTerms)
        register.answerTerms(accept = false)
        assertFalse(box.isChecked)
        register.answerTerms(accept = true)
        assertTrue(box.isChecked)
        // Started with no request intent, the terms screen still returns result code 100 on
        // accept.
        val terms = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
        terms.findViewById<View>(R.id.btnAccept).performClick()
        assertEquals(100, shadowOf(terms).resultCode)
    }

    @Test
    fun fieldErrorThenAccountMadeWithCoinsAndDashboard() {
        TestSupport.server
        val email = "reg${System.nanoTime()}@test.com"
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The two-letter username is the only field meant to fail. All the others hold valid
        // values.
        register.type(R.id.etUsername, "ab")
        register.type(R.id.etFullName, "Rose Pierre")
        register.type(R.id.etEmail, email)
        register.type(R.id.etPhone, "37123456")
        register.type(R.id.etPassword, "secret123")
        register.type(R.id.etConfirmPassword, "secret123")
        register.findViewById<View>(R.id.etDob).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so 4 is May.
        picker.updateDate(1995, 4, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        register.answerTerms(accept = true)

        register.findViewById<View>(R.id.btnRegister).performClick()
        // Only the username is flagged. The chosen date passes, and nothing is started while
        // validation fails.
        assertNotNull(register.findViewById<TextInputLayout>(R.id.tilUsername).error)
        assertNull(register.findViewById<TextInputLayout>(R.id.tilDob).error)
        assertNull(shadowOf(register).nextStartedActivity)

        register.type(R.id.etUsername, "rose_p")
        register.findViewById<View>(R.id.btnRegister).performClick()
        // Registration goes to the server asynchronously, and the screen finishing marks success.
        TestSupport.waitUntil { register.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component?.className)
        val user = SessionManager(register).getUser()!!
        assertEquals(email, user.email)
        // A new account must start with at least 5,000 coins.
        assertTrue(user.coinBalance >= 5000.0)
    }
}
