/*
 * Serves as a snapshot callback that deletes the lock at lockRef when the snapshot shows the lock
 * stuck in the creating state with no match id; any other state leaves the lock in place.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference

class LockReleaseCheck(

    private val lockRef:
    DatabaseReference

) : (DataSnapshot) -> Unit {

    override fun invoke(
        snap: DataSnapshot
    ) {

        val status =
            snap.child("status")
                .value?.toString()

        val matchId =
            snap.child("match_id")
                .value?.toString()

        if (

            status == "creating" &&

            matchId.isNullOrBlank()

        ) {

            lockRef.removeValue()

        }
    }
}
