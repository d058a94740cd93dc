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
import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.models.OnlineMatch

object FirebaseMatchManager {
    private val db: DatabaseReference = FirebaseDatabase.getInstance("https://your-project-id-default-rtdb.firebaseio.com/").getReference()

    private var matchListener: ValueEventListener? = null
    private var playerMatchListener: ValueEventListener? = null
    private var queueListener: ValueEventListener? = null

    private var currentMatchRef: DatabaseReference? = null
    private var currentPlayerMatchRef: DatabaseReference? = null
    private var currentQueueRef: DatabaseReference? = null
    private var currentOpenGameRef: DatabaseReference? = null

    private var hasCreatedOrJoinedMatch = false
    private var waitingTimeout: Handler? = null

    private fun publicPlayerId(userId: String): String {
        val numericId = userId.toIntOrNull()
        return if (numericId != null) {
            "XOC-PLR-${numericId.toString().padStart(6, '0')}"
        } else {
            "XOC-PLR-$userId"
        }
    }

    fun setUserOnline(userId: String, username: String) {
        if (userId.isBlank() || userId == "null") return
        val ref = db.child("xocash_online").child(userId)
        ref.setValue(mapOf("online" to true, "username" to username, "last_seen" to ServerValue.TIMESTAMP))
        ref.onDisconnect().setValue(mapOf("online" to false, "username" to username, "last_seen" to ServerValue.TIMESTAMP))
    }

    fun setUserOffline(userId: String) {
        if (userId.isBlank() || userId == "null") return
        db.child("xocash_online").child(userId).updateChildren(
            mapOf("online" to false, "last_seen" to ServerValue.TIMESTAMP)
        )
    }

    private fun publishOpenGameInvite(userId: String, username: String, betAmount: Int, currency: String) {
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
        ref.onDisconnect().removeValue()
    }

    private fun clearOpenGameInvite(userId: String) {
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

        removeListeners()
        hasCreatedOrJoinedMatch = false
        waitingTimeout?.removeCallbacksAndMessages(null)

        setUserOnline(userId, username)

        val queueKey = "${currency}_$betAmount"
        val queueRef = db.child("xocash_queue").child(queueKey)
        val myQueueRef = queueRef.child(userId)
        val playerMatchRef = db.child("xocash_player_match").child(userId)

        // Clear stale locks this player left behind in earlier attempts
        db.child("xocash_match_locks").child(queueKey).get().addOnSuccessListener { locks ->
            locks.children.forEach { lock ->
                if (lock.key?.split("_")?.contains(userId) == true) {
                    lock.ref.removeValue()
                }
            }
        }

        currentQueueRef = queueRef
        currentPlayerMatchRef = playerMatchRef

        playerMatchRef.removeValue()
        playerMatchRef.onDisconnect().removeValue()

        playerMatchListener = playerMatchRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                if (hasCreatedOrJoinedMatch) return

                val matchId = snap.value?.toString()
                if (matchId.isNullOrBlank() || matchId == "pending") return

                hasCreatedOrJoinedMatch = true
                waitingTimeout?.removeCallbacksAndMessages(null)
                myQueueRef.removeValue()

                getMatchOnce(
                    matchId = matchId,
                    onSuccess = { match ->
                        val playerNum = if (match.p1Id == userId) 1 else 2
                        removeListeners()
                        onMatched(match, playerNum)
                    },
                    onError = { message ->
                        hasCreatedOrJoinedMatch = false
                        onError(message)
                    }
                )
            }

            override fun onCancelled(error: DatabaseError) {
                if (!hasCreatedOrJoinedMatch) onError(error.message)
            }
        })

        myQueueRef.setValue(
            mapOf(
                "user_id" to userId,
                "username" to username,
                "bet" to betAmount,
                "currency" to currency,
                "timestamp" to ServerValue.TIMESTAMP
            )
        ).addOnSuccessListener {
            myQueueRef.onDisconnect().removeValue()
            
            waitingTimeout = Handler(Looper.getMainLooper())
            waitingTimeout?.postDelayed({
                if (!hasCreatedOrJoinedMatch) {
                    cancelMatchmaking(userId, betAmount, currency)
                    onError("Okenn advesè pa jwenn nan lis la. Eseye ankò oswa mande yon zanmi konekte ak kòd 5 chif.")
                }
            }, 15000)

            queueListener = queueRef.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snap: DataSnapshot) {
                    if (hasCreatedOrJoinedMatch) return

                    tryFindOpponentFromSnapshot(snap, userId, username, betAmount, currency, onMatched, onError)

                    // Only this player is in the queue so far
                    if (snap.childrenCount <= 1L) {
                        onWaiting()
                    }
                }
                override fun onCancelled(error: DatabaseError) {
                    if (!hasCreatedOrJoinedMatch) onError(error.message)
                }
            })
        }.addOnFailureListener { error ->
            onError("Pa ka antre nan queue Firebase: ${error.message}")
        }
    }

    private fun tryFindOpponentFromSnapshot(
        snap: DataSnapshot,
        userId: String,
        username: String,
        betAmount: Int,
        currency: String = "coins",
        onMatched: (OnlineMatch, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        if (hasCreatedOrJoinedMatch) return

        val opponent = snap.children.mapNotNull { child ->
            val id = child.key ?: return@mapNotNull null
            if (id == userId) return@mapNotNull null
            QueuePlayer(
                userId = id,
                username = child.child("username").value?.toString() ?: "Adversè",
                timestamp = child.child("timestamp").getValue(Long::class.java) ?: 0L
            )
        }.sortedWith(compareBy<QueuePlayer> { it.timestamp }.thenBy { it.userId }).firstOrNull() ?: return

        val lockId = listOf(opponent.userId, userId).sorted().joinToString("_")
        val lockRef = db.child("xocash_match_locks").child("${currency}_$betAmount").child(lockId)

        lockRef.runTransaction(object : Transaction.Handler {
            override fun doTransaction(current: com.google.firebase.database.MutableData): Transaction.Result {
                if (current.value != null) return Transaction.abort()
                current.value = mapOf(
                    "matchId" to "creating",
                    "createdBy" to userId,
                    "status" to "creating",
                    "timestamp" to ServerValue.TIMESTAMP
                )
                return Transaction.success(current)
            }

            override fun onComplete(error: DatabaseError?, committed: Boolean, snap: DataSnapshot?) {
                if (error != null) {
                    onError(error.message)
                    return
                }
                if (!committed || hasCreatedOrJoinedMatch) return

                createMatch(
                    p1Id = userId,
                    p1Name = username,
                    p2Id = opponent.userId,
                    p2Name = opponent.username,
                    betAmount = betAmount,
                    currency = currency,
                    lockRef = lockRef,
                    onMatched = onMatched,
                    onError = onError
                )
            }
        })
    }

    private fun createMatch(
        p1Id: String,
        p1Name: String,
        p2Id: String,
        p2Name: String,
        betAmount: Int,
        currency: String = "coins",
        lockRef: DatabaseReference? = null,
        onMatched: (OnlineMatch, Int) -> Unit,
        onError: (String) -> Unit
    ) {
        if (hasCreatedOrJoinedMatch) return
        hasCreatedOrJoinedMatch = true

        val matchRef = db.child("xocash_matches").push()
        val matchId = matchRef.key ?: run {
            hasCreatedOrJoinedMatch = false
            onError("Firebase pa bay match id.")
            return
        }

        val matchData = mapOf(
            "match_id" to matchId,
            "p1_id" to p1Id,
            "p1_player_id" to publicPlayerId(p1Id),
            "p1_name" to p1Name,
            "p2_id" to p2Id,
            "p2_player_id" to publicPlayerId(p2Id),
            "p2_name" to p2Name,
            "bet" to betAmount,
            "currency" to currency,
            "board" to "0".repeat(374),
            "turn" to 1,
            "status" to "active",
            "winner" to 0,
            "p1_score" to 0,
            "p2_score" to 0,
            "created_at" to ServerValue.TIMESTAMP,
            "started_at" to ServerValue.TIMESTAMP,
            "updated_at" to ServerValue.TIMESTAMP
        )

        db.child("xocash_matches").child(matchId).setValue(matchData).addOnSuccessListener {
            val queueKey = "${currency}_$betAmount"
            lockRef?.setValue(
                mapOf("matchId" to matchId, "status" to "active", "timestamp" to ServerValue.TIMESTAMP)
            )

            db.child("xocash_player_match").child(p1Id).setValue(matchId)
            db.child("xocash_player_match").child(p2Id).setValue(matchId)
            db.child("xocash_queue").child(queueKey).child(p1Id).removeValue()
            db.child("xocash_queue").child(queueKey).child(p2Id).removeValue()

            onMatched(OnlineMatch(matchId, p1Id, p1Name, p2Id, p2Name, betAmount, currency, false), 1)
        }.addOnFailureListener {
            hasCreatedOrJoinedMatch = false
            onError("Erè Firebase lè match la ap kreye: ${it.message}")
        }
    }

    fun listenToMatch(
        matchId: String,
        onUpdate: (String, Int, Int, Int, Int) -> Unit,
        onError: ((String) -> Unit)? = null
    ) {
        matchListener?.let { currentMatchRef?.removeEventListener(it) }

        val ref = db.child("xocash_matches").child(matchId)
        currentMatchRef = ref

        matchListener = ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                val board = snap.child("board").value?.toString() ?: return
                val turn = numberToInt(snap.child("turn").value, 1)
                val winner = numberToInt(snap.child("winner").value, 0)
                val p1Score = numberToInt(snap.child("p1_score").value, 0)
                val p2Score = numberToInt(snap.child("p2_score").value, 0)

                onUpdate(board, turn, winner, p1Score, p2Score)
            }

            override fun onCancelled(error: DatabaseError) {
                onError?.invoke(error.message)
            }
        })
    }

    private fun numberToInt(value: Any?, defaultValue: Int = 0): Int {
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
        val index = row * cols + col

        ref.runTransaction(object : Transaction.Handler {
            override fun doTransaction(current: com.google.firebase.database.MutableData): Transaction.Result {
                val board = current.child("board").value?.toString() ?: return Transaction.abort()
                val turn = numberToInt(current.child("turn").value, 1)
                val status = current.child("status").value?.toString() ?: "active"

                if (status != "active" || turn != player || index !in board.indices || board[index] != '0') {
                    return Transaction.abort()
                }

                val newBoard = board.replaceRange(index, index + 1, player.digitToChar().toString())
                val winner = detectWinner(newBoard, row, col, player, rows, cols, winLength)
                val nextTurn = if (player == 1) 2 else 1

                current.child("board").value = newBoard
                current.child("turn").value = if (winner != 0) turn else nextTurn
                current.child("last_move_at").value = ServerValue.TIMESTAMP
                current.child("updated_at").value = ServerValue.TIMESTAMP

                if (winner != 0) {
                    current.child("status").value = "finished"
                    current.child("winner").value = winner
                } else {
                    current.child("status").value = "active"
                    current.child("winner").value = 0
                }
                return Transaction.success(current)
            }

            override fun onComplete(error: DatabaseError?, committed: Boolean, snap: DataSnapshot?) {
                if (error != null) {
                    onError(error.message)
                    return
                }
                if (!committed) {
                    onError("Kou an pa valab sou Firebase oswa ou pa jwe tou.")
                    return
                }

                if (snap == null) return
                val board = snap.child("board").value?.toString() ?: return
                val turn = numberToInt(snap.child("turn").value, 1)
                val status = snap.child("status").value?.toString() ?: "active"
                val winner = if (status == "finished") numberToInt(snap.child("winner").value, 0) else 0
                onSuccess(board, turn, winner)
            }
        })
    }

    private fun detectWinner(
        board: String,
        row: Int,
        col: Int,
        player: Int,
        rows: Int,
        cols: Int,
        winLength: Int
    ): Int {
        // Cell at (r, c), or null when outside the board
        fun at(r: Int, c: Int): Char? {
            if (r !in 0 until rows || c !in 0 until cols) return null
            val index = r * cols + c
            if (index !in board.indices) return null
            return board[index]
        }

        val playerChar = if (player == 1) '1' else '2'
        val directions = arrayOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)

        for ((dr, dc) in directions) {
            var count = 1
            var r = row + dr
            var c = col + dc
            while (at(r, c) == playerChar) {
                count++
                r += dr
                c += dc
            }

            r = row - dr
            c = col - dc
            while (at(r, c) == playerChar) {
                count++
                r -= dr
                c -= dc
            }

            if (count >= winLength) return player
        }

        return 0
    }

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
        removeListeners()
    }

    fun removeListeners() {
        matchListener?.let { currentMatchRef?.removeEventListener(it) }
        playerMatchListener?.let { currentPlayerMatchRef?.removeEventListener(it) }
        queueListener?.let { currentQueueRef?.removeEventListener(it) }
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
        val ref = db.child("xocash_match_chats").child(matchId).push()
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
        val ref = db.child("xocash_match_chats").child(matchId).limitToLast(1)
        val listener = object : ChildEventListener {
            override fun onChildAdded(snap: DataSnapshot, previousChildName: String?) {
                onEmoji(
                    snap.child("user_id").value?.toString().orEmpty(),
                    snap.child("username").value?.toString() ?: "Jwè",
                    snap.child("emoji").value?.toString().orEmpty()
                )
            }
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }
        ref.addChildEventListener(listener)
        return listener
    }

    fun removeEmojiChatListener(matchId: String, listener: ChildEventListener) {
        if (matchId.isBlank()) return
        db.child("xocash_match_chats").child(matchId).removeEventListener(listener)
    }

    private fun parseMatch(snap: DataSnapshot): OnlineMatch? {
        val matchId = snap.child("match_id").value?.toString() ?: return null
        val p1Id = snap.child("p1_id").value?.toString() ?: return null
        val p1Name = snap.child("p1_name").value?.toString() ?: "Jwè 1"
        val p2Id = snap.child("p2_id").value?.toString() ?: return null
        val p2Name = snap.child("p2_name").value?.toString() ?: "Jwè 2"
        val bet = numberToInt(snap.child("bet").value, 0)
        val currency = snap.child("currency").value?.toString() ?: "coins"
        val isBotMatch = snap.child("is_bot_match").getValue(Boolean::class.java)
            ?: p2Id.startsWith("xocash_bot_")

        return OnlineMatch(matchId, p1Id, p1Name, p2Id, p2Name, bet, currency, isBotMatch)
    }

    fun getMatchOnce(
        matchId: String,
        onSuccess: (OnlineMatch) -> Unit,
        onError: (String) -> Unit
    ) {
        db.child("xocash_matches").child(matchId).get()
            .addOnSuccessListener { snap ->
                val match = parseMatch(snap)
                if (match == null) {
                    onError("Match Firebase editann.")
                } else {
                    onSuccess(match)
                }
            }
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
            .addOnSuccessListener { snap ->
                val board = snap.child("board").value?.toString()
                    ?: run {
                        onError("Match la poko gen board.")
                        return@addOnSuccessListener
                    }
                val turn = numberToInt(snap.child("turn").value, 1)
                val winner = numberToInt(snap.child("winner").value, 0)
                val p1Score = numberToInt(snap.child("p1_score").value, 0)
                val p2Score = numberToInt(snap.child("p2_score").value, 0)
                onSuccess(board, turn, winner, p1Score, p2Score)
            }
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
        if (userId.isBlank() || userId == "0" || userId == "null") return
        val ref = db.child("xocash_stats").child(userId)
        ref.runTransaction(object : Transaction.Handler {
            override fun doTransaction(current: com.google.firebase.database.MutableData): Transaction.Result {
                current.child("user_id").value = userId
                current.child("username").value = username
                current.child("full_name").value = fullName
                current.child("avatar_url").value = avatarUrl
                current.child("player_id").value = publicPlayerId(userId)
                current.child("real_balance").value = balance
                // A negative coin balance means it is not known and is left as stored
                if (coinBalance >= 0) {
                    current.child("coin_balance").value = coinBalance
                }
                current.child("ranking_points").value = rankingPoints
                current.child("total_wins").value = totalWins
                current.child("total_losses").value = totalLosses
                current.child("total_games").value = totalGames

                val draws = numberToInt(current.child("total_draws").value, 0)
                current.child("total_draws").value = draws
                current.child("is_demo").value = false
                current.child("updated_at").value = ServerValue.TIMESTAMP
                return Transaction.success(current)
            }

            override fun onComplete(error: DatabaseError?, committed: Boolean, snap: DataSnapshot?) {
                // Nothing to do once the stats are written
            }
        })
    }

    private fun parseRealLeaderboardEntry(child: DataSnapshot): LeaderboardEntry? {
        val rawUserId = child.child("user_id").value
        val nodeUserId = child.key?.toIntOrNull() ?: 0
        val userId = numberToInt(rawUserId, nodeUserId)
        val username = child.child("username").value?.toString()?.trim()
            ?: return null

        if (userId <= 0 || username.isBlank()) return null

        // Only real players are listed; bot accounts are skipped
        val lowerName = username.lowercase()
        if (lowerName == "bot" || lowerName.startsWith("bot_") || lowerName.startsWith("bot ") || lowerName.contains("ordinateur") || lowerName.contains("computer") || lowerName.contains("ai_bot")) return null

        return LeaderboardEntry(
            rank = 0,
            userId = userId,
            username = username,
            fullName = child.child("full_name").value?.toString().orEmpty(),
            avatarUrl = child.child("avatar_url").value?.toString(),
            score = numberToInt(child.child("ranking_points").value, 0),
            wins = numberToInt(child.child("total_wins").value, 0),
            totalGames = numberToInt(child.child("total_games").value, 0)
        )
    }

    fun listenFirebaseLeaderboard(
        limit: Int = 50,
        onUpdate: (List<LeaderboardEntry>) -> Unit,
        onError: (String) -> Unit
    ): ValueEventListener {
        val listener = object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                val list = mutableListOf<LeaderboardEntry>()
                snap.children.forEach { child ->
                    if (child.hasChild("user_id") && child.hasChild("ranking_points")) {
                        parseRealLeaderboardEntry(child)?.let { list.add(it) }
                    }
                }
                list.sortByDescending { it.score }
                val top50 = list.take(50).mapIndexed { index, entry ->
                    entry.copy(rank = index + 1)
                }
                onUpdate(top50)
            }

            override fun onCancelled(error: DatabaseError) {
                onError(error.message)
            }
        }

        db.child("xocash_stats")
            .orderByChild("ranking_points")
            .limitToLast(limit)
            .addValueEventListener(listener)

        return listener
    }

    fun removeLeaderboardListener(listener: ValueEventListener?) {
        if (listener == null) return
        db.child("xocash_stats").removeEventListener(listener)
    }

    fun getFirebaseLeaderboard(
        limit: Int = 50,
        onSuccess: (List<LeaderboardEntry>) -> Unit,
        onError: (String) -> Unit
    ) {
        db.child("xocash_stats")
            .orderByChild("ranking_points")
            .limitToLast(limit)
            .get()
            .addOnSuccessListener { snap ->
                val list = mutableListOf<LeaderboardEntry>()
                snap.children.forEach { child ->
                    parseRealLeaderboardEntry(child)?.let { list.add(it) }
                }
                list.sortByDescending { it.score }
                val top50 = list.take(50).mapIndexed { index, entry -> entry.copy(rank = index + 1) }
                onSuccess(top50)
            }
            .addOnFailureListener { error ->
                onError(error.message ?: "Pa ka chaje klasman Firebase")
            }
    }

    private data class QueuePlayer(
        val userId: String,
        val username: String,
        val timestamp: Long
    )
}
