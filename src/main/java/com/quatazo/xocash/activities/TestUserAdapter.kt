/*
 * Lists the mock test accounts with their balance and admin flag and turns each row's buttons into
 * onAction calls; what each action does is left to the caller.
 */
package com.quatazo.xocash.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatazo.xocash.databinding.ItemTestUserBinding
import com.quatazo.xocash.utils.MockUser

/**
 * Each row button sends its user with one action: "login", "deposit", "withdraw", "delete" or
 * "info".
 */
class TestUserAdapter(
    private val users: MutableList<MockUser>,
    private val onAction: (MockUser, String) -> Unit
) : RecyclerView.Adapter<TestUserAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemTestUserBinding) : RecyclerView.ViewHolder(binding.root)

    /** Ranplase tout lis la ak kont yo bay la */
    fun updateList(newUsers: List<MockUser>) {
        /**
         * The held list is cleared before copying, so newUsers must be a different list object:
         * passing the held list itself leaves it empty.
         */
        users.clear()
        users.addAll(newUsers)
        /**
         * Every row is rebound, since no per-item change is reported.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemTestUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        val b = holder.binding

        b.tvUserName.text = user.username
        b.tvUserEmail.text = user.email
        // String.format uses the default locale, so 1500.5 shows as 1500.50 HTG, or 1500,50 HTG
        // where the comma is the decimal mark.
        b.tvUserBalance.text = "${String.format("%.2f", user.balance)} HTG"
        // Both branches are set because recycled holders keep the badge state of their earlier
        // row.
        b.tvAdminBadge.visibility = if (user.isAdmin) View.VISIBLE else View.GONE

        // Listeners are replaced on every bind so they carry this row's user, not the one the
        // holder showed before.
        b.btnLoginAs.setOnClickListener { onAction(user, "login") }
        b.btnDeposit.setOnClickListener { onAction(user, "deposit") }
        b.btnWithdraw.setOnClickListener { onAction(user, "withdraw") }
        b.btnDelete.setOnClickListener { onAction(user, "delete") }
        b.btnInfo.setOnClickListener { onAction(user, "info") }
    }

    override fun getItemCount() = users.size
}
