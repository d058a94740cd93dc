/*
 * Update rules from api/app/config; every field has a default, so a missing key reads as 0, false
 * or empty rather than null.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class AppUpdateConfig(
    @SerializedName("min_version_code") val minVersionCode: Int = 0,
    @SerializedName("latest_version_code") val latestVersionCode: Int = 0,
    @SerializedName("force_update") val forceUpdate: Boolean = false,
    @SerializedName("update_url") val updateUrl: String = "",
    @SerializedName("update_message") val updateMessage: String = ""
)
