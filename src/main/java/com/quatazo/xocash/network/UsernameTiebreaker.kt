/*
 * Keeps the previous order and, only on a tie, sorts usernames ascending ignoring case, so "bob"
 * and "Bob" compare equal.
 */
package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

internal class UsernameTiebreaker(private val previous: Comparator<LeaderboardEntry>) : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry): Int {
        val byPrevious = previous.compare(a, b)
        return if (byPrevious != 0) byPrevious else a.username.lowercase().compareTo(b.username.lowercase())
    }
}
