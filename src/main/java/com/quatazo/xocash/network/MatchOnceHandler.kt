/*
 * Turns one match snapshot into an OnlineMatch, reporting an error when
 * FirebaseMatchManager.parseMatch returns null, so one callback runs per snapshot.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.quatazo.xocash.models.OnlineMatch

internal class MatchOnceHandler(
    private val onSuccess: (OnlineMatch) -> Unit,
    private val onError: (String) -> Unit
) : (DataSnapshot) -> Unit {

    override fun invoke(snap: DataSnapshot) {
        val match = FirebaseMatchManager.parseMatch(snap)
        if (match != null) onSuccess(match) else onError("Match pa jwenn sou Firebase")
    }
}
