/*
 * Gson model of the money-match reply, with defaults of an empty match id, status "matched" and no
 * user.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName
import com.quatazo.xocash.models.User

data class MoneyMatchResponse(
    @SerializedName("match_id") val matchId: String = "",
    @SerializedName("status") val status: String = "matched",
    @SerializedName("user") val user: User? = null
)
