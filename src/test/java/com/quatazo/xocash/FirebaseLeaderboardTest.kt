/*
 * Publishes stats for ids 770001 to 770009 through FirebaseMatchManager. It reads them back with
 * the one-shot and the live leaderboard calls, keeping only those ids.
 */
package com.quatazo.xocash

import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.network.FirebaseMatchManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseLeaderboardTest {

    /** Writes a player's stats the way the dashboard publishes them. */
    private fun publish(id: Int, name: String, points: Int, wins: Int, games: Int) =
        FirebaseMatchManager.updatePlayerStats(
            userId = id.toString(), username = name, fullName = name, avatarUrl = null, balance = 0.0,
            coinBalance = 5000.0, rankingPoints = points, totalWins = wins, totalLosses = games - wins, totalGames = games
        )

    /**
     * Other players share the database, so only this test's ids are kept, each as "rank username".
     */
    private fun ours(list: List<LeaderboardEntry>?) =
        list?.filter { it.userId in 770001..770009 }?.map { "${it.rank} ${it.username}" }

    @Test
    fun playersAreRankedByPointsWinsGamesThenNameAndLiveUpdatesReRank() {
        publish(770001, "zed", 9_000_500, 10, 20)
        // amy and bob tie on points and wins; bob's 50 games put him above amy's 40.
        publish(770002, "amy", 9_000_400, 30, 40)
        publish(770003, "bob", 9_000_400, 30, 50)
        publish(770004, "Cat", 9_000_300, 5, 9)
        // Cat and ann tie on everything and ann comes first, so names compare without case (a
        // before C).
        publish(770005, "ann", 9_000_300, 5, 9)
        // bot_easy has the top points yet is absent from the expected lists, so bot accounts are
        // left out.
        publish(770009, "bot_easy", 9_999_999, 99, 99)
        // Stats never go down: an older, lower copy keeps the stored points
        publish(770001, "zed", 100, 1, 2)

        var once: List<LeaderboardEntry>? = null
        FirebaseMatchManager.getFirebaseLeaderboard(onSuccess = { once = it }, onFail = { throw AssertionError(it) })
        TestSupport.waitUntil { once != null }
        assertEquals(listOf("1 zed", "2 bob", "3 amy", "4 ann", "5 Cat"), ours(once))

        var live: List<LeaderboardEntry>? = null
        val listener = FirebaseMatchManager.listenFirebaseLeaderboard(onUpdate = { live = it }, onError = { throw AssertionError(it) })
        TestSupport.waitUntil { ours(live)?.size == 5 }
        // ann's 9,000,600 now passes zed's 9,000,500.
        publish(770005, "ann", 9_000_600, 6, 10)
        TestSupport.waitUntil { ours(live) == listOf("1 ann", "2 zed", "3 bob", "4 amy", "5 Cat") }
        // Removing the listener stops its updates once the test is done.
        FirebaseMatchManager.removeLeaderboardListener(listener)
    }
}
