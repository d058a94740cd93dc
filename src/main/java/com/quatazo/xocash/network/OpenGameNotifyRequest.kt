/*
 * Body for announcing an open game; currency defaults to "coins" when the caller omits it.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class OpenGameNotifyRequest(
    @SerializedName("player_name") val playerName: String,
    @SerializedName("bet_amount") val betAmount: Int,
    @SerializedName("currency") val currency: String = "coins"
)
