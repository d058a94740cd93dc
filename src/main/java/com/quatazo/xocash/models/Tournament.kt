/*
 * Holds one tournament as Gson reads it from server JSON, with helpers for its open status, free
 * spots and amounts shown in HTG.
 */
package com.quatazo.xocash.models

import com.google.gson.annotations.SerializedName

data class Tournament(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("entry_fee") val entryFee: Double = 0.0,
    @SerializedName("prize_pool") val prizePool: Double = 0.0,
    @SerializedName("current_players") val currentPlayers: Int = 0,
    @SerializedName("max_players") val maxPlayers: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("start_date") val startDate: String = ""
) {
    /**
     * Exact, case-sensitive match, so "OPEN" counts as not open.
     */
    fun isOpen(): Boolean = status == "open"

    /**
     * Plain subtraction: 8 max players with 5 joined gives 3; nothing clamps the result at zero.
     */
    fun spotsLeft(): Int = maxPlayers - currentPlayers

    fun formattedEntryFee(): String = "%.2f HTG".format(entryFee)

    fun formattedPrizePool(): String = "%.2f HTG".format(prizePool)
}
