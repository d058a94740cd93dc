/*
 * Merges a player's profile and counters into their Firebase node in a single transaction. Profile
 * fields are overwritten with the constructor values, while each counter keeps the larger of the
 * stored and the supplied value, so an outdated client cannot lower them. onComplete ignores the
 * outcome.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction

class FirebaseMatchManagerUpdatePlayerStatsHandler(
    private val userId: String,
    private val username: String,
    private val fullName: String,
    private val avatarUrl: String?,
    private val balance: Double,
    private val coinBalance: Double,
    private val rankingPoints: Int,
    private val totalWins: Int,
    private val totalLosses: Int,
    private val totalGames: Int
) : Transaction.Handler {
    override fun doTransaction(currentData: MutableData): Transaction.Result {
        // Reads the stored counters, passing 0 as the fallback value to numberToInt.
        val currentRankingPoints = FirebaseMatchManager.numberToInt(currentData.child("ranking_points").value, 0)
        val currentWins = FirebaseMatchManager.numberToInt(currentData.child("total_wins").value, 0)
        val currentLosses = FirebaseMatchManager.numberToInt(currentData.child("total_losses").value, 0)
        val currentGames = FirebaseMatchManager.numberToInt(currentData.child("total_games").value, 0)

        // A non-numeric userId gives null, and writing null removes user_id from the node.
        currentData.child("user_id").value = userId.toIntOrNull()
        currentData.child("username").value = username
        currentData.child("full_name").value = fullName
        currentData.child("avatar_url").value = avatarUrl
        currentData.child("balance").value = balance
        // A negative coinBalance, such as -1, keeps the stored coin_balance as it is.
        if (coinBalance >= 0) {
            currentData.child("coin_balance").value = coinBalance
        }
        // For example, stored 12 and supplied 10 keeps 12, while supplied 15 writes 15.
        currentData.child("ranking_points").value = maxOf(currentRankingPoints, rankingPoints)
        currentData.child("total_wins").value = maxOf(currentWins, totalWins)
        currentData.child("total_losses").value = maxOf(currentLosses, totalLosses)
        currentData.child("total_games").value = maxOf(currentGames, totalGames)
        currentData.child("updated_at").value = ServerValue.TIMESTAMP
        return Transaction.success(currentData)
    }

    /**
     * Errors and aborted transactions are not reported to any caller.
     */
    override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
    }
}
