/*
 * Receives the re-read lock snapshot and deletes the lock node if it still says "creating", has no
 * match id, and this client has no match, so that a lock whose creator never finished does not
 * block matchmaking.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

internal class TryFindOpponentOnCompleteCallback(
    private val reference: DatabaseReference
) {
    operator fun invoke(snapshot: DataSnapshot?) {
        val existingMatchId =
            snapshot?.child("match_id")?.getValue(String::class.java)
        val status = snapshot?.child("status")?.value?.toString()
        // The lock holder never finished creating the match: release the stale lock
        if (existingMatchId.isNullOrBlank() && status == "creating" &&
            !FirebaseMatchManager.hasCreatedOrJoinedMatch
        ) {
            reference.removeValue()
        }
    }
}
