/*
 * Plays the bot mode through its screens and also calls GameBot.chooseMove directly on built
 * boards. A board is a row-major string of 22 × 17 = 374 characters: '0' is empty, '1' is X (the
 * player) and '2' is O (the bot). boardOf reads this format from the grid, and board builds it.
 * The first test taps cells picked by nextCell until the result panel shows. The second checks
 * that hard wins or blocks where it must and that easy does not always.
 */
package com.quatazo.xocash

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quatazo.xocash.activities.GameActivity
import com.quatazo.xocash.activities.GameBot
import com.quatazo.xocash.activities.GameModeActivity
import com.quatazo.xocash.models.User
import com.quatazo.xocash.utils.MockDataManager
import com.quatazo.xocash.utils.SessionManager
import java.time.Duration
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BotGameTest {

    /**
     * Cells follow the grid's child order, so index r * 17 + c is row r, column c.
     */
    private fun boardOf(grid: GridLayout): String =
        (0 until grid.childCount).map {
            when ((grid.getChildAt(it) as TextView).text.toString()) { "X" -> '1'; "O" -> '2'; else -> '0' }
        }.joinToString("")

    /** The first empty cell of the row of five with the most X and no O. */
    private fun nextCell(board: String): Int =
        (0 until 22).flatMap { r -> (0..12).map { c -> (0 until 5).map { r * 17 + c + it } } }
            .filter { line -> line.none { board[it] == '2' } }
            .maxBy { line -> line.count { board[it] == '1' } }
            .first { board[it] == '0' }

    @Test
    fun easyBotGameFromGameModeIsWonByTappingCellsAndRecordedForTheTestAccount() {
        // The account lives in MockDataManager with a mock_token_<id> session, so the result is
        // recorded against its stats.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val mock = MockDataManager.createUser(context, "botfan", "Bot Fan", "botfan@test.com", "50940000001", "x")
        SessionManager(context).saveSession("mock_token_${mock.id}", User(id = mock.id, username = "botfan"))

        val mode = Robolectric.buildActivity(
            GameModeActivity::class.java, Intent(context, GameModeActivity::class.java).putExtra("start_tab", 1)
        ).setup().get()
        mode.findViewById<View>(R.id.cardEasy).performClick()
        val intent = shadowOf(mode).nextStartedActivity
        assertEquals("bot", intent.getStringExtra("game_mode"))
        assertEquals("easy", intent.getStringExtra("difficulty"))

        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        val grid = game.findViewById<GridLayout>(R.id.gameBoard)
        assertEquals(22 * 17, grid.childCount)
        var moves = 0
        // moves++ < 40 allows at most 40 taps, so a game that never ends fails on the asserts
        // below instead of looping.
        while (game.findViewById<View>(R.id.layoutResult).visibility != View.VISIBLE && moves++ < 40) {
            val before = boardOf(grid)
            grid.getChildAt(nextCell(before)).performClick()
            // One second of looper time lets any reply the bot posts land before the board is
            // compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The player's X and, unless the game just ended, the bot's O
            val placed = boardOf(grid).zip(before).count { (a, b) -> a != b }
            // Each tap must change exactly two cells, unless the panel is up because the X just
            // won.
            assertTrue(placed == 2 || game.findViewById<View>(R.id.layoutResult).visibility == View.VISIBLE)
        }
        assertEquals("Ou genyen!", game.findViewById<TextView>(R.id.tvFinalResult).text.toString())
        assertEquals("1 - 0", game.findViewById<TextView>(R.id.tvFinalScore).text.toString())
        // A single win shows as 1 - 0 and is stored as one more win and 10 ranking points.
        val stats = MockDataManager.getAllUsers(context).first { it.id == mock.id }
        assertEquals(1, stats.totalWins)
        assertEquals(10, stats.rankingPoints)

        // Play again: the ad is offered and the board starts empty
        game.findViewById<View>(R.id.btnPlayAgain).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // 374 zeros: every cell is empty again.
        assertEquals("0".repeat(374), boardOf(grid))
        assertEquals(View.GONE, game.findViewById<View>(R.id.layoutResult).visibility)
    }

    private fun board(vararg marks: Pair<Int, Char>): String {
        val cells = CharArray(22 * 17) { '0' }
        marks.forEach { (index, mark) -> cells[index] = mark }
        return String(cells)
    }

    /**
     * Row-major index on the 17-wide board; for example, cell(10, 5) = 10 * 17 + 5 = 175.
     */
    private fun cell(row: Int, col: Int) = row * 17 + col

    @Test
    fun hardTakesItsFiveAndBlocksAnOpenFourWhereEasyNeedNot() {
        // X holds row 10, columns 5 to 8, with both ends (4 and 9) empty, so only a move at an end
        // stops the five.
        val openFour = arrayOf(cell(10, 5) to '1', cell(10, 6) to '1', cell(10, 7) to '1', cell(10, 8) to '1')
        val blocks = setOf(cell(10, 4), cell(10, 9))
        // Two unrelated O marks give the bot stones of its own but no threat.
        val blockBoard = board(*openFour, cell(2, 2) to '2', cell(2, 3) to '2')
        assertTrue(GameBot.chooseMove(blockBoard, "hard", 22, 17, 5) in blocks)

        // Its own four closed on one side: the five comes before the block
        val ownFour = arrayOf(cell(3, 1) to '1', cell(3, 2) to '2', cell(3, 3) to '2', cell(3, 4) to '2', cell(3, 5) to '2')
        val winBoard = board(*openFour, *ownFour)
        assertEquals(cell(3, 6), GameBot.chooseMove(winBoard, "hard", 22, 17, 5))

        // Seeds 1 to 10 make the easy picks repeatable. A single miss is enough to show easy does
        // not always block or win.
        val easyBlocks = (1..10).map { GameBot.chooseMove(blockBoard, "easy", 22, 17, 5, Random(it)) }
        val easyWins = (1..10).map { GameBot.chooseMove(winBoard, "easy", 22, 17, 5, Random(it)) }
        assertTrue(easyBlocks.any { it !in blocks })
        assertTrue(easyWins.any { it != cell(3, 6) })
    }
}
