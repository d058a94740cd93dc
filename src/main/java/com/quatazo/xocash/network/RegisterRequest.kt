/*
 * Body of the register call. fullName goes out under the key full_name, and the other fields go
 * under their own names. All five are required strings with no defaults.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    @SerializedName("username") val username: String,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("email") val email: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("password") val password: String
)
