/*
 * Envelope around every server reply; data carries the endpoint's payload, and both data and
 * message may be null, so callers check success and data.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
