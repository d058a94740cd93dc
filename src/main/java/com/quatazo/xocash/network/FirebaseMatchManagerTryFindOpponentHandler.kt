/*
 * Uses a Firebase Realtime Database transaction on a lock node so that only one of two queued
 * players creates their match. doTransaction claims the lock by writing status "creating", the
 * creator and the server time, unless a match id or another claim is already there. onComplete
 * then either builds the match through FirebaseMatchManager.createMatch or, if the claim was
 * refused, waits and re-reads the lock. The shared flag
 * FirebaseMatchManager.hasCreatedOrJoinedMatch stops both paths once this client already has a
 * match.
 */
package com.quatazo.xocash.network

import android.os.Handler
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.quatazo.xocash.models.OnlineMatch

class FirebaseMatchManagerTryFindOpponentHandler(
    private val userId: String,
    private val onError: (String) -> Unit,
    private val opponent: FirebaseMatchManager.QueuePlayer,
    private val username: String,
    private val betAmount: Int,
    private val currency: String,
    private val lockRef: DatabaseReference,
    private val onMatched: (OnlineMatch, Int) -> Unit
) : Transaction.Handler {
    /**
     * Firebase may run this several times against the latest lock value, and abort leaves the node
     * untouched so onComplete sees committed as false.
     */
    override fun doTransaction(currentData: MutableData): Transaction.Result {
        val matchId = currentData.child("match_id").value?.toString()
        // A non-blank match_id means the match already exists, so there is nothing to claim.
        if (!matchId.isNullOrBlank()) {
            return Transaction.abort()
        }

        val status = currentData.child("status").value?.toString()
        // Another client is already creating the match, and claiming again would let both clients
        // create one.
        if (status == "creating") {
            return Transaction.abort()
        }

        currentData.child("status").value = "creating"
        currentData.child("created_by").value = userId
        currentData.child("created_at").value = ServerValue.TIMESTAMP
        return Transaction.success(currentData)
    }

    override fun onComplete(
        error: DatabaseError?,
        committed: Boolean,
        currentData: DataSnapshot?
    ) {
        if (error != null) {
            onError("Firebase lock: ${error.message}")
            return
        }

        // Without this check a client already placed in a match could still create a second one.
        if (FirebaseMatchManager.hasCreatedOrJoinedMatch) {
            return
        }

        if (committed) {
            FirebaseMatchManager.createMatch(
                opponentUid = opponent.userId,
                opponentName = opponent.username,
                myUid = userId,
                myName = username,
                betAmount = betAmount,
                currency = currency,
                lockRef = lockRef,
                onMatched = onMatched,
                onError = onError
            )
        } else {
            // Another player holds the lock; re-check it after a delay
            Handler(Looper.getMainLooper()).postDelayed({
                // The flag is checked again because it may have changed during the 8000 ms wait.
                if (FirebaseMatchManager.hasCreatedOrJoinedMatch) return@postDelayed

                // This re-read only releases a stale lock and does not claim it again.
                lockRef.get().addOnSuccessListener(TryFindOpponentOnCompleteCallback(lockRef)::invoke)
                    .addOnFailureListener { e -> onError("Firebase lock: ${e.message}") }
            }, 8000L)
        }
    }
}
