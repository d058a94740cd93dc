/*
 * Lists tournaments fetched from the server, lets the user join one, and lets the user pick a
 * bracket size to preview its prize split before sending a tournament request. onCreate builds the
 * binding and session, creates the adapter over the shared tournaments list, then starts the first
 * load. Joining goes from the adapter's click callback to onJoinTournament, which runs local
 * checks and asks for confirmation, then to joinTournament, which calls the API and reloads the
 * list. The chosen bracket size is kept in a field between a size-button tap and the request
 * button.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.quatazo.xocash.R
import com.quatazo.xocash.adapters.TournamentAdapter
import com.quatazo.xocash.databinding.ActivityTournamentBinding
import com.quatazo.xocash.models.Tournament
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.snackError
import com.quatazo.xocash.utils.snackSuccess
import com.quatazo.xocash.utils.toast
import kotlinx.coroutines.launch

/**
 * Aktivite pou wè, rejwenn ak mande tounwa.
 *
 * REM:
 * - Bot PA allow nan tounwa
 * - Frè antre 100 HTG pa jwè
 */
class TournamentActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTournamentBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var adapter: TournamentAdapter
    /**
     * The adapter holds this same list instance, so refreshes must change it in place with clear
     * and addAll rather than assign a new list.
     */
    private val tournaments = mutableListOf<Tournament>()
    /**
     * Zero means no size is picked yet; the request button ignores taps until one of the four size
     * buttons sets it.
     */
    private var selectedPlayerCount: Int = 0

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context before the activity reads any resource, so getString returns text
        // in the stored language.
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTournamentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.tournament_title)

        // Must run before loadTournaments, because the load's coroutine calls notifyDataSetChanged
        // on the lateinit adapter.
        setupRecyclerView()
        setupUI()
        loadTournaments()

        binding.toolbar.setNavigationOnClickListener { finish() }
        // Pull-to-refresh reloads the list; the finally block in loadTournaments stops the refresh
        // spinner on success, failure or missing token.
        binding.swipeRefresh.setOnRefreshListener { loadTournaments() }
    }

    private fun setupUI() {
        // Bot warning
        binding.tvNoBots.text = "⚠️ " + getString(R.string.no_bots_allowed)
        binding.tvTournamentDesc.text = getString(R.string.tournament_desc)
        binding.toolbar.setNavigationOnClickListener { finish() }
        setupTournamentRequestButtons()
    }

    private fun setupTournamentRequestButtons() {
        // Maps each size button to its player count; the same map is reused inside each click to
        // clear every button's highlight.
        val buttons = mapOf(
            binding.btn4Players to 4,
            binding.btn8Players to 8,
            binding.btn16Players to 16,
            binding.btn32Players to 32
        )

        buttons.forEach { (btn, count) ->
            btn.setOnClickListener {
                selectedPlayerCount = count
                showTournamentPrizeInfo(count)

                // Reset all buttons
                buttons.keys.forEach { it.setBackgroundColor(0x00000000) }

                // Mark selected
                btn.setBackgroundColor(0x33FFD700)

                // The request button stays hidden until a size has been chosen.
                binding.btnRequestTournament.visibility = View.VISIBLE
            }
        }

        binding.btnRequestTournament.setOnClickListener {
            if (selectedPlayerCount == 0) return@setOnClickListener
            requestTournamentAuthorization(selectedPlayerCount)
        }
    }

    private fun showTournamentPrizeInfo(playerCount: Int) {
        // Fees are 100 HTG per player; for 8 players the total is 800, giving 480, 200 and 120
        // HTG, and toInt drops any fraction.
        val totalFees = playerCount * 100
        val first = (totalFees * 0.60).toInt()
        val second = (totalFees * 0.25).toInt()
        val third = (totalFees * 0.15).toInt()

        val info = "💰 Frè antre: 100 HTG × $playerCount = $totalFees HTG\n" +
                "🥇 1e plas: $first HTG (60%)\n" +
                "🥈 2e plas: $second HTG (25%)\n" +
                "🥉 3e plas: $third HTG (15%)\n\n" +
                "ℹ️ Prensip yo ap konfime pa Admin."

        binding.tvTournamentPrizeInfo.text = info
        binding.cardTournamentInfo.visibility = View.VISIBLE
    }

    /**
     * Asks for confirmation; Voye Demand shows a snackbar naming the chosen count, and Anile
     * closes the dialog with no action.
     */
    private fun requestTournamentAuthorization(playerCount: Int) {
        AlertDialog.Builder(this, R.style.Theme_XoCash_Dialog)
            .setTitle("Demand Tounwa")
            .setMessage("Ou ap mande pou kreye yon tounwa pou $playerCount jwè.\n\n" +
                    "Admin ap revize demand ou epi konfime detay yo.")
            .setPositiveButton("Voye Demand") { _, _ ->
                snackSuccess(
                    binding.root,
                    "Demand voye! Admin ap kontakte ou pou konfime tounwa $playerCount jwè a."
                )
            }
            .setNegativeButton("Anile", null)
            .show()
    }

    private fun setupRecyclerView() {
        // Each row's join action goes through onJoinTournament, so the balance and capacity checks
        // run before any dialog.
        adapter = TournamentAdapter(tournaments) { tournament -> onJoinTournament(tournament) }
        binding.rvTournaments.layoutManager = LinearLayoutManager(this)
        binding.rvTournaments.adapter = adapter
    }

    private fun loadTournaments() {
        binding.progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // With no token the coroutine ends without a message, but finally still hides the
                // progress bar and refresh spinner.
                val token = sessionManager.getBearerToken() ?: return@launch
                val response = RetrofitClient.apiService.getTournaments(token)

                // Needs both an HTTP success status and success set in the body; a null body fails
                // the check and shows the generic error.
                if (response.isSuccessful && response.body()?.success == true) {
                    // The body is non-null here because the condition above read success from it;
                    // null data becomes an empty list.
                    val list = response.body()!!.data ?: emptyList()
                    tournaments.clear()
                    tournaments.addAll(list)
                    adapter.notifyDataSetChanged()
                    // Shows the empty-state text only when the refreshed list has no items,
                    // otherwise hides it.
                    binding.tvNoTournaments.visibility = View.VISIBLE
                        .takeIf { tournaments.isEmpty() } ?: View.GONE
                } else {
                    snackError(binding.root, getString(R.string.error_generic))
                }
            } catch (e: Exception) {
                // Any exception from the token lookup or the call lands here as a network error.
                snackError(binding.root, getString(R.string.error_network))
            } finally {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Konfime rejwenn yon tounwa.
     * Verifye balans pa gentan anvan call API.
     */
    private fun onJoinTournament(tournament: Tournament) {
        // With no stored user the tap does nothing.
        val user = sessionManager.getUser() ?: return

        // Verification balans lokal
        if (user.balance < tournament.entryFee) {
            // Compares the balance cached in the session, not a fresh server value, against the
            // entry fee, and shows both amounts in a toast.
            snackError(binding.root, getString(R.string.error_insufficient_balance))
            toast("Balans ou: ${user.formattedBalance()} — Frè: ${tournament.formattedEntryFee()}")
            return
        }

        // Tournament plen?
        if (!tournament.isOpen() || tournament.spotsLeft() <= 0) {
            // Rejects tournaments that are not open or have no spots left, before any dialog is
            // shown.
            snackError(binding.root, "Tounwa a plen oswa fèmen.")
            return
        }

        // Only the Rejwenn button starts the network join; Anile closes the dialog with no action.
        AlertDialog.Builder(this, R.style.Theme_XoCash_Dialog)
            .setTitle("Rejwenn Tounwa")
            .setMessage(
                "Ou vle rejwenn \"${tournament.name}\"?\n\n" +
                "Frè antre: ${tournament.formattedEntryFee()}\n" +
                "Pri total: ${tournament.formattedPrizePool()}\n" +
                "Jwe: ${tournament.currentPlayers}/${tournament.maxPlayers}\n\n" +
                "⚠️ Sèlman jwe reyèl — Bot pa pèmèt!"
            )
            .setPositiveButton("Rejwenn") { _, _ -> joinTournament(tournament) }
            .setNegativeButton("Anile", null)
            .show()
    }

    private fun joinTournament(tournament: Tournament) {
        binding.progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // A missing token ends the join without a message; finally still hides the
                // progress bar.
                val token = sessionManager.getBearerToken() ?: return@launch
                val response = RetrofitClient.apiService.joinTournament(token, tournament.id)

                if (response.isSuccessful && response.body()?.success == true) {
                    // On success the reload that follows refills the list, so the updated player
                    // counts appear.
                    snackSuccess(
                        binding.root,
                        "Ou rejwenn tounwa \"${tournament.name}\" ak siksè!"
                    )
                    // Refresh lis tournois
                    loadTournaments()
                } else {
                    // Prefers the server's message; an unsuccessful Retrofit response has a null
                    // body, so it falls back to the generic error.
                    val msg = response.body()?.message ?: getString(R.string.error_generic)
                    snackError(binding.root, msg)
                }
            } catch (e: Exception) {
                snackError(binding.root, getString(R.string.error_network))
            } finally {
                binding.progressBar.visibility = View.GONE
            }
        }
    }
}
