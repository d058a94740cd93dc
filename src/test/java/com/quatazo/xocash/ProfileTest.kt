/*
 * Drives ProfileActivity for a newly registered user. An invalid phone must be refused on the
 * device with a field error and no progress shown. A valid phone must reach both the server and
 * the session. The server profile is then fetched directly, so the assertions check what was
 * stored and not only what the screen shows.
 */
package com.quatazo.xocash

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.quatazo.xocash.activities.ProfileActivity
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 16: the profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun badPhoneRefusedThenProfileSavedOnTheServer() {
        // The nanoTime suffix keeps the email unique across runs on the shared server.
        val auth = TestSupport.registerUser("prof${System.nanoTime()}@test.com", username = "profiler")
        val session = SessionManager(RuntimeEnvironment.getApplication())
        session.saveSession(auth.token, auth.user)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Fills both fields and taps save. The name is the same in both calls, so only the phone
        // decides whether the save goes through.
        fun save(name: String, phone: String) {
            profile.findViewById<EditText>(R.id.etFullName).setText(name)
            profile.findViewById<EditText>(R.id.etPhone).setText(phone)
            profile.findViewById<View>(R.id.btnSaveProfile).performClick()
        }
        assertEquals("profiler", profile.findViewById<TextView>(R.id.tvUsername).text.toString())

        save("Rose Pierre", "1234")
        assertNotNull(profile.findViewById<TextInputLayout>(R.id.tilPhone).error)
        // The hidden progress bar shows that no request started for the refused phone.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.progressBar).visibility)

        save("Rose Pierre", "+509 3712-3456")
        // The save is asynchronous, so this polls until the cached user carries the new name.
        TestSupport.waitUntil { session.getUser()?.fullName == "Rose Pierre" }
        val stored = runBlocking { RetrofitClient.apiService.getProfile("Bearer ${auth.token}") }.body()!!.data!!
        assertEquals("Rose Pierre", stored.fullName)
        assertEquals("+509 3712-3456", stored.phone)
        // After saving, the field still holds the phone exactly as typed, with its plus sign,
        // space and dash.
        assertEquals("+509 3712-3456", profile.findViewById<EditText>(R.id.etPhone).text.toString())
    }
}
