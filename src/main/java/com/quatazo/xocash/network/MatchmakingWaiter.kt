/*
 * Starts waiting for an opponent when invoked. It arms removal of myQueueRef on disconnect,
 * publishes an open invite and calls onWaiting. It then stores a main-thread timeout and a queue
 * listener in FirebaseMatchManager's shared fields, and each queue change tries to pair the user
 * until hasCreatedOrJoinedMatch is set.
 */
package com.quatazo.xocash.network

import android.os.Handler
import android.os.Looper

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.models.OnlineMatch

internal class MatchmakingWaiter(
    private val myQueueRef: DatabaseReference,
    private val userId: String,
    private val username: String,
    private val betAmount: Int,
    private val currency: String,
    private val onWaiting: () -> Unit,
    private val queueRef: DatabaseReference,
    private val onError: (String) -> Unit,
    private val onMatched: (OnlineMatch, Int) -> Unit
) : (Void?) -> Unit {

    override fun invoke(v: Void?) {
        myQueueRef.onDisconnect().removeValue()
        FirebaseMatchManager.publishOpenGameInvite(userId, username, betAmount, currency)
        onWaiting()
        // Report an error if no opponent has been found after 45 seconds
        FirebaseMatchManager.waitingTimeout = Handler(Looper.getMainLooper())
        FirebaseMatchManager.waitingTimeout?.postDelayed({
            if (FirebaseMatchManager.hasCreatedOrJoinedMatch) return@postDelayed
            onError("Pa jwenn adversè reyèl. Verifye koneksyon ou epi eseye ankò.")
        }, 45_000)

        FirebaseMatchManager.queueListener = queueRef.addValueEventListener(object : ValueEventListener {
            // Firebase delivers the current queue on registration, so an opponent who is already
            // waiting is tried at once.
            override fun onDataChange(snap: DataSnapshot) {
                if (FirebaseMatchManager.hasCreatedOrJoinedMatch) return
                FirebaseMatchManager.tryFindOpponentFromSnapshot(snap, userId, username, betAmount, currency, onMatched, onError)
            }
            override fun onCancelled(error: DatabaseError) {
                onError("Firebase queue: ${error.message}")
            }
        })
    }
}
