/*
 * Body of the login call; email and password are sent as given.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
