/*
 * Asks the server to reserve the match stake for betAmount, pvpCurrency and matchId, recording the
 * outcome in stakeReservedForThisMatch; success also saves a flag under localKey and adopts the
 * server's user and balances.
 */
package com.quatazo.xocash.activities

import android.content.SharedPreferences
import android.widget.Toast
import com.quatazo.xocash.network.MoneyMatchRequest
import com.quatazo.xocash.network.RetrofitClient
import kotlinx.coroutines.CancellationException

internal suspend fun GameActivity.reserveStakeForOnlineMatch(token: String, prefs: SharedPreferences, localKey: String) {
    try {
        val reserveResp = RetrofitClient.apiService.requestMoneyMatch(
            token,
            MoneyMatchRequest(betAmount, pvpCurrency, matchId)
        )
        // Both HTTP success and the body's success flag are required; any other answer counts as
        // not reserved.
        if (reserveResp.isSuccessful && reserveResp.body()?.success == true) {
            stakeReservedForThisMatch = true
            prefs.edit().putBoolean(localKey, true).apply()
            reserveResp.body()?.data?.user?.let { confirmedUser ->
                sessionManager.updateUser(confirmedUser)
                rememberAuthoritativeMoney(confirmedUser.balance, confirmedUser.coinBalance)
            }
        } else {
            stakeReservedForThisMatch = false
            Toast.makeText(this, "Server pa rive rezève pari a. Pa kite match la fini san balans verifye.", Toast.LENGTH_LONG).show()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops, instead of being reported as a
        // network failure.
        throw e
    } catch (e: Exception) {
        stakeReservedForThisMatch = false
        Toast.makeText(this, "Nèt/server fèb: pari a poko rezève sou server.", Toast.LENGTH_LONG).show()
    }
}
