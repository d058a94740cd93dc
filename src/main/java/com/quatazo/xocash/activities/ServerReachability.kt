package com.quatazo.xocash.activities

import com.quatazo.xocash.network.QUATAZO_SERVER
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Checks whether the server answers an HTTP GET within the timeouts.
internal suspend fun GameActivity.isServerReachable(): Boolean {
    // The blocking connection runs on the IO dispatcher, off the calling thread.
    return withContext(Dispatchers.IO) {
        try {
            val connection = (URL(QUATAZO_SERVER).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
                requestMethod = "GET"
            }
            // Reading the response code sends the request; with both 5000 ms timeouts, a stalled
            // server costs about ten seconds before returning false.
            val responseCode = connection.responseCode
            connection.disconnect()
            // Any response code below 500 counts as reachable; server errors,
            // network failures and timeouts return false.
            responseCode in 200..499
        } catch (e: Exception) {
            false
        }
    }
}
