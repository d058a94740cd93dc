/*
 * Drives LoginActivity by typing into its fields and tapping its buttons, then follows the intent
 * it starts and the SessionManager state it leaves. login returns the activity, so each check can
 * read field errors, the Snackbar through snackText, or the next started activity. The language
 * test taps the three language buttons and compares the login text with strings read for each
 * locale. The last test logs in with an account seeded by TestAdminActivity.
 */
package com.quatazo.xocash

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quatazo.xocash.activities.LoginActivity
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.activities.TestAdminActivity
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.SessionManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs 3 and 4, and test mode's way in: the login screen. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /** Opens the login screen, types both fields and taps the button. */
    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        return activity
    }

    /**
     * Reads the Material Snackbar's text view; this is null while no Snackbar is shown.
     */
    private fun snackText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun registeredUserLogsInAndWrongOrEmptyIsRefused() {
        // A unique email per run, so the registration succeeds each time.
        val email = "login${System.nanoTime()}@test.com"
        TestSupport.registerUser(email, "secret123")
        val session = SessionManager(RuntimeEnvironment.getApplication())

        val empty = login(email, "")
        // An empty password is caught on the form: the field gets an error and no screen opens.
        assertNotNull(empty.findViewById<EditText>(R.id.etPassword).error)
        assertNull(shadowOf(empty).nextStartedActivity)

        val wrong = login(email, "wrong-pass")
        // The refusal shows as a Snackbar once the request returns.
        TestSupport.waitUntil { snackText(wrong) != null }
        assertNull(shadowOf(wrong).nextStartedActivity)
        assertFalse(session.isLoggedIn())

        val ok = login(email, "secret123")
        TestSupport.waitUntil { ok.isFinishing }
        val main = shadowOf(ok).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(session.isLoggedIn())
        assertEquals(email, session.getUser()?.email)
        // The dashboard stays open, so it accepts the session the login stored.
        assertFalse(Robolectric.buildActivity(MainActivity::class.java, main).setup().get().isFinishing)

        session.logout()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // After logout, the login screen fills in the remembered email.
        assertEquals(email, again.findViewById<TextView>(R.id.etEmail).text.toString())
    }

    @Test
    fun languageButtonStoresItAndTheRecreatedScreenShowsIt() {
        // The three login strings must differ, or the check in the loop could pass without the
        // language changing.
        assertNotEquals(localized("en"), localized("fr"))
        assertNotEquals(localized("en"), localized("ht"))
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val first = controller.get()
        for ((button, code) in listOf(R.id.btnLangFr to "fr", R.id.btnLangHt to "ht", R.id.btnLangEn to "en")) {
            // controller.get() is called on each pass because a language change recreates the
            // activity.
            controller.get().findViewById<View>(button).performClick()
            ShadowLooper.idleMainLooper()
            // Read through the first, old activity: the choice is stored, not held by one screen
            // instance.
            assertEquals(code, LanguageManager.getLanguage(first))
            assertEquals(localized(code), controller.get().findViewById<TextView>(R.id.btnLogin).text.toString())
        }
        // A different instance, so the screen was recreated.
        assertNotSame(first, controller.get())
    }

    /** The login button's text in [code], read straight from the resources. */
    private fun localized(code: String) = RuntimeEnvironment.getApplication()
        .createConfigurationContext(Configuration().apply { setLocale(Locale(code)) }).getString(R.string.login)

    @Test
    fun testModeSeededAccountLogsInWithoutTheServer() {
        // The test-admin panel turns test mode on and seeds its accounts.
        Robolectric.buildActivity(TestAdminActivity::class.java).setup()
        // One of the accounts TestAdminActivity seeds.
        val activity = login("jean@test.com", "test123")
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        val session = SessionManager(activity)
        // Test-mode sessions carry a mock_token_ token.
        assertTrue(session.getToken()!!.startsWith("mock_token_"))
        assertEquals("jean_paul", session.getUser()?.username)
    }
}
