/*
 * Keeps the login session in a private SharedPreferences file: the auth token, the current User
 * serialized by Gson, a logged-in flag and a remembered email. Each write of a user also stores
 * that user's coin balance under a per-identity key, which logout leaves in place, so the balance
 * outlives the session. restoreLocalCoinBalance reads that key back and merges it with a given
 * user's balance. Every write goes through apply, so it reaches disk asynchronously but later
 * reads in the same process already see it.
 */
package com.quatazo.xocash.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.quatazo.xocash.models.User
import kotlin.math.max

class SessionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val PREFS_NAME = "XoCashSession"
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_USER = "current_user"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_REMEMBER_EMAIL = "remember_email"
    }

    // ── Write ──────────────────────────────────────────────────────────────────

    fun saveSession(token: String, user: User) {
        prefs.edit().apply {
            putString(KEY_TOKEN, token)
            putString(KEY_USER, gson.toJson(user))
            putBoolean(KEY_IS_LOGGED_IN, true)
            apply()
        }
        // The balance is written in a separate edit, keyed by the user's identity rather than by
        // the session.
        persistLocalCoinBalance(user)
    }

    // ── Read ───────────────────────────────────────────────────────────────────

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getUser(): User? {
        val json = prefs.getString(KEY_USER, null) ?: return null
        return try {
            // Corrupt or incompatible JSON yields null, which callers cannot tell apart from
            // having no stored user.
            gson.fromJson(json, User::class.java)
        } catch (_: Exception) {
            null
        }
    }

    fun updateUser(user: User) {
        // Only the stored user is replaced; the token and the logged-in flag stay as they are.
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply()
        persistLocalCoinBalance(user)
    }

    fun isLoggedIn(): Boolean {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false)
    }

    // ── Remember Email ─────────────────────────────────────────────────────────

    fun saveRememberEmail(email: String) {
        prefs.edit().putString(KEY_REMEMBER_EMAIL, email).apply()
    }

    fun getRememberedEmail(): String {
        return prefs.getString(KEY_REMEMBER_EMAIL, "") ?: ""
    }

    // ── Clear ──────────────────────────────────────────────────────────────────

    fun logout() {
        val rememberedEmail = getRememberedEmail()
        // The balance is saved one last time from the stored user before that user is removed, so
        // it stays under its identity key after logout.
        getUser()?.let { persistLocalCoinBalance(it) }
        prefs.edit().apply {
            remove(KEY_TOKEN)
            remove(KEY_USER)
            putBoolean(KEY_IS_LOGGED_IN, false)
            // Keep remember_email so it persists after logout
            if (rememberedEmail.isNotEmpty()) {
                putString(KEY_REMEMBER_EMAIL, rememberedEmail)
            }
            apply()
        }
    }

    // ── Bearer header ──────────────────────────────────────────────────────────
    fun getBearerToken(): String? {
        // Returns null when no token is stored, rather than a header with an empty token.
        return getToken()?.let { "Bearer $it" }
    }

    private fun coinKey(user: User): String {
        // A positive id is used first, then a non-blank email, then the username: id 42 gives
        // local_coin_balance_42, while id 0 with a blank email and username player1 gives
        // local_coin_balance_player1.
        val identity = if (user.id > 0) user.id.toString() else user.email.ifBlank { user.username }
        return "local_coin_balance_$identity"
    }

    private fun persistLocalCoinBalance(user: User) {
        // A user with no positive id, no email and no username has no usable key, so nothing is
        // stored.
        if (user.id <= 0 && user.email.isBlank() && user.username.isBlank()) return
        // The Double balance is kept as a Float, because SharedPreferences has no double type.
        prefs.edit().putFloat(coinKey(user), user.coinBalance.toFloat()).apply()
    }

    private fun restoreLocalCoinBalance(user: User, allowLowerWhenCurrentUser: Boolean = false): User {
        if (user.id <= 0 && user.email.isBlank() && user.username.isBlank()) return user
        val key = coinKey(user)
        // When no balance is stored for this identity, the user is returned unchanged.
        if (!prefs.contains(key)) return user
        val localBalance = prefs.getFloat(key, user.coinBalance.toFloat()).toDouble()
        val currentUser = getUser()
        // The stored user counts as the same user when the ids are equal or when the non-blank
        // emails are equal.
        val isCurrentUser = currentUser?.let {
            it.id == user.id || (it.email.isNotBlank() && it.email == user.email)
        } ?: false
        // Normally the larger balance wins, so a lower incoming value cannot reduce the local one:
        // incoming 80 and local 120 give 120. Only when lowering is allowed and this is the
        // current user is the incoming 80 kept.
        val stabilizedBalance = if (allowLowerWhenCurrentUser && isCurrentUser) {
            user.coinBalance
        } else {
            max(user.coinBalance, localBalance)
        }
        return user.copy(coinBalance = stabilizedBalance)
    }

}
