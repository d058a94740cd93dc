package com.quatazo.xocash.activities

internal class OnlineMoveDoneHandler(private val activity: GameActivity) : (String) -> Unit {
    /**
     * The text, the new board or an error message, is unused; the turn is recomputed by comparing
     * currentPlayer with myPlayerNum.
     */
    override fun invoke(text: String) {
        activity.runOnUiThread {
            activity.onlineMovePending = false
            activity.gameActive = true
            activity.isMyturn = (activity.currentPlayer == activity.myPlayerNum)
            activity.binding.tvGameStatus.text = if (activity.isMyturn) "✅ Se tou ou! Chwazi yon ka vid." else "⏳ Ap tann ${activity.opponentName}..."
        }
    }
}
