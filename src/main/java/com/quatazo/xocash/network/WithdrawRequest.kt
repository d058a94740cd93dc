/*
 * Withdrawal request body: the amount, the MonCash number and account name, and a QR image sent as
 * a Base64 string with its file name and MIME type.
 */
package com.quatazo.xocash.network

import com.google.gson.annotations.SerializedName

data class WithdrawRequest(
    @SerializedName("amount") val amount: Double,
    @SerializedName("moncash_number") val moncashNumber: String,
    @SerializedName("moncash_account_name") val moncashAccountName: String,
    @SerializedName("qr_image_base64") val qrImageBase64: String,
    @SerializedName("qr_image_file_name") val qrImageFileName: String,
    @SerializedName("qr_image_mime_type") val qrImageMimeType: String
)
