/*
 * Gson body for a money match: the bet amount, a currency that defaults to "coins", and a match id
 * that is blank if none is given.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class MoneyMatchRequest(
    @SerializedName("bet_amount") val betAmount: Int,
    @SerializedName("currency") val currency: String = "coins",
    @SerializedName("match_id") val matchId: String = ""
)
