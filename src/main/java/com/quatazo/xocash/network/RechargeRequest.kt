/*
 * Body of a wallet recharge: the amount, a MonCash number, and a note that defaults to empty.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class RechargeRequest(
    @SerializedName("amount") val amount: Double,
    @SerializedName("moncash_number") val moncashNumber: String,
    @SerializedName("note") val note: String = ""
)
