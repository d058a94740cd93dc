/*
 * Shows one row per transaction from a list that is fixed when the adapter is built.
 * onCreateViewHolder inflates each row, and ViewHolder looks up its views once. onBindViewHolder
 * then fills in the type, a signed and colored amount, the status label and color, a shortened
 * date and an optional note.
 */
package com.quatazo.xocash.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatazo.xocash.R
import com.quatazo.xocash.models.Transaction

class TransactionAdapter(
    private val items: List<Transaction>,
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Keeps the row's views so that binding does not search the layout again each time a row is
     * reused.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvType:   TextView = view.findViewById(R.id.tvTxType)
        val tvAmount: TextView = view.findViewById(R.id.tvTxAmount)
        val tvStatus: TextView = view.findViewById(R.id.tvTxStatus)
        val tvDate:   TextView = view.findViewById(R.id.tvTxDate)
        val tvNote:   TextView = view.findViewById(R.id.tvTxNote)
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_transaction, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tx  = items[position]
        val ctx = holder.itemView.context

        // ── Tip tranzaksyon ──
        holder.tvType.text = if (tx.isRecharge) "🟢 Rechaj" else "🔴 Retrè"

        // ── Montan ──
        val sign = if (tx.isRecharge) "+" else "-"
        // A recharge gets a plus sign and anything else gets a minus before the amount text, and
        // the color below follows the same test.
        holder.tvAmount.text = "$sign${tx.formattedAmount()}"
        holder.tvAmount.setTextColor(
            if (tx.isRecharge) ctx.getColor(R.color.accent_green)
            else               ctx.getColor(R.color.accent_red)
        )

        // ── Estati ──
        holder.tvStatus.text = when (tx.status) {
            "pending"  -> "⏳ An atant"
            "approved" -> "✅ Apwouve"
            "rejected" -> "❌ Rejte"
            "completed"-> "✅ Apwouve"
            else       -> tx.status
        }
        // The colors follow the label cases: completed and approved are both green, and pending is
        // gold. Any other status, including an unknown value shown as-is, is red.
        holder.tvStatus.setTextColor(
            when (tx.status) {
                "pending"   -> ctx.getColor(R.color.accent_gold)
                "completed" -> ctx.getColor(R.color.accent_green)
                "approved"  -> ctx.getColor(R.color.accent_green)
                else        -> ctx.getColor(R.color.accent_red)
            }
        )

        // ── Dat (premye 16 karaktè) ──
        holder.tvDate.text = tx.createdAt.take(16)

        // ── Not (montre sèlman si li pa vid) ──
        if (tx.note.isNotEmpty()) {
            holder.tvNote.text       = tx.note
            holder.tvNote.visibility = View.VISIBLE
        } else {
            // Rows are reused, so this branch is needed: without it, a row that once showed a note
            // would keep it visible for a transaction with no note.
            holder.tvNote.visibility = View.GONE
        }
    }

    override fun getItemCount() = items.size
}
