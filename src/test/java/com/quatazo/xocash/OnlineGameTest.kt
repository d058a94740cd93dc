/*
 * Robolectric tests of online play in GameActivity against the shared realtime database and the
 * test game server. They cover a won match settling coins, a loss queued while the server is down,
 * emoji chat, the opponent stats dialog, forfeiting by leaving, the pending-result retry and
 * request signing. Most tests start with openMatch, which saves a session, writes an active match
 * node with an empty board and player 1 to move, then launches GameActivity as player 1. The other
 * phone's moves are simulated by writing the board and turn straight to the match node, and the
 * test then polls until the screen reflects them.
 */
package com.quatazo.xocash

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.quatazo.xocash.activities.GameActivity
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.models.User
import com.quatazo.xocash.network.GameResultRequest
import com.quatazo.xocash.network.HmacInterceptor
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.standin.GameServer
import com.quatazo.xocash.utils.PendingResultSyncManager
import com.quatazo.xocash.utils.SessionManager
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OnlineGameTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = TestSupport.db()

    /**
     * Polls until the one-shot read completes, then returns its snapshot. task.result throws if
     * the read failed.
     */
    private fun read(ref: DatabaseReference): DataSnapshot {
        val task = ref.get()
        TestSupport.waitUntil { task.isComplete }
        return task.result
    }

    /**
     * Reads the balance from the server profile rather than the session, so the assertions check
     * what the server settled.
     */
    private fun coinsOnServer(token: String): Double =
        runBlocking { RetrofitClient.apiService.getProfile("Bearer $token").body()!!.data!!.coinBalance }

    /** Writes the match as matchmaking would and opens this phone's GameActivity as player 1. */
    private fun openMatch(matchId: String, me: User, token: String, opponentId: String, bet: Int): ActivityController<GameActivity> {
        // The session is saved before launch so that GameActivity opens signed in as this user.
        SessionManager(context).saveSession(token, me)
        // The board has 374 zero characters, which is 17 times 22 empty cells. turn 1 gives the
        // first move to this phone.
        db.child("xocash_matches").child(matchId).setValue(
            mapOf(
                "match_id" to matchId, "p1_id" to me.id.toString(), "p1_name" to me.username, "p2_id" to opponentId,
                "p2_name" to "bobby", "bet" to bet, "currency" to "coins", "board" to "0".repeat(374),
                "turn" to 1, "status" to "active", "winner" to 0, "p1_score" to 0, "p2_score" to 0
            )
        )
        val intent = Intent(context, GameActivity::class.java)
            .putExtra("game_mode", "pvp_online").putExtra("match_id", matchId).putExtra("my_player_num", 1)
            .putExtra("bet_amount", bet).putExtra("pvp_currency", "coins").putExtra("opponent_name", "bobby")
            .putExtra("opponent_id", opponentId).putExtra("opponent_is_bot", false)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup()
    }

    /**
     * The board comes back as a string of '0', '1' and '2' characters, indexed the same way tap
     * indexes the grid.
     */
    private fun boardAt(matchId: String) = read(db.child("xocash_matches").child(matchId).child("board")).value.toString()

    /**
     * Grid children are taken in row-major order with a stride of 17, so row 5, column 2 is child
     * 87.
     */
    private fun tap(game: GameActivity, row: Int, col: Int) =
        game.findViewById<GridLayout>(R.id.gameBoard).getChildAt(row * 17 + col).performClick()

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun onlineMatchWonWithMovesBothWaysSettlesTheStakeOnTheServer() {
        val me = TestSupport.registerUser("online.win@example.com")
        val rival = TestSupport.registerUser("online.rival@example.com")
        val game = openMatch("m-online-win", me.user, me.token, rival.user.id.toString(), 5000).get()
        // A zero server balance means the 5,000 stake has already been taken for this match.
        TestSupport.waitUntil { coinsOnServer(me.token) == 0.0 }

        // This phone fills row 0, columns 0 to 4. After each of the first four taps the opponent
        // answers on row 5, and the fifth tap makes five in a row.
        for (col in 0 until 5) {
            tap(game, 0, col)
            TestSupport.waitUntil { boardAt("m-online-win")[col] == '1' }
            // The loop stops at the fifth tap, so no opponent move is written after the winning
            // one.
            if (col == 4) break
            // The other phone answers on row 5 and gives the turn back
            val board = boardAt("m-online-win").replaceRange(5 * 17 + col, 5 * 17 + col + 1, "2")
            // turn goes back to 1 together with the board so that the next tap is accepted.
            db.child("xocash_matches").child("m-online-win").updateChildren(mapOf("board" to board, "turn" to 1))
            // Waiting for the O on screen makes sure the activity has applied the update before
            // the next tap.
            TestSupport.waitUntil { (game.findViewById<GridLayout>(R.id.gameBoard).getChildAt(5 * 17 + col) as TextView).text == "O" }
        }

        TestSupport.waitUntil { text(game, R.id.tvFinalResult) == "Ou genyen!" }
        // The database returns whole numbers as Long, hence 1L.
        assertEquals(1L, read(db.child("xocash_matches").child("m-online-win").child("winner")).value)
        assertEquals("+50 pwen", text(game, R.id.tvPointsEarned))
        // Win pays back twice the stake: 5,000 - 5,000 + 10,000
        TestSupport.waitUntil { coinsOnServer(me.token) == 10000.0 && SessionManager(context).getUser()!!.coinBalance == 10000.0 }
        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dashboard formats with grouping separators, so 10000 must appear as the locale's
        // grouped form.
        TestSupport.waitUntil { text(dashboard, R.id.tvBalanceCoins) == String.format("%,d Pyès", 10000) }
    }

    @Test
    fun opponentsWinWithServerDownIsQueuedAndSentOnTheNextDashboardResume() {
        val me = TestSupport.registerUser("online.queue@example.com")
        val game = openMatch("m-online-queue", me.user, me.token, "880100", 5000).get()
        TestSupport.waitUntil { coinsOnServer(me.token) == 0.0 }
        // Results waiting to be sent live in the items string of these preferences. A match id
        // appearing there means its result is queued.
        val pending = context.getSharedPreferences("xocash_pending_results", Context.MODE_PRIVATE)

        // With the server stopped, reporting the loss fails. The finally restarts the server even
        // if a wait times out, so later tests still have one.
        TestSupport.server.stop()
        try {
            // The other phone's winning move: five O on row 3
            val board = "0".repeat(374).toCharArray().also { b -> (0 until 5).forEach { b[3 * 17 + it] = '2' } }
            // The update also sets winner 2 and status finished, as the other phone writes after
            // its winning move.
            db.child("xocash_matches").child("m-online-queue").updateChildren(
                mapOf("board" to String(board), "turn" to 1, "winner" to 2, "status" to "finished")
            )
            TestSupport.waitUntil { text(game, R.id.tvFinalResult) == "bo***** genyen!" }
            TestSupport.waitUntil { pending.getString("items", "").orEmpty().contains("m-online-queue") }
        } finally {
            TestSupport.server.start()
        }

        // Setting up the dashboard is what sends the queued result, after which its entry must
        // leave the queue.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitUntil { !pending.getString("items", "").orEmpty().contains("m-online-queue") }
        val user = runBlocking { RetrofitClient.apiService.getProfile("Bearer ${me.token}").body()!!.data!! }
        // The loss is counted and the balance stays at zero, since the stake taken at the start is
        // not returned.
        assertEquals(1, user.totalLosses)
        assertEquals(0.0, user.coinBalance, 0.0)
    }

    @Test
    fun opponentsEmojiIsShownAndOwnEchoIgnored() {
        // These ids and this token belong to no registered account. The test only touches the chat
        // node of the database.
        val game = openMatch("m-online-chat", User(id = 880201, username = "chatter"), "tok-chat", "880202", 0).get()
        val bubble = game.findViewById<TextView>(R.id.tvEmojiChatBubble)
        val before = bubble.text.toString()

        // Opening the emoji picker and clicking list position 3 sends this player's own emoji.
        game.findViewById<View>(R.id.btnEmojiChat).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 3, 3)
        // One chat message proves the emoji was sent, and the unchanged bubble proves this phone
        // ignores its own echo.
        TestSupport.waitUntil { read(db.child("xocash_match_chats").child("m-online-chat")).childrenCount == 1L }
        assertEquals(before, bubble.text.toString())

        // A message under the opponent's user id, as the other phone would push it.
        db.child("xocash_match_chats").child("m-online-chat").push()
            .setValue(mapOf("user_id" to "880202", "username" to "bobby", "emoji" to "🔥"))
        // The fade runs at once under Robolectric, so the bubble's text shows what was displayed
        TestSupport.waitUntil { bubble.text.toString() == "🔥  bo*****" }
    }

    @Test
    fun opponentStatsDialogShowsLeaderboardRankOrTheStatsNodeAndLeavingForfeits() {
        // This stats node has a username, so the leaderboard can list it with a rank.
        db.child("xocash_stats").child("880302").setValue(
            mapOf("user_id" to 880302, "username" to "ranked", "ranking_points" to 990000, "total_wins" to 7, "total_games" to 9)
        )
        // Not listed on the leaderboard (no name): only its stats node answers
        db.child("xocash_stats").child("880303").setValue(mapOf("ranking_points" to 40, "total_wins" to 1, "total_games" to 3))

        // Opens a match against the given opponent and taps the opponent's name to open the stats
        // dialog. It returns the controller and the dialog's message view, whose text is then
        // polled while the stats load.
        fun dialogFor(matchId: String, opponentId: String): Pair<ActivityController<GameActivity>, TextView> {
            val controller = openMatch(matchId, User(id = 880301, username = "viewer"), "tok-stats", opponentId, 0)
            controller.get().findViewById<View>(R.id.tvBotName).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            return controller to dialog.findViewById<TextView>(android.R.id.message)!!
        }

        val (ranked, rankedMessage) = dialogFor("m-online-stats1", "880302")
        TestSupport.waitUntil { rankedMessage.text.contains("Pwen: 990000") }
        // The rank number depends on the other entries in the database, so only its form is
        // checked.
        assertTrue(Regex("Rank: #\\d+").containsMatchIn(rankedMessage.text))
        assertTrue(rankedMessage.text.contains("Viktwa: 7"))

        val (_, fallbackMessage) = dialogFor("m-online-stats2", "880303")
        // A user who is absent from the leaderboard gets the fallback text with the points from
        // its stats node.
        TestSupport.waitUntil { fallbackMessage.text.contains("pa nan Top 200") }
        assertTrue(fallbackMessage.text.contains("Pwen: 40"))

        // Leaving a match still going on gives it to the opponent
        ranked.get().findViewById<View>(R.id.btnBackDashboard).performClick()
        // The activity is taken through pause, stop and destroy before the forfeit is checked in
        // the database.
        ranked.pause().stop().destroy()
        TestSupport.waitUntil { read(db.child("xocash_matches").child("m-online-stats1").child("status")).value == "forfeited" }
        // This phone was player 1, so winner 2 means the match went to the opponent.
        assertEquals(2L, read(db.child("xocash_matches").child("m-online-stats1").child("winner")).value)
    }

    @Test
    fun aResultQueuedWhileTheRetryIsSendingStaysQueued() {
        val me = TestSupport.registerUser("online.retry@example.com")
        val pending = context.getSharedPreferences("xocash_pending_results", Context.MODE_PRIVATE)
        // Queued before the retry starts. It must be gone once the retry has sent it.
        PendingResultSyncManager.enqueue(context, GameResultRequest("loss", 0, "m-retry-sent"))
        lateinit var retry: Thread
        // The test holds the lock on the server object. The wait below looks for a thread BLOCKED
        // inside GameServer.handle, which means the retry's request is stuck on that lock.
        synchronized(TestSupport.server) {
            retry = thread { runBlocking { PendingResultSyncManager.retryPending(context, "Bearer ${me.token}") } }
            // The retry's request waits at the server while this game's result is queued
            TestSupport.waitUntil {
                Thread.getAllStackTraces().any { (thread, trace) ->
                    thread.state == Thread.State.BLOCKED && trace.any { it.className == GameServer::class.java.name && it.methodName == "handle" }
                }
            }
            // Queued while the retry's request is in flight. Leaving the synchronized block then
            // lets the server answer.
            PendingResultSyncManager.enqueue(context, GameResultRequest("loss", 0, "m-retry-new"))
        }
        // The assertions require the retry to drop only the entry it sent and to keep the one
        // added while it ran.
        retry.join()
        val items = pending.getString("items", "").orEmpty()
        assertFalse(items.contains("m-retry-sent"))
        assertTrue(items.contains("m-retry-new"))
    }

    @Test
    fun aRequestIsSignedOverItsBodyText() {
        var sent: Request? = null
        // The second interceptor records the request after HmacInterceptor has added its headers,
        // and answers 200 without touching the network.
        val client = OkHttpClient.Builder().addInterceptor(HmacInterceptor()).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build()
        val json = """{"result":"win","match_id":"m-signed"}"""
        client.newCall(Request.Builder().url("http://127.0.0.1/api/games/result").post(json.toRequestBody()).build()).execute()

        // The key is read by reflection from the interceptor's private field named secret.
        val key = HmacInterceptor::class.java.getDeclaredField("secret").apply { isAccessible = true }.get(HmacInterceptor()) as String
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        // The signed text is the method, path, body and X-Timestamp header joined with no
        // separators. The signature is the lowercase hex of its HMAC-SHA256.
        val signed = "POST/api/games/result$json${sent!!.header("X-Timestamp")}"
        assertEquals(mac.doFinal(signed.toByteArray()).joinToString("") { "%02x".format(it) }, sent!!.header("X-Signature"))
    }
}
