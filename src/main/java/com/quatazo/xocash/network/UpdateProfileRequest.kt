/*
 * Gson request body sending a profile's full_name and phone fields.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class UpdateProfileRequest(
    @SerializedName("full_name") val fullName: String,
    @SerializedName("phone") val phone: String
)
