/*
 * Plays one move on a shared match board as a Firebase transaction, so the read, check and write
 * run against current server data and are re-run if another write lands first. doTransaction
 * validates the match state, writes the player's mark, asks detectWinner about the new board and
 * sets turn, status and timestamps. onComplete then reports the committed board, turn and winner,
 * or an error. Board cells are characters, with '0' for empty and '1' or '2' for each player.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.MutableData
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction

/**
 * Transaction pou jwe yon mouvman sou board match la
 */
class MoveTransactionHandler(

    private val player: Int,
    private val idx: Int,

    private val row: Int,
    private val col: Int,

    private val rows: Int,
    private val cols: Int,

    private val winLength: Int,

    private val onError: (String) -> Unit,

    private val onSuccess: (
        board: String,
        turn: Int,
        winner: Int
    ) -> Unit

) : Transaction.Handler {

    override fun doTransaction(
        currentData: MutableData
    ): Transaction.Result {

        // With no board there is nothing to move on, so the transaction aborts instead of writing.
        val currentBoard =
            currentData.child("board")
                .value?.toString()
                ?: return Transaction.abort()

        // A missing status counts as active and a missing winner as 0, so a sparse match node can
        // still accept moves.
        val status =
            currentData.child("status")
                .value?.toString()
                ?: "active"

        val currentTurn =
            FirebaseMatchManager.numberToInt(

                currentData.child("turn")
                    .value,

                1
            )

        val currentWinner =
            FirebaseMatchManager.numberToInt(

                currentData.child("winner")
                    .value,

                0
            )

        // Match fini
        if (status != "active" ||
            currentWinner != 0
        ) {

            return Transaction.abort()

        }

        // Se tou ou?
        if (currentTurn != player) {

            return Transaction.abort()

        }

        // Case valid?
        if (idx !in currentBoard.indices) {

            // An index beyond the board length aborts here, before the StringBuilder write below,
            // which would otherwise throw.
            return Transaction.abort()

        }

        // Case deja okipe?
        if (currentBoard[idx] != '0') {

            return Transaction.abort()

        }

        val boardChars =
            StringBuilder(
                currentBoard
            )

        // Any player value other than 1 writes '2'; the turn check above already requires player
        // to equal the stored turn.
        boardChars[idx] =
            if (player == 1) {

                '1'

            } else {

                '2'
            }

        val newBoard =
            boardChars.toString()

        // detectWinner gets row and col exactly as given, while idx alone chooses the written
        // cell; a result of 0 means no line was completed.
        val movedWinner =
            FirebaseMatchManager.detectWinner(

                board =
                    newBoard,

                lastRow =
                    row,

                lastCol =
                    col,

                player =
                    player,

                rows =
                    rows,

                cols =
                    cols,

                winLength =
                    winLength
            )

        // The board is full when no '0' remains; for example, filling the last empty cell without
        // completing a line gives draw true and movedWinner 0.
        val draw =
            !newBoard.contains('0')

        val nextTurn =
            if (player == 1) 2 else 1

        currentData.child(
            "board"
        ).value = newBoard

        currentData.child(
            "turn"
        ).value = nextTurn

        currentData.child(
            "updated_at"
        ).value = ServerValue.TIMESTAMP

        when {

            // Play continues only with no winner and empty cells left; otherwise winner becomes
            // the mover, or -1 for a draw, and the match is marked finished with a server
            // timestamp.
            movedWinner == 0 &&
                    !draw -> {

                currentData.child(
                    "status"
                ).value = "active"

            }

            else -> {

                currentData.child(
                    "winner"
                ).value =

                    if (movedWinner == 0)
                        -1
                    else
                        movedWinner

                currentData.child(
                    "status"
                ).value = "finished"

                currentData.child(
                    "finished_at"
                ).value =

                    ServerValue.TIMESTAMP
            }
        }

        return Transaction.success(
            currentData
        )
    }

    override fun onComplete(
        error: DatabaseError?,
        committed: Boolean,
        currentData: DataSnapshot?
    ) {

        if (error != null) {

            onError(
                "Firebase move: " +
                        error.message
            )

            return
        }

        // After a commit, the values are read back from the committed snapshot, falling back to an
        // empty board, turn 1 and winner 0.
        if (committed &&
            currentData != null
        ) {

            val board =
                currentData.child(
                    "board"
                ).value?.toString()
                    ?: ""

            val turn =
                FirebaseMatchManager.numberToInt(

                    currentData.child(
                        "turn"
                    ).value,

                    1
                )

            val winner =
                FirebaseMatchManager.numberToInt(

                    currentData.child(
                        "winner"
                    ).value,

                    0
                )

            onSuccess(
                board,
                turn,
                winner
            )

            return
        }

        // Every abort ends here, whichever check caused it, including a finished match or an
        // out-of-range index.
        onError(
            "Mouvman an pa pase. " +
                    "Petèt se pa tou pa ou " +
                    "oswa ka a deja okipe."
        )
    }
}
