/*
 * Payload of register and login: the session token and the signed-in user.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName
import com.quatazo.xocash.models.User

data class AuthResponse(
    @SerializedName("token") val token: String = "",
    @SerializedName("user") val user: User = User()
)
