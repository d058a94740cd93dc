package com.quatazo.xocash.activities

// Applies the board state returned after placing an online move, on the UI thread.
internal class OnlineMoveApplier(private val activity: GameActivity) : (String, Int, Int, Int, Int) -> Unit {
    override fun invoke(latestBoard: String, lastRow: Int, lastCol: Int, currentPlayer: Int, winner: Int) {
        // Moves the update to the UI thread, since the caller's thread is not guaranteed.
        activity.runOnUiThread { activity.applyOnlineState(latestBoard, lastRow, lastCol, currentPlayer, winner) }
    }
}
