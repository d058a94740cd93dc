/*
 * Rebuilds the whole ranked leaderboard on each value change of the listened node and passes the
 * list to onUpdate; a cancelled listen passes the database message to onError.
 */
package com.quatazo.xocash.network

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.models.LeaderboardEntry

/**
 * Listener asenkwon pou Leaderboard
 */
class LeaderboardListener(
    private val onUpdate: (List<LeaderboardEntry>) -> Unit,
    private val onError: (String) -> Unit
) : ValueEventListener {

    override fun onDataChange(snap: DataSnapshot) {

        val rows = snap.children
            .mapNotNull {

                // Children that fail to parse are dropped before sorting, so they never take a
                // rank.
                FirebaseMatchManager.parseRealLeaderboardEntry(it)

            }
            .sortedWith(

                compareByDescending<LeaderboardEntry> {

                    it.rankingPoints

                }
                    .thenByDescending {

                        it.totalWins

                    }
                    .thenByDescending {

                        it.totalGames

                    }
                    .thenBy {

                        // The last tie-break is the case-insensitive name, ascending; ranks then
                        // come from index + 1, so two players on 50 points with 10 and 8 wins get
                        // ranks 1 and 2.
                        it.username.lowercase()
                    }
            )
            .mapIndexed { index, entry ->

                entry.copy(

                    rank = index + 1

                )
            }

        onUpdate(rows)
    }

    override fun onCancelled(error: DatabaseError) {

        onError(error.message)

    }
}
