/*
 * Keeps the online side of the game in the Firebase Realtime Database: presence, open-game
 * invites, a matchmaking queue per currency and bet, match records, moves, emoji chat and a stats
 * leaderboard. joinMatchmaking detaches old listeners, writes the player into a queue and watches
 * that player's own xocash_player_match node. Queue snapshots go to tryFindOpponentFromSnapshot,
 * which takes a transaction lock named after one of the pair; createMatch then writes the match
 * record. The object holds a single set of current listeners and references, so starting
 * matchmaking again or listening to a new match replaces the old ones, and removeListeners clears
 * them all. hasCreatedOrJoinedMatch stops a player from making a second match in the same round.
 */
package com.quatazo.xocash.network

import android.os.Handler
import android.os.Looper
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.activities.GameActivity
import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.models.OnlineMatch

object FirebaseMatchManager {
    /**
     * Root reference shared by every read and write below; it is internal, so other classes in
     * this module use the same root.
     */
    internal val db: DatabaseReference = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").getReference()

    /**
     * Each listener is stored beside the reference it was attached to, so removeListeners can
     * detach it from that same reference.
     */
    private var matchListener: ValueEventListener? = null
    private var playerMatchListener: ValueEventListener? = null
    internal var queueListener: ValueEventListener? = null

    private var currentMatchRef: DatabaseReference? = null
    private var currentPlayerMatchRef: DatabaseReference? = null
    private var currentQueueRef: DatabaseReference? = null
    private var currentOpenGameRef: DatabaseReference? = null

    /**
     * createMatch sets this to true before its write and back to false on any failure, so queue
     * snapshots that arrive once a match is underway are ignored; joinMatchmaking resets it for a
     * fresh round.
     */
    internal var hasCreatedOrJoinedMatch = false
    /**
     * Pending callbacks on this handler are dropped whenever matchmaking restarts or listeners are
     * removed.
     */
    internal var waitingTimeout: Handler? = null

    /**
     * Numeric ids are zero-padded to six digits: "42" gives "XOC-PLR-000042", while "abc" gives
     * "XOC-PLR-abc". A value too large for Int fails toIntOrNull and is used verbatim.
     */
    private fun publicPlayerId(userId: String): String {
        val numericId = userId.toIntOrNull()
        return if (numericId != null) {
            "XOC-PLR-${numericId.toString().padStart(6, '0')}"
        } else {
            "XOC-PLR-$userId"
        }
    }

    fun setUserOnline(userId: String, username: String) {
        // Blank ids and the literal text "null" are refused, so no node is written under such a
        // key.
        if (userId.isBlank() || userId == "null") return
        val ref = db.child("xocash_online").child(userId)
        ref.setValue(mapOf("online" to true, "username" to username, "last_seen" to ServerValue.TIMESTAMP))
        // The server applies this write when the connection drops, so the node reads offline even
        // if the app ends without calling setUserOffline.
        ref.onDisconnect().setValue(mapOf("online" to false, "username" to username, "last_seen" to ServerValue.TIMESTAMP))
    }

    fun setUserOffline(userId: String) {
        if (userId.isBlank() || userId == "null") return
        // updateChildren merges these fields and leaves the stored username in place.
        db.child("xocash_online").child(userId).updateChildren(
            mapOf("online" to false, "last_seen" to ServerValue.TIMESTAMP)
        )
    }

    /**
     * There is one invite per user, keyed by user id, so publishing again overwrites the earlier
     * invite.
     */
    internal fun publishOpenGameInvite(userId: String, username: String, betAmount: Int, currency: String) {
        if (userId.isBlank() || userId == "null") return
        val ref = db.child("xocash_open_games").child(userId)
        currentOpenGameRef = ref
        ref.setValue(
            mapOf(
                "creator_id" to userId,
                "username" to username,
                "bet" to betAmount,
                "currency" to currency,
                "created_at" to ServerValue.TIMESTAMP
            )
        )
        // The server deletes the invite if this client disconnects, so it does not stay listed
        // after the creator is gone.
        ref.onDisconnect().removeValue()
    }

    internal fun clearOpenGameInvite(userId: String) {
        if (userId.isNotBlank() && userId != "null") {
            db.child("xocash_open_games").child(userId).removeValue()
        }
        currentOpenGameRef = null
    }

    fun joinMatchmaking(
        userId: String,
        username: String,
        betAmount: Int,
        currency: String = "coins",
        onWaiting: () -> Unit,
        onMatched: (OnlineMatch, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        if (userId.isBlank() || userId == "null") {
            onError("Ou dwe konekte ak kont ou anvan ou jwe.")
            return
        }

        // Listeners from an earlier attempt are detached and the guard is reset first; otherwise
        // an old player-match listener could fire callbacks during the new round.
        removeListeners()
        hasCreatedOrJoinedMatch = false
        waitingTimeout?.removeCallbacksAndMessages(null)

        setUserOnline(userId, username)

        // With currency "coins" and bet 50 the key is "coins_50". Only players with the same
        // currency and bet share a queue and a lock path.
        val queueKey = "${currency}_$betAmount"
        val queueRef = db.child("xocash_queue").child(queueKey)
        val myQueueRef = queueRef.child(userId)
        val playerMatchRef = db.child("xocash_player_match").child(userId)

        // Clear stale locks this player left behind in earlier attempts
        db.child("xocash_match_locks").child(queueKey).get().addOnSuccessListener(StaleQueueCleaner(userId))

        currentQueueRef = queueRef
        currentPlayerMatchRef = playerMatchRef

        // The player's match pointer is cleared before the listener is attached, so a value left
        // over from an earlier match is not reported as a new one. onDisconnect also removes it
        // when the connection drops.
        playerMatchRef.removeValue()
        playerMatchRef.onDisconnect().removeValue()

        // This listener watches xocash_player_match/<userId>. The queue entry it is given is
        // written just below.
        playerMatchListener = playerMatchRef.addValueEventListener(JoinMatchmakingListener(myQueueRef, userId, onMatched, onError))

        // MatchmakingWaiter runs only after the queue entry has been stored. A failed write is
        // reported through onError instead.
        myQueueRef.setValue(
            mapOf(
                "user_id" to userId,
                "username" to username,
                "bet" to betAmount,
                "currency" to currency,
                "timestamp" to ServerValue.TIMESTAMP
            )
        ).addOnSuccessListener(
            MatchmakingWaiter(myQueueRef, userId, username, betAmount, currency, onWaiting, queueRef, onError, onMatched)::invoke
        ).addOnFailureListener { error ->
            onError("Pa ka antre nan queue Firebase: ${error.message}")
        }
    }

    internal fun tryFindOpponentFromSnapshot(
        snap: DataSnapshot,
        userId: String,
        username: String,
        betAmount: Int,
        currency: String = "coins",
        onMatched: (OnlineMatch, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        // Once this client has created or joined a match, later queue snapshots are ignored.
        if (hasCreatedOrJoinedMatch) return

        // Every queue entry except the caller's own becomes a candidate. A missing username falls
        // back to "Adversè" and a missing timestamp to 0. Candidates are sorted with the same
        // comparator that is later used for the lock, and the first one is taken. If the caller is
        // alone in the queue, the method returns without doing anything.
        val opponent = snap.children.mapNotNull { child ->
            val id = child.key ?: return@mapNotNull null
            if (id == userId) return@mapNotNull null
            QueuePlayer(
                userId = id,
                username = child.child("username").value?.toString() ?: "Adversè",
                timestamp = child.child("timestamp").getValue(Long::class.java) ?: 0L
            )
        }.sortedWith(QueuePlayerByUserId(QueuePlayerByTimestamp())).firstOrNull() ?: return

        // The lock is named after whichever of the two has waited longest, the queue's first, so
        // every player who would match with that one takes the same lock and one match is made.
        val me = QueuePlayer(userId, username, snap.child(userId).child("timestamp").getValue(Long::class.java) ?: 0L)
        // Both members of a pair sort the same two players with the same comparator, so each
        // client derives the same lockId and both transactions run on a single node.
        val lockId = listOf(opponent, me).sortedWith(QueuePlayerByUserId(QueuePlayerByTimestamp())).first().userId
        // For example, currency "coins", bet 50 and lockId "7" give the path
        // xocash_match_locks/coins_50/7.
        val lockRef = db.child("xocash_match_locks").child("${currency}_$betAmount").child(lockId)

        lockRef.runTransaction(
            FirebaseMatchManagerTryFindOpponentHandler(userId, onError, opponent, username, betAmount, currency, lockRef, onMatched)
        )
    }

    /**
     * The caller becomes p2 and the opponent p1, and turn starts at 1.
     */
    internal fun createMatch(
        opponentUid: String,
        opponentName: String,
        myUid: String,
        myName: String,
        betAmount: Int,
        currency: String = "coins",
        lockRef: DatabaseReference? = null,
        onMatched: (OnlineMatch, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        // The guard is set before any write, so a second call made during the write returns at
        // once. Every failure path below sets it back to false, so a new attempt is possible.
        if (hasCreatedOrJoinedMatch) return
        hasCreatedOrJoinedMatch = true

        // push() creates a fresh, time-ordered child key on the client without a round trip to the
        // server.
        val matchRef = db.child("xocash_matches").push()
        val matchId = matchRef.key ?: run {
            hasCreatedOrJoinedMatch = false
            onError("Firebase pa bay match id.")
            return
        }

        // The board is a string of ROWS*COLS '0' characters, one per cell in row-major order, and
        // moves replace a cell with '1' or '2'. The winner and both scores start at 0, and status
        // starts as "active".
        val matchData = mapOf(
            "match_id" to matchId,
            "p1_id" to opponentUid,
            "p1_player_id" to publicPlayerId(opponentUid),
            "p1_name" to opponentName,
            "p2_id" to myUid,
            "p2_player_id" to publicPlayerId(myUid),
            "p2_name" to myName,
            "bet" to betAmount,
            "currency" to currency,
            "board" to "0".repeat(GameActivity.ROWS * GameActivity.COLS),
            "turn" to 1,
            "status" to "active",
            "winner" to 0,
            "p1_score" to 0,
            "p2_score" to 0,
            "created_at" to ServerValue.TIMESTAMP,
            "started_at" to ServerValue.TIMESTAMP,
            "updated_at" to ServerValue.TIMESTAMP
        )

        // MatchCreatedCallback runs only after the record is stored. On failure the guard is
        // cleared and the Firebase message is passed to onError.
        db.child("xocash_matches").child(matchId).setValue(matchData).addOnSuccessListener(
            MatchCreatedCallback(currency, betAmount, opponentUid, myUid, matchId, lockRef, opponentName, myName, onMatched)::invoke
        ).addOnFailureListener {
            hasCreatedOrJoinedMatch = false
            onError("Erè Firebase lè match la ap kreye: ${it.message}")
        }
    }

    fun listenToMatch(
        matchId: String,
        onUpdate: (String, Int, Int, Int, Int) -> Unit,
        onError: ((String) -> Unit)? = null
    ) {
        // Only one match listener exists at a time. The previous one is detached from its own
        // reference before the new one is attached.
        matchListener?.let { currentMatchRef?.removeEventListener(it) }

        val ref = db.child("xocash_matches").child(matchId)
        currentMatchRef = ref

        matchListener = ref.addValueEventListener(MatchListener(onError, onUpdate))
    }

    /**
     * Firebase returns whole numbers as Long and fractions as Double, so stored values of any
     * numeric type, or strings, are reduced to Int. For example, 12L gives 12, 3.9 is truncated to
     * 3, and "x" or null gives defaultValue.
     */
    internal fun numberToInt(value: Any?, defaultValue: Int = 0): Int {
        return when (value) {
            is Long -> value.toInt()
            is Int -> value
            is Double -> value.toInt()
            is Float -> value.toInt()
            is String -> value.toIntOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    fun sendMove(
        matchId: String,
        row: Int,
        col: Int,
        player: Int,
        cols: Int,
        winLength: Int,
        rows: Int,
        onSuccess: (String, Int, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        val ref = db.child("xocash_matches").child(matchId)
        // The index is row-major: with cols = 7, row 2 and col 3 give 2*7+3 = 17.
        val index = row * cols + col

        // The move runs as a transaction on the whole match node, so when two clients write at the
        // same moment, each attempt is retried against the latest stored data instead of
        // overwriting the other.
        ref.runTransaction(MoveTransactionHandler(player, index, row, col, rows, cols, winLength, onError, onSuccess))
    }

    fun detectWinner(
        board: String,
        lastRow: Int,
        lastCol: Int,
        player: Int,
        rows: Int,
        cols: Int,
        winLength: Int
    ): Int {
        // Cell at (r, c), or null when outside the board
        fun at(r: Int, c: Int): Char? {
            // Row and column are checked first, because row-major indexing alone would wrap a step
            // past the right edge onto the next row. The index check also covers a board string
            // shorter than rows*cols.
            if (r !in 0 until rows || c !in 0 until cols) return null
            val index = r * cols + c
            if (index !in board.indices) return null
            return board[index]
        }

        // Any player value other than 1 is matched against '2'.
        val playerChar = if (player == 1) '1' else '2'
        // The four directions are horizontal, vertical and the two diagonals. Each one is walked
        // both ways from the last move.
        val directions = arrayOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)

        for ((dr, dc) in directions) {
            // The count starts at 1 for the piece just placed, which is not read back from the
            // board.
            var count = 1
            var r = lastRow + dr
            var c = lastCol + dc
            while (at(r, c) == playerChar) {
                count++
                r += dr
                c += dc
            }

            // This walks the opposite way and adds to the same count. For example, with winLength
            // 4, pieces at columns 2, 3 and 4 of one row and the last move at column 5, the
            // forward walk finds none and the backward walk finds 3, so count = 4 and player is
            // returned.
            r = lastRow - dr
            c = lastCol - dc
            while (at(r, c) == playerChar) {
                count++
                r -= dr
                c -= dc
            }

            if (count >= winLength) return player
        }

        // 0 means no line of at least winLength passes through the last move.
        return 0
    }

    /**
     * This overload writes board and turn directly, without the transaction used by the overload
     * above.
     */
    fun sendMove(matchId: String, board: String, nextTurn: Int) {
        db.child("xocash_matches").child(matchId).updateChildren(
            mapOf(
                "board" to board,
                "turn" to nextTurn,
                "status" to "active",
                "last_move_at" to ServerValue.TIMESTAMP,
                "updated_at" to ServerValue.TIMESTAMP
            )
        )
    }

    fun endMatch(matchId: String, winner: Int, p1Score: Int, p2Score: Int) {
        // updateChildren merges these fields, so ids, names, bet and board stay as they were.
        db.child("xocash_matches").child(matchId).updateChildren(mapOf(
            "winner" to winner,
            "status" to "finished",
            "p1_score" to p1Score,
            "p2_score" to p2Score,
            "finished_at" to ServerValue.TIMESTAMP,
            "ended_at" to ServerValue.TIMESTAMP,
            "updated_at" to ServerValue.TIMESTAMP
        ))
    }

    fun forfeitMatch(matchId: String, forfeitedPlayer: Int, winner: Int, p1Score: Int, p2Score: Int) {
        // forfeited_player records who left, and status becomes "forfeited" rather than
        // "finished".
        db.child("xocash_matches").child(matchId).updateChildren(mapOf(
            "winner" to winner,
            "status" to "forfeited",
            "forfeited_player" to forfeitedPlayer,
            "p1_score" to p1Score,
            "p2_score" to p2Score,
            "finished_at" to ServerValue.TIMESTAMP,
            "ended_at" to ServerValue.TIMESTAMP,
            "updated_at" to ServerValue.TIMESTAMP
        ))
    }

    fun cancelMatchmaking(userId: String, betAmount: Int, currency: String = "coins") {
        if (userId.isNotBlank() && userId != "null") {
            db.child("xocash_queue").child("${currency}_$betAmount").child(userId).removeValue()
            db.child("xocash_player_match").child(userId).removeValue()
            clearOpenGameInvite(userId)
        }
        // Listeners are removed even when the id is refused, so this call always stops further
        // callbacks.
        removeListeners()
    }

    /**
     * Each listener is removed from the reference it was stored with, and then every field is
     * nulled, so calling this again does nothing.
     */
    fun removeListeners() {
        matchListener?.let { currentMatchRef?.removeEventListener(it) }
        playerMatchListener?.let { currentPlayerMatchRef?.removeEventListener(it) }
        queueListener?.let { currentQueueRef?.removeEventListener(it) }
        // Pending timeout callbacks are dropped before the handler is released.
        waitingTimeout?.removeCallbacksAndMessages(null)
        waitingTimeout = null

        matchListener = null
        playerMatchListener = null
        queueListener = null
        currentMatchRef = null
        currentPlayerMatchRef = null
        currentQueueRef = null
    }

    fun sendEmojiChat(matchId: String, userId: String, username: String, emoji: String) {
        if (matchId.isBlank() || emoji.isBlank()) return
        // push() gives each message its own time-ordered key under the match.
        val ref = db.child("xocash_match_chats").child(matchId).push()
        // take(8) cuts the emoji text to 8 UTF-16 chars, which bounds the size of each message.
        ref.setValue(
            mapOf(
                "user_id" to userId,
                "username" to username,
                "emoji" to emoji.take(8),
                "created_at" to ServerValue.TIMESTAMP
            )
        )
    }

    fun listenEmojiChat(matchId: String, onEmoji: (String, String, String) -> Unit): ChildEventListener {
        // With limitToLast(1), only the newest stored message is delivered at first, so older
        // history is not replayed; messages pushed later arrive as new children.
        val ref = db.child("xocash_match_chats").child(matchId).limitToLast(1)
        val listener = EmojiChatListener(onEmoji)
        ref.addChildEventListener(listener)
        // The listener is returned so the caller can pass it to removeEmojiChatListener.
        return listener
    }

    fun removeEmojiChatListener(matchId: String, listener: ChildEventListener) {
        if (matchId.isBlank()) return
        db.child("xocash_match_chats").child(matchId).removeEventListener(listener)
    }

    internal fun parseMatch(snap: DataSnapshot): OnlineMatch? {
        // Returns null when match_id, p1_id or p2_id is absent. Names and currency fall back to
        // defaults, and bet falls back to 0.
        val matchId = snap.child("match_id").value?.toString() ?: return null
        val p1Id = snap.child("p1_id").value?.toString() ?: return null
        val p1Name = snap.child("p1_name").value?.toString() ?: "Jwè 1"
        val p2Id = snap.child("p2_id").value?.toString() ?: return null
        val p2Name = snap.child("p2_name").value?.toString() ?: "Jwè 2"
        val bet = numberToInt(snap.child("bet").value, 0)
        val currency = snap.child("currency").value?.toString() ?: "coins"
        // An explicit is_bot_match flag takes precedence. Without it, a p2 id that starts with
        // xocash_bot_ marks the match as a bot match.
        val isBotMatch = snap.child("is_bot_match").getValue(Boolean::class.java)
            ?: p2Id.startsWith("xocash_bot_")

        return OnlineMatch(matchId, p1Id, p1Name, p2Id, p2Name, bet, currency, isBotMatch)
    }

    fun getMatchOnce(
        matchId: String,
        onSuccess: (OnlineMatch) -> Unit,
        onError: (String) -> Unit
    ) {
        // This is a single read that leaves no listener behind. Read failures and the handler's
        // own errors both reach onError.
        db.child("xocash_matches").child(matchId).get()
            .addOnSuccessListener(MatchOnceHandler(onSuccess, onError))
            .addOnFailureListener { error ->
                onError(error.message ?: "Pa ka li match Firebase")
            }
    }

    fun getMatchStateOnce(
        matchId: String,
        onSuccess: (String, Int, Int, Int, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        db.child("xocash_matches").child(matchId).get()
            .addOnSuccessListener(MatchStateHandler(onError, onSuccess))
            .addOnFailureListener { error ->
                onError(error.message ?: "Pa ka li eta match Firebase")
            }
    }

    fun updatePlayerStats(
        userId: String,
        username: String,
        fullName: String,
        avatarUrl: String?,
        balance: Double,
        coinBalance: Double = -1.0,
        rankingPoints: Int,
        totalWins: Int,
        totalLosses: Int,
        totalGames: Int
    ) {
        // Blank ids, "0" and "null" are skipped. The leaderboard parser likewise drops any id of 0
        // or below.
        if (userId.isBlank() || userId == "0" || userId == "null") return
        val ref = db.child("xocash_stats").child(userId)
        // The stats node is written through a transaction on xocash_stats/<userId>.
        ref.runTransaction(
            FirebaseMatchManagerUpdatePlayerStatsHandler(
                userId, username, fullName, avatarUrl, balance, coinBalance, rankingPoints, totalWins, totalLosses, totalGames
            )
        )
    }

    internal fun parseRealLeaderboardEntry(child: DataSnapshot): LeaderboardEntry? {
        val rawUserId = child.child("user_id").value
        val nodeUserId = child.key?.toIntOrNull() ?: 0
        // The user_id field takes precedence. When it is missing or not numeric, the node key is
        // used instead, and 0 if the key is not numeric either. For example, key "15" with no
        // user_id gives 15, which then passes the check below.
        val userId = numberToInt(rawUserId, nodeUserId)
        val username = child.child("username").value?.toString()?.trim()
            ?: return null

        if (userId <= 0 || username.isBlank()) return null

        // Only real players are listed; bot accounts are skipped
        val lowerName = username.lowercase()
        if (lowerName == "bot" || lowerName.startsWith("bot_") || lowerName.startsWith("bot ") || lowerName.contains("ordinateur") || lowerName.contains("computer") || lowerName.contains("ai_bot")) return null

        // Every entry is built with rank 0.
        return LeaderboardEntry(
            rank = 0,
            userId = userId,
            username = username,
            fullName = child.child("full_name").value?.toString().orEmpty(),
            avatarUrl = child.child("avatar_url").value?.toString(),
            rankingPoints = numberToInt(child.child("ranking_points").value, 0),
            totalWins = numberToInt(child.child("total_wins").value, 0),
            totalGames = numberToInt(child.child("total_games").value, 0)
        )
    }

    fun listenFirebaseLeaderboard(
        limit: Int = 50,
        onUpdate: (List<LeaderboardEntry>) -> Unit,
        onError: (String) -> Unit
    ): ValueEventListener {
        val listener = LeaderboardListener(onUpdate, onError)

        // orderByChild combined with limitToLast yields the limit entries with the highest
        // ranking_points, iterated in ascending order. The listener fires again on every change
        // within that range.
        db.child("xocash_stats")
            .orderByChild("ranking_points")
            .limitToLast(limit)
            .addValueEventListener(listener)

        // The listener is returned so the caller can later pass it to removeLeaderboardListener.
        return listener
    }

    fun removeLeaderboardListener(listener: ValueEventListener?) {
        if (listener == null) return
        db.child("xocash_stats").removeEventListener(listener)
    }

    fun getFirebaseLeaderboard(
        limit: Int = 50,
        onSuccess: (List<LeaderboardEntry>) -> Unit,
        onFail: (String) -> Unit
    ) {
        // This runs the same top-ranking query as listenFirebaseLeaderboard, but as a single read.
        db.child("xocash_stats")
            .orderByChild("ranking_points")
            .limitToLast(limit)
            .get()
            .addOnSuccessListener(LeaderboardSnapshotHandler(onSuccess))
            .addOnFailureListener { error ->
                onFail(error.message ?: "Pa ka chaje klasman Firebase")
            }
    }

    /**
     * Holds one queue entry for sorting the candidates and choosing the lock id.
     */
    data class QueuePlayer(
        val userId: String,
        val username: String,
        val timestamp: Long
    )
}
