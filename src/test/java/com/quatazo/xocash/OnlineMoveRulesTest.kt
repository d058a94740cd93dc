/*
 * Checks the move rules of FirebaseMatchManager.sendMove on a 17 by 22 board stored in the
 * database. It covers turn order, occupied cells, a five-in-a-row win, a draw on the last empty
 * cell, and moves refused once a match has finished. Each test writes a match node directly, plays
 * through move, which polls until sendMove calls back, and reads the status back with status.
 */
package com.quatazo.xocash

import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.quatazo.xocash.network.FirebaseMatchManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnlineMoveRulesTest {
    /**
     * A cell at row r and column c sits at r * cols + c in the board string.
     */
    private val rows = 17
    private val cols = 22

    private fun newMatch(id: String, board: String, turn: Int) {
        TestSupport.db().child("xocash_matches").child(id).setValue(
            mapOf("match_id" to id, "p1_id" to "1", "p2_id" to "2", "board" to board, "turn" to turn, "status" to "active", "winner" to 0)
        )
    }

    /** Plays through sendMove; the board, turn and winner on success, or the error text. */
    private fun move(id: String, row: Int, col: Int, player: Int): Any {
        // A refusal comes back as the error String and a success as a Triple, which is how the
        // tests tell them apart.
        var result: Any? = null
        FirebaseMatchManager.sendMove(id, row, col, player, cols, 5, rows,
            onSuccess = { board, turn, winner -> result = Triple(board, turn, winner) },
            onError = { result = it })
        TestSupport.waitUntil { result != null }
        return result!!
    }

    private fun status(id: String): Any? {
        val task: Task<DataSnapshot> = TestSupport.db().child("xocash_matches").child(id).get()
        TestSupport.waitUntil { task.isComplete }
        return task.result.child("status").value
    }

    @Test
    fun turnAndOccupiedCellAreRefusedAndAMovePassesTheTurn() {
        newMatch("moves-turn", "0".repeat(rows * cols), 1)
        // Player 2 moving while turn is 1 is refused.
        assertTrue(move("moves-turn", 0, 0, 2) is String)
        val (board, turn, winner) = move("moves-turn", 3, 4, 1) as Triple<*, *, *>
        assertEquals('1', (board as String)[3 * cols + 4])
        assertEquals(2, turn)
        assertEquals(0, winner)
        // The cell just taken is now occupied, so the opponent cannot play it even on their turn.
        assertTrue(move("moves-turn", 3, 4, 2) is String)
    }

    @Test
    fun fiveInARowWinsAndTheLastEmptyCellDraws() {
        val four = StringBuilder("0".repeat(rows * cols))
        (0 until 4).forEach { four[(2 + it) * cols + (6 + it)] = '2' }
        newMatch("moves-win", four.toString(), 2)
        assertEquals(2, (move("moves-win", 6, 10, 2) as Triple<*, *, *>).third)
        assertEquals("finished", status("moves-win"))
        // Once the match is finished, any further move is refused.
        assertTrue(move("moves-win", 0, 0, 1) is String)

        // No five in a row anywhere: runs of two across and on both diagonals, alternating down
        val full = StringBuilder((0 until rows * cols).map { if ((it % cols + 2 * (it / cols)) % 4 < 2) '1' else '2' }.joinToString(""))
        // For (8,11), 11 + 16 = 27 and 27 mod 4 is 3, so the cell belongs to player 2 and the turn
        // is given to that player.
        val last = 8 * cols + 11
        val player = full[last].digitToInt()
        full[last] = '0'
        newMatch("moves-draw", full.toString(), player)
        // winner -1 marks a draw when the last cell is filled without five in a row.
        assertEquals(-1, (move("moves-draw", 8, 11, player) as Triple<*, *, *>).third)
        assertEquals("finished", status("moves-draw"))
    }
}
