package com.quatazo.xocash.activities

// Applies the board state returned after placing an online move, on the UI thread.
internal class OnlineMoveApplier(private val activity: GameActivity) : (String, Int, Int, Int, Int) -> Unit {
    override fun invoke(latestBoard: String, lastR: Int, lastC: Int, cp: Int, matchStatus: Int) {
        // Moves the update to the UI thread, since the caller's thread is not guaranteed.
        activity.runOnUiThread { activity.applyOnlineState(latestBoard, lastR, lastC, cp, matchStatus) }
    }
}
