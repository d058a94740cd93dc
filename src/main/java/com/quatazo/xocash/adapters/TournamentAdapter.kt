/*
 * Fills each tournament row with its name, fee, prize pool, player count, open status, start date
 * and the no-bots notice.
 */
package com.quatazo.xocash.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ItemTournamentBinding
import com.quatazo.xocash.models.Tournament

/**
 * The join button hands the row's tournament to onJoin; the balance, open and spots checks are
 * the caller's.
 */
class TournamentAdapter(
    private val items: List<Tournament>,
    private val onJoin: (Tournament) -> Unit,
) : RecyclerView.Adapter<TournamentAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemTournamentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTournamentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t   = items[position]
        val ctx = holder.itemView.context
        val b   = holder.binding

        b.tvTournamentName.text = t.name
        b.tvEntryFee.text  = t.formattedEntryFee()
        b.tvPrize.text     = t.formattedPrizePool()
        /**
         * Shown as current over maximum, such as 3/8, without comparing the two.
         */
        b.tvPlayers.text   = "${t.currentPlayers}/${t.maxPlayers}"
        /**
         * The status labels are fixed Haitian Creole text, while the notice below comes from
         * string resources and follows the app language.
         */
        b.tvStatus.text    = if (t.isOpen()) "🟢 Ouvè" else "🔴 Fèmen"
        /**
         * startDate is shown exactly as the model holds it.
         */
        b.tvStartDate.text = t.startDate
        b.tvNoBots.text    = "⚠️ " + ctx.getString(R.string.no_bots_allowed)
        /**
         * Replaced on each bind so a recycled holder joins the tournament it now shows.
         */
        b.btnJoin.setOnClickListener { onJoin(t) }
    }

    override fun getItemCount() = items.size
}
