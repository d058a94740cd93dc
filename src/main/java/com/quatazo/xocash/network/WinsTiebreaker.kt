/*
 * Keeps the previous comparator's order and, only on a tie, puts the entry with more total wins
 * first.
 */
package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

internal class WinsTiebreaker(private val previous: Comparator<LeaderboardEntry>) : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry): Int {
        val byPrevious = previous.compare(a, b)
        return if (byPrevious != 0) byPrevious else b.totalWins compareTo a.totalWins
    }
}
