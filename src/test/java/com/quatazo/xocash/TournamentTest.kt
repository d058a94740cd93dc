/*
 * Drives the tournament screen against GameServer. A fresh account with no money is refused a 100
 * HTG entry. A 150 HTG recharge is then approved on the server and the session refreshed, and the
 * join is confirmed through the dialog. The first row's count moving from 0/4 to 1/4 and a server
 * balance of 50 prove the join.
 */
package com.quatazo.xocash

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.quatazo.xocash.activities.TournamentActivity
import com.quatazo.xocash.network.RechargeRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 18: the tournament list and joining one. */
@RunWith(RobolectricTestRunner::class)
class TournamentTest {

    @Test
    fun joinRefusedForBalanceThenJoinedAfterRecharge() {
        // The nanoTime suffix gives every run a new email, so the account starts at zero even
        // though GameServer lives for the whole JVM.
        val auth = TestSupport.registerUser("cup${System.nanoTime()}@test.com")
        val bearer = "Bearer ${auth.token}"
        val session = SessionManager(RuntimeEnvironment.getApplication())
        // Saved before the activity is built, so the login is already in place when the screen is
        // created.
        session.saveSession(auth.token, auth.user)
        val screen = Robolectric.buildActivity(TournamentActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvTournaments)
        fun firstRow(): View {
            // The list is measured and laid out by hand on each call so that a view holder exists
            // for position 0; without a layout, findViewHolderForAdapterPosition gives null and
            // the !! throws.
            list.measure(0, 0); list.layout(0, 0, 1080, 4000)
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }
        fun snack() = screen.window.decorView
            .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
        TestSupport.waitUntil { list.adapter!!.itemCount == 3 }
        assertEquals("0/4", firstRow().findViewById<TextView>(R.id.tvPlayers).text.toString())

        // 0 HTG against a 100 HTG fee: refused on the screen, no confirmation asked.
        firstRow().findViewById<View>(R.id.btnJoin).performClick()
        TestSupport.waitUntil { snack() != null }
        assertEquals(screen.getString(R.string.error_insufficient_balance), snack())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0.00 HTG"))
        assertNull(ShadowDialog.getLatestDialog())

        val tx = runBlocking { RetrofitClient.apiService.requestRecharge(bearer, RechargeRequest(150.0, "37123456")) }
        TestSupport.server.approveTransaction(tx.body()!!.data!!.id)
        // Copies the server's profile, now holding 150 HTG, into the saved session before the
        // second try.
        session.updateUser(runBlocking { RetrofitClient.apiService.getProfile(bearer) }.body()!!.data!!)

        firstRow().findViewById<View>(R.id.btnJoin).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { firstRow().findViewById<TextView>(R.id.tvPlayers).text.toString() == "1/4" }
        val me = runBlocking { RetrofitClient.apiService.getProfile(bearer) }.body()!!.data!!
        // 150 HTG recharged less the 100 HTG fee leaves 50; a delta of 0.0 demands that exact
        // value.
        assertEquals(50.0, me.balance, 0.0)
    }
}
