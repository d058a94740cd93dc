/*
 * Drives SplashActivity under Robolectric and follows the intents it starts, while
 * TestSupport.server supplies accounts and the minimum version code. runSplash advances the main
 * looper until the splash opens its next screen, and show prints that screen's visible texts. The
 * session saved through SessionManager decides between login and dashboard. Each test therefore
 * leaves both the session and the version setting as it found them.
 */
package com.quatazo.xocash

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.quatazo.xocash.activities.LoginActivity
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.activities.SplashActivity
import com.quatazo.xocash.utils.SessionManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The app's start, as the launcher runs it: the splash checks the version, falls back after the
 * intro, and opens the login screen or, with a saved session, the dashboard. It prints each screen
 * it reaches, so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Puts minVersionCode back to 0 after every test, so a forced-update value set here cannot
     * hold a later test's splash at the dialog.
     */
    @After
    fun resetConfig() {
        TestSupport.server.minVersionCode = 0
    }

    @Test
    fun splashOpensLoginWithoutSessionAndDashboardWithOne() {
        // Only evaluates TestSupport.server, so its getter has run before the first splash checks
        // the version.
        TestSupport.server
        val login = runSplash()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        show(Robolectric.buildActivity(LoginActivity::class.java, login).setup().get())

        // nanoTime makes the email new on every run, so registration does not meet an account left
        // by an earlier run.
        val auth = TestSupport.registerUser("start${System.nanoTime()}@test.com")
        SessionManager(RuntimeEnvironment.getApplication()).saveSession(auth.token, auth.user)
        val main = runSplash()
        assertEquals(MainActivity::class.java.name, main.component?.className)
        val dashboard = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        // The lambda always returns true, so this is a single 200 ms idle. It lets the dashboard's
        // posted work run before its texts are printed.
        TestSupport.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); true }
        show(dashboard)
        SessionManager(dashboard).logout()
    }

    @Test
    fun forcedUpdateBlocksOnlyAnOlderBuild() {
        // The test expects 11 to block and 10 not to, which puts the build under test at version
        // code 10.
        TestSupport.server.minVersionCode = 11
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestSupport.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Eight seconds of looper time passes the intro. No screen may open while the dialog is
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertNull(shadowOf(splash).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button starts an ACTION_VIEW intent instead of the next screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).nextStartedActivity.action)

        TestSupport.server.minVersionCode = 10
        ShadowAlertDialog.reset()
        runSplash()
        // No dialog at all reads as false through the elvis, the same as a hidden one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog()?.isShowing ?: false)
    }

    /** Starts the splash and returns the screen that it opens once the intro has had its time. */
    private fun runSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        show(splash)
        var next: Intent? = null
        // Each pass advances the main looper by 500 ms and takes the next started activity,
        // stopping once there is one.
        TestSupport.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            next = shadowOf(splash).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** Prints a screen as a user sees it: the activity and its visible texts. */
    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            // Blank text falls back to the hint, so an empty field prints its hint. Newlines
            // become spaces so each text stays on the printed line.
            if (view is TextView) (view.text?.toString() ?: "").ifBlank { view.hint?.toString() ?: "" }
                .takeIf { it.isNotBlank() }?.let { texts += it.replace('\n', ' ') }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }
}
