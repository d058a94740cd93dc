/*
 * Forwards each value change of a live match node to onUpdate as board, turn, winner and both
 * scores, and reports problems through the optional onError; when onError is null, those problems
 * are silently dropped.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Listener pou match live la:
 * board + turn + winner + score
 */
class MatchListener(
    private val onError: ((String) -> Unit)?,
    private val onUpdate: (
        board: String,
        turn: Int,
        winner: Int,
        p1Score: Int,
        p2Score: Int
    ) -> Unit
) : ValueEventListener {

    override fun onDataChange(snap: DataSnapshot) {

        val board =
            snap.child("board").value?.toString()

        // A missing or blank board stops handling of this snapshot, so onUpdate is never called
        // with an empty board.
        if (board.isNullOrBlank()) {

            onError?.invoke(
                "Board match la poko disponib."
            )

            return
        }

        // Each field goes through numberToInt with a fallback: 1 for turn and 0 for winner and
        // both scores.
        val turn =
            FirebaseMatchManager.numberToInt(
                snap.child("turn").value,
                1
            )

        val winner =
            FirebaseMatchManager.numberToInt(
                snap.child("winner").value,
                0
            )

        val p1Score =
            FirebaseMatchManager.numberToInt(
                snap.child("p1_score").value,
                0
            )

        val p2Score =
            FirebaseMatchManager.numberToInt(
                snap.child("p2_score").value,
                0
            )

        onUpdate(
            board,
            turn,
            winner,
            p1Score,
            p2Score
        )
    }

    override fun onCancelled(e: DatabaseError) {

        onError?.invoke(
            e.message
        )

    }
}
