/*
 * Keeps a small user and transaction database in one private SharedPreferences file, with each
 * list stored as a single Gson JSON string under its own key. Every read deserializes the whole
 * list and every write rewrites it, so each update is a load, modify, save cycle with no locking
 * between callers. A separate boolean key records whether mock mode is on, and seedIfEmpty fills
 * the user list only when it is empty. Stored users convert to the User model and feed a
 * leaderboard ranked by points.
 */
package com.quatazo.xocash.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.models.User
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MockDataManager {
    private const val PREFS_NAME = "xocash_mock_db"
    private const val KEY_USERS = "mock_users"
    private const val KEY_TRANSACTIONS = "mock_transactions"
    private const val KEY_MOCK_MODE = "mock_mode_enabled"

    private val gson = Gson()
    /**
     * Timestamps are formatted with the device's default locale and stored as plain strings, not
     * parsed back.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Each call opens the same named file in private mode, so all methods share one store.
     */
    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun enableMockMode(ctx: Context) = prefs(ctx).edit().putBoolean(KEY_MOCK_MODE, true).apply()
    fun disableMockMode(ctx: Context) = prefs(ctx).edit().putBoolean(KEY_MOCK_MODE, false).apply()
    /**
     * Returns false when the flag was never written.
     */
    fun isMockMode(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_MOCK_MODE, false)

    // ── USERS ──────────────────────────────────────────────────────────────────

    fun getAllUsers(ctx: Context): MutableList<MockUser> {
        // A missing key yields a fresh empty list rather than null.
        val json = prefs(ctx).getString(KEY_USERS, null) ?: return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<MockUser>>() {}.type
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * an immediate getAllUsers sees the new list.
     */
    private fun saveUsers(ctx: Context, users: List<MockUser>) {
        prefs(ctx).edit().putString(KEY_USERS, gson.toJson(users)).apply()
    }

    /**
     * No check is made for an existing username or email, so duplicates are stored as separate
     * users.
     */
    fun createUser(
        ctx: Context,
        username: String,
        fullName: String,
        email: String,
        phone: String,
        password: String,
        balance: Double = 0.0,
        isAdmin: Boolean = false
    ): MockUser {
        val users = getAllUsers(ctx)
        // The new id is one more than the current maximum: ids 1, 2 and 4 give 5, and an empty
        // list gives 1. Deleting the highest-id user lets its id be handed out again.
        val newId = (users.maxOfOrNull { it.id } ?: 0) + 1
        val user = MockUser(
            id            = newId,
            username      = username,
            fullName      = fullName,
            email         = email,
            phone         = phone,
            password      = password,
            balance       = balance,
            rankingPoints = 0,
            totalWins     = 0,
            totalLosses   = 0,
            totalGames    = 0,
            isAdmin       = isAdmin,
            createdAt     = dateFormat.format(Date())
        )
        users.add(user)
        saveUsers(ctx, users)
        return user
    }

    /**
     * Matches case-insensitively and returns the first user in stored order, or null.
     */
    fun findUserByEmail(ctx: Context, email: String): MockUser? =
        getAllUsers(ctx).find { it.email.equals(email, ignoreCase = true) }

    fun updateBalance(ctx: Context, userId: Int, newBalance: Double): Boolean {
        val users = getAllUsers(ctx)
        val idx = users.indexOfFirst { it.id == userId }
        // An unknown id returns false and leaves storage untouched.
        if (idx == -1) return false
        users[idx] = users[idx].copy(balance = newBalance)
        saveUsers(ctx, users)
        return true
    }

    /**
     * Every result counts as a game, but only "win" and "lose" move those counters. A user with 20
     * points and 2 games who draws ends with 23 points and 3 games, with wins and losses
     * unchanged.
     */
    fun updateUserStats(ctx: Context, userId: Int, result: String) {
        val users = getAllUsers(ctx)
        val idx = users.indexOfFirst { it.id == userId }
        // An unknown id returns silently without saving.
        if (idx == -1) return
        val user = users[idx]
        users[idx] = user.copy(
            totalGames    = user.totalGames + 1,
            totalWins     = if (result == "win")  user.totalWins   + 1 else user.totalWins,
            totalLosses   = if (result == "lose") user.totalLosses + 1 else user.totalLosses,
            // Win = +10, Draw = +3, Lose = 0
            rankingPoints = user.rankingPoints + when (result) {
                "win"  -> 10
                "draw" -> 3
                else   -> 0
            }
        )
        saveUsers(ctx, users)
    }

    fun deleteUser(ctx: Context, userId: Int) {
        // An absent id still rewrites the list unchanged, and that user's transactions are kept.
        val users = getAllUsers(ctx).filter { it.id != userId }.toMutableList()
        saveUsers(ctx, users)
    }

    // ── TRANSACTIONS ──────────────────────────────────────────────────────────

    fun getAllTransactions(ctx: Context): MutableList<MockTransaction> {
        val json = prefs(ctx).getString(KEY_TRANSACTIONS, null) ?: return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<MockTransaction>>() {}.type
            gson.fromJson(json, type) ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    private fun saveTransactions(ctx: Context, txs: List<MockTransaction>) {
        prefs(ctx).edit().putString(KEY_TRANSACTIONS, gson.toJson(txs)).apply()
    }

    fun addTransaction(
        ctx: Context,
        userId: Int,
        type: String,
        amount: Double,
        moncashNumber: String,
        status: String = "completed"
    ): MockTransaction {
        val txs = getAllTransactions(ctx)
        // Uses the same max-plus-one id rule as users.
        val newId = (txs.maxOfOrNull { it.id } ?: 0) + 1
        val tx = MockTransaction(
            id            = newId,
            userId        = userId,
            type          = type,
            amount        = amount,
            moncashNumber = moncashNumber,
            status        = status,
            createdAt     = dateFormat.format(Date())
        )
        // Inserting at the front keeps the list newest first.
        txs.add(0, tx)
        saveTransactions(ctx, txs)
        return tx
    }

    /**
     * Filtering keeps the stored newest-first order.
     */
    fun getTransactionsForUser(ctx: Context, userId: Int): List<MockTransaction> =
        getAllTransactions(ctx).filter { it.userId == userId }

    // ── CONVERT MockUser -> User model ────────────────────────────────────────

    fun MockUser.toUser(): User = User(
        id             = this.id,
        username       = this.username,
        fullName       = this.fullName,
        email          = this.email,
        phone          = this.phone,
        balance        = this.balance,
        rankingPoints  = this.rankingPoints,
        totalWins      = this.totalWins,
        totalLosses    = this.totalLosses,
        totalGames     = this.totalGames,
        createdAt      = this.createdAt,
        token          = "mock_token_${this.id}"
    )

    // ── LEADERBOARD ───────────────────────────────────────────────────────────

    fun getLeaderboard(ctx: Context): List<LeaderboardEntry> =
        getAllUsers(ctx)
            .sortedByDescending { it.rankingPoints }
            .mapIndexed { idx, u ->
                LeaderboardEntry(
                    rank          = idx + 1,
                    userId        = u.id,
                    username      = u.username,
                    fullName      = u.fullName,
                    rankingPoints = u.rankingPoints,
                    totalWins     = u.totalWins,
                    totalGames    = u.totalGames
                )
            }

    // ── SEED DATA ─────────────────────────────────────────────────────────────

    fun seedIfEmpty(ctx: Context) {
        // Any existing user, even one added after earlier deletions, blocks seeding.
        if (getAllUsers(ctx).isNotEmpty()) return

        // The seeded ids come out 1 to 4 in call order, because each createUser reads the list the
        // previous call saved.
        createUser(ctx, "admin",    "XOCASH Admin",    "admin@mockhost.example", "50940000000", "Admin123!", 99999.0, isAdmin = true)
        createUser(ctx, "jean_paul","Jean Paul Pierre", "jean@test.com",       "50941111111", "test123",   5000.0)
        createUser(ctx, "marie_rose","Marie Rose Duval","marie@test.com",      "50942222222", "test123",   2500.0)
        createUser(ctx, "carlos_m", "Carlos Moïse",     "carlos@test.com",     "50943333333", "test123",   8000.0)
    }

    /**
     * clear() also removes the mock mode flag, so isMockMode returns false afterwards.
     */
    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
