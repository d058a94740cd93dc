/*
 * Picks the bot's move on a board string of rows times cols cells, where index i sits at row i /
 * cols and column i % cols. chooseMove narrows the board with candidateCells, tests the candidates
 * with fiveFor through FirebaseMatchManager.detectWinner, and otherwise ranks them with lineScore,
 * choosing among equal scores with the supplied Random.
 */
package com.quatazo.xocash.activities

import com.quatazo.xocash.network.FirebaseMatchManager
import kotlin.random.Random

/**
 * Chooses the bot's cell on the row-major board ('0' empty, '1' the player, '2' the bot).
 * easy plays any empty cell touching a mark; medium takes its own five, blocks the player's five
 * and otherwise lengthens its own lines; hard also weighs the player's lines, so it breaks open
 * threes and fours before they become five.
 */
internal object GameBot {
    private const val PLAYER = 1
    private const val BOT = 2
    /**
     * Medium adds 0 to 59 to each score, so cells 60 or more apart keep their order: an open three
     * (1000) always beats an open two (10), but twos and ones can swap.
     */
    private const val MEDIUM_NOISE = 60
    private val DIRECTIONS = arrayOf(0 to 1, 1 to 0, 1 to 1, 1 to -1)

    // Value of a line through the cell, by its length with the cell (1 to 4) and its open ends (0 to 2)
    private val LINE_VALUES = arrayOf(
        intArrayOf(0, 0, 0),
        intArrayOf(0, 1, 10),
        intArrayOf(0, 10, 100),
        intArrayOf(0, 100, 1000),
        intArrayOf(0, 1000, 10000)
    )

    // Returns the bot's cell index, or -1 when the board is full
    fun chooseMove(board: String, difficulty: String, rows: Int, cols: Int, winLength: Int, random: Random = Random.Default): Int {
        // Easy looks one cell away from a mark; every other level, unknown strings included, looks
        // two away.
        val candidates = candidateCells(board, rows, cols, if (difficulty == "easy") 1 else 2)
        if (candidates.isEmpty()) return -1
        // Any level other than medium or hard plays uniformly among the candidates.
        if (difficulty != "medium" && difficulty != "hard") return candidates.random(random)

        // The bot's own win is tried before the block, so it ends the game when it can.
        fiveFor(board, candidates, BOT, rows, cols, winLength)?.let { return it }
        fiveFor(board, candidates, PLAYER, rows, cols, winLength)?.let { return it }

        val scores = candidates.associateWith { index ->
            val attack = lineScore(board, index, BOT, rows, cols)
            // For hard, the player's score counts the cell as if the player held it, so a cell
            // that would give the player a four open at both ends adds 10000 in that direction.
            if (difficulty == "hard") attack + lineScore(board, index, PLAYER, rows, cols) else attack + random.nextInt(MEDIUM_NOISE)
        }
        val best = scores.values.max()
        return scores.filterValues { it == best }.keys.random(random)
    }

    // Empty cells within reach of a mark; the centre on an empty board
    private fun candidateCells(board: String, rows: Int, cols: Int, reach: Int): List<Int> {
        val near = board.indices.filter { index ->
            board[index] == '0' && (-reach..reach).any { dr ->
                (-reach..reach).any { dc ->
                    val r = index / cols + dr
                    val c = index % cols + dc
                    // Row and column are bounded separately so a step past the left or right edge
                    // is not read from the next row.
                    r in 0 until rows && c in 0 until cols && board[r * cols + c] != '0'
                }
            }
        }
        // With both marks and gaps on the board some gap touches a mark, so near is empty only on
        // an empty or full board.
        if (near.isNotEmpty()) return near
        val centre = (rows / 2) * cols + cols / 2
        // For 15 by 15 the centre is 7 * 15 + 7 = 112. On a full board the fallback is empty,
        // which is how chooseMove returns -1.
        return if (board.getOrNull(centre) == '0') listOf(centre) else board.indices.filter { board[it] == '0' }
    }

    // The first cell where this player's mark makes five in a row
    private fun fiveFor(board: String, candidates: List<Int>, player: Int, rows: Int, cols: Int, winLength: Int): Int? =
        candidates.firstOrNull { index ->
            val tried = board.replaceRange(index, index + 1, player.toString())
            FirebaseMatchManager.detectWinner(tried, index / cols, index % cols, player, rows, cols, winLength) == player
        }

    // Sum over the four directions of how long and how open this player's line through the cell would be
    private fun lineScore(board: String, index: Int, player: Int, rows: Int, cols: Int): Int {
        val mark = player.digitToChar()
        var score = 0
        for ((dr, dc) in DIRECTIONS) {
            var length = 1
            var openEnds = 0
            for (sign in intArrayOf(1, -1)) {
                var r = index / cols + dr * sign
                var c = index % cols + dc * sign
                while (r in 0 until rows && c in 0 until cols && board[r * cols + c] == mark) {
                    length++
                    r += dr * sign
                    c += dc * sign
                }
                // The board edge or an opponent mark closes an end.
                if (r in 0 until rows && c in 0 until cols && board[r * cols + c] == '0') openEnds++
            }
            // Example: two bot marks to the left with an empty cell beyond them and an empty cell
            // to the right give length 3 with 2 open ends, worth 1000; block one end and it is
            // worth 100.
            score += LINE_VALUES[minOf(length, 4)][openEnds]
        }
        return score
    }
}
