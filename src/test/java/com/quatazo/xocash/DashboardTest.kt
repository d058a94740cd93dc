/*
 * Exercises MainActivity with accounts from TestSupport.registerUser and stats written through
 * FirebaseMatchManager. signedIn saves the token and user the way login does, and openDashboard
 * starts the screen with no extras. The dashboard therefore reads everything from that session,
 * the server and the xocash_stats node. Stats arrive asynchronously, so checks wait on visible
 * text. The last test runs the full activity lifecycle to see that a dashboard's listener stops
 * with it.
 */
package com.quatazo.xocash

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.quatazo.xocash.activities.LoginActivity
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.network.AuthResponse
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Jobs 7, 8 and 9: the dashboard, logging out, and the ad reward from its card. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * A getter, so each use builds a new SessionManager over the application context.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /** A user registered on the server stand-in, with the session the app keeps after logging in. */
    private fun signedIn(name: String): AuthResponse {
        val auth = TestSupport.registerUser("$name${System.nanoTime()}@test.com", username = name)
        session.saveSession(auth.token, auth.user)
        return auth
    }

    private fun openDashboard(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun dashboardShowsStatsAndLiveTop3() {
        // Emptying xocash_stats leaves the three players below as the only ones, so they fill the
        // top three in order.
        TestSupport.db().child("xocash_stats").removeValue()
        // Ids 880001 to 880003 with 3000, 2000 and 1000 points.
        listOf("alpha" to 3000, "bravo" to 2000, "charlie" to 1000).forEachIndexed { i, (name, points) ->
            FirebaseMatchManager.updatePlayerStats(
                userId = "${880001 + i}", username = name, fullName = name, avatarUrl = null, balance = 0.0,
                coinBalance = 0.0, rankingPoints = points, totalWins = 3, totalLosses = 1, totalGames = 4
            )
        }
        signedIn("dashy")

        val main = openDashboard()
        // The top three arrive from a live listener, so the test waits for the third row before
        // checking any.
        TestSupport.waitUntil { main.text(R.id.tvLiveLeader3).contains("ch*****") }
        // Names show as their first two letters and five asterisks: dashy becomes da*****.
        assertEquals("Bonjou, da*****!", main.text(R.id.tvWelcome))
        assertEquals("0 Pwen", main.text(R.id.tvRankPoints))
        assertEquals("0.00 HTG", main.text(R.id.tvBalanceHtg))
        // A fresh account starts with 0 points, 0.00 HTG and 5,000 coins, shown with a thousands
        // separator.
        assertEquals("5,000 Pyès", main.text(R.id.tvBalanceCoins))
        assertEquals("#1  •  al*****  •  3000 pwen", main.text(R.id.tvLiveLeader1))
        assertEquals("#2  •  br*****  •  2000 pwen", main.text(R.id.tvLiveLeader2))
    }

    @Test
    fun logoutEndsServerSessionKeepsRememberedEmailAndOpensLogin() {
        val auth = signedIn("leaver")
        session.saveRememberEmail(auth.user.email)
        val main = openDashboard()

        main.findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { main.isFinishing }

        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertFalse(session.isLoggedIn())
        // The remembered email outlives logout, so the login screen can fill it in again.
        assertEquals(auth.user.email, session.getRememberedEmail())
        val profile = runBlocking { RetrofitClient.apiService.getProfile("Bearer ${auth.token}") }
        // The old token now gets 401, so logout also ended the session on the server.
        assertEquals(401, profile.code())
    }

    @Test
    fun adCardRewardAddsCoinsThroughTheServer() {
        val auth = signedIn("viewer")
        val main = openDashboard()
        ShadowLooper.idleMainLooper() // the rewarded ad loads on the main looper

        main.findViewById<View>(R.id.cardRewardAd).performClick()
        // One reward takes the balance from 5,000 to 10,000 coins.
        TestSupport.waitUntil { main.text(R.id.tvBalanceCoins) == "10,000 Pyès" }

        val server = runBlocking { RetrofitClient.apiService.getProfile("Bearer ${auth.token}") }.body()!!.data!!
        assertEquals(10_000.0, server.coinBalance, 0.0)
        // The server and the stored session must agree on the new balance.
        assertEquals(10_000.0, session.getUser()!!.coinBalance, 0.0)
    }

    @Test
    fun aClosedDashboardNoLongerFollowsItsStatsNodeAlsoAfterLogout() {
        fun statsOf(auth: AuthResponse) = TestSupport.db().child("xocash_stats").child(auth.user.id.toString())
        val stayer = signedIn("stayer")
        // Runs this dashboard all the way to destroy before its stats change.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        statsOf(stayer).updateChildren(mapOf("ranking_points" to 777))
        ShadowLooper.idleMainLooper()
        // Still 0: the destroyed dashboard did not copy 777 into the session.
        assertEquals(0, session.getUser()!!.rankingPoints)

        val leaver = signedIn("leaver")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { screen.get().isFinishing }
        // Destroy comes only after the logout has finished the screen.
        screen.pause().stop().destroy()
        // Someone else logs in on this phone; the one who left gets new stats
        signedIn("nextone")
        statsOf(leaver).updateChildren(mapOf("ranking_points" to 777))
        ShadowLooper.idleMainLooper()
        // The new user's session keeps 0, so the leaver's stats node is no longer followed.
        assertEquals(0, session.getUser()!!.rankingPoints)
    }
}
