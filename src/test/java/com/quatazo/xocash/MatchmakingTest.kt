/*
 * Tests matchmaking through the Realtime Database nodes it uses. xocash_queue/coins_<bet>/<id>
 * holds waiting players, and xocash_match_locks holds claims on them. xocash_matches holds the
 * match, and xocash_player_match/<id> tells a player which match is theirs. startSearch logs in a
 * fresh account and searches at 5,000 coins, and the tests play the other phone by writing those
 * nodes directly. A phone that claims a waiting player becomes player 2, and openedGame waits for
 * the pvp_online GameActivity intent.
 */
package com.quatazo.xocash

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.quatazo.xocash.activities.GameActivity
import com.quatazo.xocash.activities.GameModeActivity
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.utils.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MatchmakingTest {

    /**
     * Waits for the one-shot get to complete; task.result throws if the read failed.
     */
    private fun read(ref: DatabaseReference): DataSnapshot {
        val task: Task<DataSnapshot> = ref.get()
        TestSupport.waitUntil { task.isComplete }
        return task.result
    }

    /** Logs a fresh account in (5,000 coins), opens the coin PVP screen and searches at 5,000. */
    private fun startSearch(email: String): Pair<GameModeActivity, String> {
        val auth = TestSupport.registerUser(email)
        SessionManager(ApplicationProvider.getApplicationContext()).saveSession(auth.token, auth.user)
        val activity = Robolectric.buildActivity(
            GameModeActivity::class.java,
            Intent(ApplicationProvider.getApplicationContext(), GameModeActivity::class.java).putExtra("start_tab", 0)
        ).setup().get()
        // The coins_5000 keys used below show this button sets the 5,000 stake.
        activity.findViewById<View>(R.id.btnBet25).performClick()
        activity.findViewById<View>(R.id.btnSearchPlayer).performClick()
        return activity to auth.user.id.toString()
    }

    private fun openedGame(activity: GameModeActivity): Intent {
        // peek leaves the intent queued, and nextStartedActivity then takes it.
        TestSupport.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.also {
            assertEquals(GameActivity::class.java.name, it.component?.className)
            assertEquals("pvp_online", it.getStringExtra("game_mode"))
        }
    }

    @Test
    fun searchMeetsAnotherPhoneInTheQueueAndBothGetTheSameMatch() {
        val db = TestSupport.db()
        // Another phone is already waiting at 5,000 coins
        db.child("xocash_queue").child("coins_5000").child("880001").setValue(
            mapOf("user_id" to "880001", "username" to "rival", "bet" to 5000, "currency" to "coins", "timestamp" to 1L)
        )
        val intent = openedGame(startSearch("mm.creator@example.com").first)

        // This phone won the lock: it is player 2, the waiting phone player 1
        val matchId = intent.getStringExtra("match_id")!!
        // Having claimed the waiting player, this phone takes seat 2.
        assertEquals(2, intent.getIntExtra("my_player_num", 0))
        assertEquals("880001", intent.getStringExtra("opponent_id"))
        val match = read(db.child("xocash_matches").child(matchId))
        assertEquals("880001", match.child("p1_id").value)
        // The new board holds 22 × 17 = 374 cells.
        assertEquals(374, match.child("board").value.toString().length)
        // player_match points the waiting phone at the new match, and its queue entry is gone.
        assertEquals(matchId, read(db.child("xocash_player_match").child("880001")).child("match_id").value)
        assertEquals(false, read(db.child("xocash_queue").child("coins_5000").child("880001")).exists())
    }

    @Test
    fun aMatchCreatedByTheOtherPhoneGivesThisPlayerSeatOne() {
        val db = TestSupport.db()
        val (activity, me) = startSearch("mm.joiner@example.com")
        // Waits until this phone is queued, so the match below is written after the search has
        // begun.
        TestSupport.waitUntil { read(db.child("xocash_queue").child("coins_5000").child(me)).exists() }

        // The other phone won the lock: it wrote the match with this player as player 1
        db.child("xocash_matches").child("m-join").setValue(
            mapOf(
                "match_id" to "m-join", "p1_id" to me, "p1_name" to "me", "p2_id" to "880002", "p2_name" to "rival",
                "bet" to 5000, "currency" to "coins", "board" to "0".repeat(374), "turn" to 1, "status" to "active"
            )
        )
        // This node is what points the queued phone at m-join.
        db.child("xocash_player_match").child(me).setValue(mapOf("match_id" to "m-join"))

        val intent = openedGame(activity)
        assertEquals("m-join", intent.getStringExtra("match_id"))
        // The writer put this player in p1_id, so it takes seat 1 and the writer's id becomes the
        // opponent.
        assertEquals(1, intent.getIntExtra("my_player_num", 0))
        assertEquals("880002", intent.getStringExtra("opponent_id"))
    }

    @Test
    fun joiningClearsOnlyThisPlayersStaleLocks() {
        val locks = TestSupport.db().child("xocash_match_locks").child("coins_7")
        // 142 ends in 42, so the check shows locks are matched by the whole key, not by a suffix.
        locks.child("42").setValue(mapOf("status" to "creating"))
        locks.child("142").setValue(mapOf("status" to "creating"))
        // Joins as 42 at a stake of 7 coins with no-op callbacks.
        FirebaseMatchManager.joinMatchmaking("42", "me", 7, "coins", {}, { _, _ -> }, {})
        TestSupport.waitUntil { !read(locks.child("42")).exists() }
        assertTrue(read(locks.child("142")).exists())
        // Leaves the queue so later tests do not meet player 42.
        FirebaseMatchManager.cancelMatchmaking("42", 7)
    }

    @Test
    fun aWaitingPlayerThatAnotherPhoneIsClaimingIsNotClaimedTwice() {
        val db = TestSupport.db()
        val queue = db.child("xocash_queue").child("coins_5000")
        // Two waiting players; 880011 has the older timestamp.
        listOf("880011" to 1L, "880012" to 2L).forEach { (id, time) ->
            queue.child(id).setValue(mapOf("user_id" to id, "username" to "p$id", "bet" to 5000, "currency" to "coins", "timestamp" to time))
        }
        // The second waiting phone is already making its match with the first
        val lock = db.child("xocash_match_locks").child("coins_5000").child("880011")
        // A lock marked creating by 880012 claims 880011.
        lock.setValue(mapOf("status" to "creating", "created_by" to "880012"))

        val (activity, me) = startSearch("mm.third@example.com")
        // Stops once this phone has joined the queue or opened a game; the asserts below tell
        // which.
        TestSupport.waitUntil { read(queue.child(me)).exists() || shadowOf(activity).peekNextStartedActivity() != null }
        ShadowLooper.idleMainLooper()
        // 880011 gets no match from this phone and no game opens, so the claimed player is
        // skipped.
        assertEquals(false, read(db.child("xocash_player_match").child("880011")).exists())
        assertNull(shadowOf(activity).peekNextStartedActivity())

        // Cleanup so the queue and the lock do not reach other tests.
        FirebaseMatchManager.cancelMatchmaking(me, 5000)
        queue.removeValue()
        lock.removeValue()
    }
}
