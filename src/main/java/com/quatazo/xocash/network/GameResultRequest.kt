package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class GameResultRequest(
    @SerializedName("result") val result: String,
    @SerializedName("points_earned") val pointsEarned: Int,
    @SerializedName("match_id") val matchId: String = "",
    @SerializedName("bet_amount") val betAmount: Int = 0,
    @SerializedName("currency") val currency: String = "coins",
    @SerializedName("final_board") val finalBoard: String = "",
    @SerializedName("player_number") val playerNumber: Int = 0,
    @SerializedName("rows") val rows: Int = 22,
    @SerializedName("cols") val cols: Int = 17,
    @SerializedName("win_length") val winLength: Int = 5
)
