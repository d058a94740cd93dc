package com.quatazo.xocash.activities

// Applies the polled board state (board, turn, winner, p1Score, p2Score) on the UI thread. The
// state names no last move, so -1, -1 lets applyOnlineState find it by comparing the boards.
internal class OnlinePollingBoardHandler(private val activity: GameActivity) : (String, Int, Int, Int, Int) -> Unit {
    override fun invoke(latestBoard: String, turn: Int, winner: Int, p1Score: Int, p2Score: Int) {
        // Polled state is applied on the UI thread, like move results.
        activity.runOnUiThread { activity.applyOnlineState(latestBoard, -1, -1, turn, winner) }
    }
}
