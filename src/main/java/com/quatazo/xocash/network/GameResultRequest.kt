/*
 * Gson body that reports a finished game's result. Bet, match and board fields have defaults, and
 * the board size and win length default to GameActivity's ROWS, COLS and WIN_LENGTH, so the server
 * gets the dimensions the board was played on.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName
import com.quatazo.xocash.activities.GameActivity

data class GameResultRequest(
    @SerializedName("result") val result: String,
    @SerializedName("points_earned") val pointsEarned: Int,
    @SerializedName("match_id") val matchId: String = "",
    @SerializedName("bet_amount") val betAmount: Int = 0,
    @SerializedName("currency") val currency: String = "coins",
    @SerializedName("final_board") val finalBoard: String = "",
    @SerializedName("player_number") val playerNumber: Int = 0,
    @SerializedName("rows") val rows: Int = GameActivity.ROWS,
    @SerializedName("cols") val cols: Int = GameActivity.COLS,
    @SerializedName("win_length") val winLength: Int = GameActivity.WIN_LENGTH
)
