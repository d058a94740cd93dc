/*
 * Finishes a match once invoked. It removes both players from the "currency_betAmount" queue and
 * clears their open invites, writes a match_id entry for each under xocash_player_match, releases
 * lockRef if present and cancels the pending waiting timeout.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DatabaseReference
import com.quatazo.xocash.models.OnlineMatch

internal class MatchCreatedCallback(
    private val currency: String,
    private val betAmount: Int,
    private val p1Id: String,
    private val p2Id: String,
    private val matchId: String,
    private val lockRef: DatabaseReference?,
    private val p1Name: String,
    private val p2Name: String,
    private val onMatched: (OnlineMatch, Int) -> Unit
) : (Void?) -> Unit {

    override fun invoke(v: Void?) {
        FirebaseMatchManager.db.child("xocash_queue").child("${currency}_$betAmount").child(p1Id).removeValue()
        FirebaseMatchManager.db.child("xocash_queue").child("${currency}_$betAmount").child(p2Id).removeValue()
        FirebaseMatchManager.clearOpenGameInvite(p1Id)
        FirebaseMatchManager.clearOpenGameInvite(p2Id)

        // This matches the "match_id" child that JoinMatchmakingListener reads before falling back
        // to the node's own value.
        FirebaseMatchManager.db.child("xocash_player_match").child(p1Id).setValue(mapOf("match_id" to matchId))
        FirebaseMatchManager.db.child("xocash_player_match").child(p2Id).setValue(mapOf("match_id" to matchId))
        lockRef?.removeValue()
        // Clearing every callback stops MatchmakingWaiter's delayed error from firing after a
        // successful match.
        FirebaseMatchManager.waitingTimeout?.removeCallbacksAndMessages(null)

        val match = OnlineMatch(matchId, p1Id, p1Name, p2Id, p2Name, betAmount, currency, false)
        // Reports seat 2: the creator is p2Id here, and the opponent p1Id is player 1.
        onMatched(match, 2)
    }
}
