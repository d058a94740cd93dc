package com.quatazo.xocash.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import java.util.Locale

/**
 * MonCashHelper - Utilitaire pour la gestion des paiements
 */
object MonCashHelper {
    
    const val ADMIN_MONCASH_NUMBER = "509-XXXX-XXXX"
    const val ADMIN_MONCASH_NAME = "Nimbus Admin"
    
    const val MIN_RECHARGE_HTG = 100.0  // Minimum recharge in HTG
    const val MIN_WITHDRAW_HTG = 200.0  // Minimum withdrawal in HTG
    const val MAX_RECHARGE_HTG = 50000.0  // Maximum recharge in HTG
    const val MAX_WITHDRAW_HTG = 50000.0  // Maximum withdrawal in HTG
    
    /**
     * Generate QR Code bitmap for admin payment
     * The QR contains: Admin number + amount + reference
     */
    fun generateRechargeQR(amount: Double, reference: String, size: Int = 512): Bitmap? {
        // Dashes are stripped from the admin number before it goes into the QR payload.
        val content = buildQRContent(ADMIN_MONCASH_NUMBER.replace("-", "").replace("+509", ""), amount, reference)
        return generateQRBitmap(content, size)
    }
    
    /**
     * Build QR content string
     * Format: MONCASH:adminNumber:amount:reference
     */
    private fun buildQRContent(adminNumber: String, amount: Double, reference: String): String {
        // Fields are joined with ':', so a reference containing ':' would shift the fields. The
        // amount keeps two decimals with a point in every locale, e.g. 150.5 gives "150.50".
        return "MONCASH:$adminNumber:${String.format(Locale.US, "%.2f", amount)}:$reference"
    }
    
    /**
     * Generate QR Code bitmap
     */
    fun generateQRBitmap(content: String, size: Int = 512): Bitmap? {
        // Only a WriterException is caught; an encoding failure gives null instead of a bitmap.
        return try {
            // MARGIN 2 keeps a two-module quiet zone around the code.
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 2
            )
            
            val writer = MultiFormatWriter()
            val bitMatrix: BitMatrix = writer.encode(
                content,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )
            
            bitMatrixToBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }
    
    /**
     * Convert BitMatrix to Bitmap
     */
    private fun bitMatrixToBitmap(bitMatrix: BitMatrix): Bitmap {
        val width = bitMatrix.width
        val height = bitMatrix.height
        // Pixels are stored row by row at y * width + x, matching the stride passed to setPixels.
        val pixels = IntArray(width * height)
        
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (bitMatrix.get(x, y)) {
                    0xFF000000.toInt() // Black
                } else {
                    0xFFFFFFFF.toInt() // White
                }
            }
        }
        
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }
    
    /**
     * Validate MonCash number format
     */
    fun isValidMonCashNumber(phone: String): Boolean {
        // Dashes, spaces and the +509 prefix are removed first, e.g. "+509 3412-3456" gives
        // "34123456". A number is valid only when 8 characters remain and the first is 2, 3 or 4.
        val cleaned = phone.replace("-", "").replace(" ", "").replace("+509", "")
        // Haitian mobile numbers: 8 digits, start with 3, 4, or 2
        return cleaned.length == 8 && (cleaned.startsWith("3") || cleaned.startsWith("4") || cleaned.startsWith("2"))
    }
    
    /**
     * Format MonCash number for display
     */
    fun formatPhone(phone: String): String {
        val cleaned = phone.replace("-", "").replace(" ", "").replace("+509", "")
        // Input that doesn't reduce to 8 characters is returned unchanged.
        return if (cleaned.length == 8) {
            "+509 ${cleaned.substring(0, 4)}-${cleaned.substring(4)}"
        } else {
            phone
        }
    }
    
    /**
     * Generate unique reference code
     */
    fun generateReference(): String {
        return "LT-${System.currentTimeMillis()}-${(1000..9999).random()}"
    }
}
