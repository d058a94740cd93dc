/*
 * Orders leaderboard entries by ranking points, highest first, as the chain's base.
 */
package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry

internal class RankingPointsComparator : Comparator<LeaderboardEntry> {
    override fun compare(a: LeaderboardEntry, b: LeaderboardEntry) = b.rankingPoints compareTo a.rankingPoints
}
