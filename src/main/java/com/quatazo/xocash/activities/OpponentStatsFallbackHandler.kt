/*
 * Fills an opponent-info dialog's message from a user stats snapshot, reporting no Top 200 rank
 * plus level title, points, wins and games.
 */
package com.quatazo.xocash.activities

import androidx.appcompat.app.AlertDialog
import com.google.firebase.database.DataSnapshot
import com.quatazo.xocash.utils.toRankTitle

internal class OpponentStatsFallbackHandler(private val dialog: AlertDialog) : (DataSnapshot) -> Unit {
    override fun invoke(snap: DataSnapshot) {
        // Missing children read as null and default to 0, so a user with no stats shows the title
        // for 0 points and all zeros.
        val rankPts = snap.child("ranking_points").getValue(Int::class.java) ?: 0
        val wins = snap.child("total_wins").getValue(Int::class.java) ?: 0
        val games = snap.child("total_games").getValue(Int::class.java) ?: 0
        dialog.setMessage("📊 Rank: pa nan Top 200\n🎖 Nivo: ${rankPts.toRankTitle()}\n🏆 Pwen: $rankPts\n✅ Viktwa: $wins\n🎮 Match: $games\n\nPeze bouton an pou voye demand ami.")
    }
}
