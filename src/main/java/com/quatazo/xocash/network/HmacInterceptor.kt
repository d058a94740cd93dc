/*
 * OkHttp interceptor that signs each request with HMAC-SHA256 over the method, encoded path, body
 * text and a millisecond timestamp, then adds the timestamp and the hex signature as headers.
 */
package com.quatazo.xocash.network

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class HmacInterceptor : Interceptor {

    private val secret = "CHANGE_ME_PROD_SECRET"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val timestamp = System.currentTimeMillis().toString()
        val path = request.url.encodedPath
        val method = request.method

        // The body is copied into a buffer and read as UTF-8, and a request with no body signs an
        // empty string.
        val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readUtf8() } ?: ""

        // The parts are joined with no separators, so "POST", "/a", "{}" and "123" give
        // "POST/a{}123".
        val raw = "$method$path$body$timestamp"

        val signature = hmacSha256(raw, secret)

        val newRequest = request.newBuilder()
            .addHeader("X-Timestamp", timestamp)
            .addHeader("X-Signature", signature)
            .addHeader("X-Device-ID", "android-device")
            .build()

        return chain.proceed(newRequest)
    }

    private fun hmacSha256(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))

        val hash = mac.doFinal(data.toByteArray())
        // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64 characters.
        return hash.joinToString("") { "%02x".format(it) }
    }
}
