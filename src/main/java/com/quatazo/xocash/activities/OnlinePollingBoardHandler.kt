package com.quatazo.xocash.activities

// Applies the polled board state on the UI thread.
private class OnlinePollingBoardHandler(private val activity: GameActivity) : (String, Int, Int, Int, Int) -> Unit {
    override fun invoke(latestBoard: String, lastR: Int, lastC: Int, cp: Int, status: Int) {
        // Polled state is applied on the UI thread, like move results.
        activity.runOnUiThread { activity.applyOnlineState(latestBoard, lastR, lastC, cp, status) }
    }
}
