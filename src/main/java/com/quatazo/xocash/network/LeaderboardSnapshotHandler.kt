/*
 * Builds the ranked leaderboard from a snapshot. Children for which parseRealLeaderboardEntry
 * returns null are dropped, and the rest are sorted and numbered.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.quatazo.xocash.models.LeaderboardEntry

internal class LeaderboardSnapshotHandler(
    private val onSuccess: (List<LeaderboardEntry>) -> Unit
) : (DataSnapshot) -> Unit {

    override fun invoke(it: DataSnapshot) {
        // Sort keys are points, wins and games, each descending, then username ignoring case; the
        // third entry gets rank 3.
        val sorted = it.children
            .mapNotNull { child -> FirebaseMatchManager.parseRealLeaderboardEntry(child) }
            .sortedWith(
                RankingPointsComparator()
                    .let(::WinsTiebreaker)
                    .let(::GamesTiebreaker)
                    .let(::UsernameTiebreaker)
            )
            .mapIndexed { index, entry -> entry.copy(rank = index + 1) }
        onSuccess(sorted)
    }
}
