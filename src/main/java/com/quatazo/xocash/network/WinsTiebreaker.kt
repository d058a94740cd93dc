package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

/**
 * Only on a tie from previous, more totalWins sorts first.
 */
internal class WinsTiebreaker(private val previous: Comparator<LeaderboardEntry>) : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry): Int {
        val c2 = previous.compare(a, b)
        return if (c2 != 0) c2 else b.totalWins compareTo a.totalWins
    }
}
