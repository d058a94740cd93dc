/*
 * Body sent to claim an ad reward, carrying the coin count as coin_amount.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class AdRewardRequest(
    @SerializedName("coin_amount") val coinAmount: Int
)
