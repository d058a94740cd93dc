package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

/**
 * Only on a tie from previous, more totalGames sorts first.
 */
internal class GamesTiebreaker(private val previous: Comparator<LeaderboardEntry>) : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry): Int {
        val c3 = previous.compare(a, b)
        return if (c3 != 0) c3 else b.totalGames compareTo a.totalGames
    }
}
