/*
 * Reads board, turn, winner and both scores from one match snapshot and hands them to onSuccess; a
 * missing or blank board reports an error instead.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot

internal class MatchStateHandler(
    private val onError: (String) -> Unit,
    private val onSuccess: (String, Int, Int, Int, Int) -> Unit
) : (DataSnapshot) -> Unit {

    override fun invoke(snap: DataSnapshot) {
        val board = snap.child("board").value?.toString()
        if (board.isNullOrBlank()) {
            onError("Board pa jwenn sou Firebase")
            return
        }
        // Only a non-blank board reaches here; turn passes 1 and the other fields pass 0 as
        // numberToInt's second argument.
        val turn = FirebaseMatchManager.numberToInt(snap.child("turn").value, 1)
        val winner = FirebaseMatchManager.numberToInt(snap.child("winner").value, 0)
        val p1Score = FirebaseMatchManager.numberToInt(snap.child("p1_score").value, 0)
        val p2Score = FirebaseMatchManager.numberToInt(snap.child("p2_score").value, 0)
        onSuccess(board, turn, winner, p1Score, p2Score)
    }
}
