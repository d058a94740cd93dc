/*
 * Opens LeaderboardActivity over a cleared xocash_stats node. It checks the podium, the signed-in
 * player's rank card and highlighted row, and that a destroyed screen stops following live
 * changes.
 */
package com.quatazo.xocash

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatazo.xocash.activities.LeaderboardActivity
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.network.GameResultRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 15: the leaderboard. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {

    @Test
    fun podiumMyRankAndMyRowHighlighted() {
        TestSupport.db().child("xocash_stats").removeValue()
        val auth = TestSupport.registerUser("bravo${System.nanoTime()}@test.com", username = "bravo")
        // A won game: the server counts the points and the game publishes them; the stored session still says 0.
        runBlocking { RetrofitClient.apiService.submitGameResult("Bearer ${auth.token}", GameResultRequest("win", 8_800_000)) }
        // Saved from the registration response, so the points shown below cannot come from this
        // session.
        SessionManager(RuntimeEnvironment.getApplication()).saveSession(auth.token, auth.user)
        listOf("alpha" to 8_900_000, "bravo" to 8_800_000, "charlie" to 8_700_000).forEachIndexed { i, (name, points) ->
            FirebaseMatchManager.updatePlayerStats(
                userId = if (name == "bravo") auth.user.id.toString() else "${990001 + i}", username = name,
                fullName = name, avatarUrl = null, balance = 0.0, coinBalance = 0.0, rankingPoints = points,
                totalWins = 1, totalLosses = 0, totalGames = 1
            )
        }

        val board = Robolectric.buildActivity(LeaderboardActivity::class.java).setup().get()
        fun text(id: Int) = board.findViewById<TextView>(id).text.toString()
        // Data comes from a listener, so the test waits for both the podium and the rank card.
        TestSupport.waitUntil { text(R.id.tv2ndPlace) == "br*****" && text(R.id.tvMyRank) == "#2" }

        assertEquals("al*****", text(R.id.tv1stPlace))
        assertEquals("ch*****", text(R.id.tv3rdPlace))
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.cardMyRank).visibility)
        assertEquals("8800000 Pwen", text(R.id.tvMyPoints))
        // 8,800,000 points is at least 5000, so the title is Lò.
        assertEquals("Lò", text(R.id.tvMyRankTitle))
        val rows = board.findViewById<RecyclerView>(R.id.rvLeaderboard)
        // Measuring and laying out makes the RecyclerView bind its rows. Without it,
        // findViewHolderForAdapterPosition has nothing to return.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
        // Adapter position 1 is the second row, bravo's.
        val mine = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("br*****", mine.findViewById<TextView>(R.id.tvUsername).text.toString())
        assertEquals(R.drawable.bg_leaderboard_item_highlight, shadowOf(mine.background).createdFromResId)
    }

    @Test
    fun aClosedScreenNoLongerFollowsTheLiveList() {
        TestSupport.db().child("xocash_stats").removeValue()
        val screen = Robolectric.buildActivity(LeaderboardActivity::class.java).setup()
        val first = screen.get().findViewById<TextView>(R.id.tv1stPlace)
        ShadowLooper.idleMainLooper()
        // The podium text after the first idle, kept to compare once the screen is gone.
        val shown = first.text.toString()
        screen.pause().stop().destroy()

        FirebaseMatchManager.updatePlayerStats(
            userId = "990101", username = "delta", fullName = "delta", avatarUrl = null, balance = 0.0,
            coinBalance = 0.0, rankingPoints = 5, totalWins = 0, totalLosses = 0, totalGames = 0
        )
        ShadowLooper.idleMainLooper()
        // Unchanged text shows the destroyed screen no longer applies updates.
        assertEquals(shown, first.text.toString())
    }
}
