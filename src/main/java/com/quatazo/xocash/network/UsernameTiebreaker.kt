package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

/**
 * Only when previous reports a tie, orders by lowercased username, ascending.
 */
internal class UsernameTiebreaker(private val previous: Comparator<LeaderboardEntry>) : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry): Int {
        val c1 = previous.compare(a, b)
        return if (c1 != 0) c1 else a.username.lowercase().compareTo(b.username.lowercase())
    }
}
