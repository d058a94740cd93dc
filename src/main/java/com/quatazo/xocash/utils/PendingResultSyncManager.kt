/*
 * Stores game results that failed to submit as a JSON array in private SharedPreferences and
 * resends them later. enqueue adds one entry per match id, retryPending rebuilds each entry into a
 * request and submits it on the IO dispatcher, and clear drops an entry once the server accepts
 * it. enqueue and clear are synchronized on the object, so their read-modify-write of the stored
 * array cannot interleave; retryPending writes only through clear.
 */
package com.quatazo.xocash.utils

import android.content.Context
import com.quatazo.xocash.activities.GameActivity
import com.quatazo.xocash.network.GameResultRequest
import com.quatazo.xocash.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PendingResultSyncManager {
    private const val PREF = "xocash_pending_results"
    private const val KEY = "items"

    @Synchronized
    @Throws(JSONException::class)
    fun enqueue(context: Context, request: GameResultRequest) {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // A missing value reads as "[]"; a malformed stored string throws JSONException to the
        // caller.
        val array = JSONArray(prefs.getString(KEY, "[]") ?: "[]")
        for (i in 0 until array.length()) {
            // A result whose match id is already queued is dropped, so the first queued copy is
            // the one kept.
            if (array.getJSONObject(i).optString("match_id") == request.matchId) return
        }
        array.put(JSONObject().apply {
            put("result", request.result)
            put("points_earned", request.pointsEarned)
            put("match_id", request.matchId)
            put("bet_amount", request.betAmount)
            put("currency", request.currency)
            put("final_board", request.finalBoard)
            put("player_number", request.playerNumber)
            put("rows", request.rows)
            put("cols", request.cols)
            put("win_length", request.winLength)
            // created_at is saved but never read back by retryPending.
            put("created_at", System.currentTimeMillis())
        })
        prefs.edit().putString(KEY, array.toString()).apply()
    }

    @Synchronized
    @Throws(JSONException::class)
    fun clear(context: Context, matchId: String) {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val current = JSONArray(prefs.getString(KEY, "[]") ?: "[]")
        val next = JSONArray()
        for (i in 0 until current.length()) {
            val item = current.getJSONObject(i)
            // Removes every entry with this match id; when none match, the same array is written
            // back.
            if (item.optString("match_id") != matchId) next.put(item)
        }
        prefs.edit().putString(KEY, next.toString()).apply()
    }

    // Resends every queued result; only the ones that still fail are kept. Each sent one is taken
    // out of the stored queue by clear, so results queued while this runs are kept too.
    suspend fun retryPending(context: Context, bearerToken: String?) = withContext(Dispatchers.IO) {
        // Without a token nothing is read or sent, and the queue stays as it is.
        if (bearerToken.isNullOrBlank()) return@withContext
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val items = JSONArray(prefs.getString(KEY, "[]") ?: "[]")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            // Missing fields fall back: currency to "coins", rows, cols and win length to the
            // GameActivity constants, other numbers to 0.
            val request = GameResultRequest(
                result = item.optString("result"),
                pointsEarned = item.optInt("points_earned"),
                matchId = item.optString("match_id"),
                betAmount = item.optInt("bet_amount"),
                currency = item.optString("currency", "coins"),
                finalBoard = item.optString("final_board"),
                playerNumber = item.optInt("player_number"),
                rows = item.optInt("rows", GameActivity.ROWS),
                cols = item.optInt("cols", GameActivity.COLS),
                winLength = item.optInt("win_length", GameActivity.WIN_LENGTH)
            )
            try {
                val response = RetrofitClient.apiService.submitGameResult(bearerToken, request)
                // Only an HTTP success whose body also reports success removes the entry.
                if (response.isSuccessful && response.body()?.success == true) clear(context, request.matchId)
            } catch (e: Exception) {
                // Kept for the next try.
            }
        }
    }
}
