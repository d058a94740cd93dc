/*
 * Handles a match id written for this user. On the first id, it sets the shared
 * hasCreatedOrJoinedMatch flag, clears the user's queue entry, open invite and this node, loads
 * the match from xocash_matches and calls onMatched with seat 1 if the user is p1, else 2.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.models.OnlineMatch

class JoinMatchmakingListener(
    private val myQueueRef: DatabaseReference,
    private val userId: String,
    private val onMatched: (OnlineMatch, Int) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(snap: DataSnapshot) {
        // The match id is either under "match_id" or the node's own value
        val matchId = snap.child("match_id").value?.toString() ?: snap.value?.toString() ?: return
        if (FirebaseMatchManager.hasCreatedOrJoinedMatch) return
        FirebaseMatchManager.hasCreatedOrJoinedMatch = true

        myQueueRef.removeValue()
        FirebaseMatchManager.clearOpenGameInvite(userId)
        snap.ref.removeValue()

        FirebaseMatchManager.db.child("xocash_matches").child(matchId).get()
            .addOnSuccessListener { matchSnap ->
                val match = FirebaseMatchManager.parseMatch(matchSnap) ?: return@addOnSuccessListener
                onMatched(match, if (match.p1Id == userId) 1 else 2)
            }
            .addOnFailureListener { e -> onError("Pa ka ouvri match la: ${e.message}") }
    }

    override fun onCancelled(e: DatabaseError) {
        onError("Firebase player_match: ${e.message}")
    }
}
