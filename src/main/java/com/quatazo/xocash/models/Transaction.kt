/*
 * Holds one wallet transaction as Gson reads it from server JSON, with every field defaulted.
 */
package com.quatazo.xocash.models

import com.google.gson.annotations.SerializedName

data class Transaction(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("status") val status: String = "",
    @SerializedName("note") val note: String = "",
    @SerializedName("created_at") val createdAt: String = ""
) {
    /** "recharge" is a deposit; every other type (e.g. "withdraw") is money going out. */
    val isRecharge: Boolean get() = type == "recharge"

    /**
     * Two decimals and the HTG suffix, in the default locale: 150.5 gives 150.50 HTG.
     */
    fun formattedAmount(): String = "%.2f HTG".format(amount)
}
