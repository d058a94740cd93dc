/*
 * Fills each leaderboard row from a LeaderboardEntry: rank, masked name with its first letter as
 * avatar, points, win rate, and a title and colour chosen from the ranking points.
 */
package com.quatazo.xocash.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ItemLeaderboardBinding
import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.utils.NameMasker
import com.quatazo.xocash.utils.toRankColor
import com.quatazo.xocash.utils.toRankString
import com.quatazo.xocash.utils.toRankTitle

/**
 * Shows the list it was given; the caller refills that same list and calls notifyDataSetChanged.
 * The row whose userId equals currentUserId is highlighted.
 */
class LeaderboardAdapter(
    private val entries: List<LeaderboardEntry>,
    private val currentUserId: Int,
) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemLeaderboardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemLeaderboardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[position]
        val ctx   = holder.itemView.context
        val b     = holder.binding

        /**
         * Masked once and used for both the avatar and the name, so the avatar letter is taken
         * from the masked text rather than the raw username.
         */
        val maskedName = NameMasker.mask(entry.username)
        b.tvRank.text     = entry.rank.toRankString()
        /**
         * take(1) on an empty name gives an empty avatar rather than throwing.
         */
        b.tvAvatar.text   = maskedName.take(1).uppercase()
        b.tvUsername.text = maskedName
        b.tvPoints.text   = "${entry.rankingPoints} Pwen"
        // Whole-number percentage, truncated; no games gives 0%.
        val winRate = if (entry.totalGames > 0) (entry.totalWins * 100) / entry.totalGames else 0
        /**
         * For 2 wins in 3 games the integer division gives 200 / 3 = 66, shown as 66%.
         */
        b.tvWinRate.text  = "$winRate%"
        /**
         * Title and colour both come from rankingPoints, so they change together.
         */
        b.tvRankTitle.text = entry.rankingPoints.toRankTitle()
        b.tvRankTitle.setTextColor(entry.rankingPoints.toRankColor(ctx))

        // Both backgrounds are set because holders are recycled.
        b.rootLayout.setBackgroundResource(
            if (entry.userId == currentUserId) R.drawable.bg_leaderboard_item_highlight
            else                               R.drawable.bg_leaderboard_item
        )
    }

    /**
     * Read from the shared list on every layout pass, so the count follows the caller's refills
     * once it notifies.
     */
    override fun getItemCount() = entries.size
}
