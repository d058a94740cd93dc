/*
 * Lets the player choose how to play: a coin or HTG bet against an online opponent, a ranked PvP
 * search, or a game against a bot at one of three difficulties. The launch intent's start_tab
 * picks which panel shows, and a notification intent can pre-select a bet and begin searching by
 * itself. A bet tap checks the cached balance. The search re-reads the profile from the server,
 * checks the balance again, and then joins matchmaking through FirebaseMatchManager. On a match it
 * hands the match details to GameActivity and closes. The isSearching flag decides whether leaving
 * the screen must cancel the search.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.firebase.database.FirebaseDatabase
import com.quatazo.xocash.databinding.ActivityGameModeBinding
import com.quatazo.xocash.models.User
import com.quatazo.xocash.network.AdRewardRequest
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.network.OpenGameNotifyRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.AdsManager
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.SessionManager
import java.util.UUID
import kotlinx.coroutines.launch

class GameModeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityGameModeBinding
    private lateinit var sessionManager: SessionManager

    private val pvpCoinBets = listOf(5000, 15000, 50000, 100000, 200000, 1000000)
    companion object {
        // Maps each coin bet to the ranking points a win earns, e.g. 50,000 Pyès gives 200. It is
        // internal so other classes in the module can read it. A bet missing from the map is shown
        // as 0 points.
        internal val pvpCoinPoints = mapOf(
            5_000 to 50,
            15_000 to 100,
            50_000 to 200,
            100_000 to 400,
            200_000 to 800,
            1_000_000 to 1500
        )
        // Same points lookup for HTG bets, e.g. 250 HTG gives 400 points.
        internal val pvpHtgPoints = mapOf(
            50 to 100,
            100 to 200,
            250 to 400,
            500 to 800,
            750 to 1500,
            1_000 to 3000
        )
    }
    /**
     * Coins granted for one watched rewarded ad. It is used both as the server claim amount and as
     * the local fallback increment.
     */
    private val adCoinReward = 5000
    /**
     * Zero means no bet is chosen. The search button only starts matchmaking when this is
     * positive.
     */
    private var selectedBet = 0
    /**
     * Holds either "coins" or "htg". Matchmaking, notifications and cancellation all read this
     * field when they run rather than a copy taken earlier.
     */
    private var selectedCurrency = "coins"
    /**
     * True from the moment a search starts until it fails, is refused for balance, or finds a
     * match. While true, bet taps are ignored and leaving the screen cancels matchmaking.
     */
    private var isSearching = false
    private var rankedPvpMode = false

    /**
     * Wraps the base context with the stored language before any resources are resolved, so the
     * layout inflates in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        val startTab = intent.getIntExtra("start_tab", 0)
        // Tab 2 means ranked PvP. Tab 0 is coin PvP, and any other value falls through to the bot
        // panel.
        rankedPvpMode = startTab == 2

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = when (startTab) {
            0 -> "💰 PVP pou Pyès"
            2 -> "⚔️ PVP pou Klasman"
            else -> "🤖 Jwè vs Bot"
        }
        binding.toolbar.setNavigationOnClickListener { cancelAndFinish() }
        binding.tabGameMode.visibility = View.GONE

        // Both PvP modes share the betting layout. Only the bot mode shows the difficulty cards.
        if (startTab == 0 || rankedPvpMode) {
            binding.layoutJwePouLajan.visibility = View.VISIBLE
            binding.layoutJweAkBot.visibility = View.GONE
        } else {
            binding.layoutJwePouLajan.visibility = View.GONE
            binding.layoutJweAkBot.visibility = View.VISIBLE
        }

        // The rewarded ad is loaded up front so it can be shown right away from the
        // not-enough-coins dialog.
        AdsManager.loadRewardedAd(this)
        setupBetButtons()
        setupDifficultyButtons()
        if (rankedPvpMode) {
            setupRankedPvpMode()
        }
        // This runs last so that the bet buttons and search UI it touches are already wired.
        handleOpenGameNotificationIntent()
    }

    /**
     * Handles the auto_join_open_game flag from an open-game notification. It fills in the invited
     * bet and starts searching without a tap. No local balance check is made here, because
     * startFirebaseMatchmaking re-checks the balance after refreshing the profile.
     */
    private fun handleOpenGameNotificationIntent() {
        if (!intent.getBooleanExtra("auto_join_open_game", false)) return
        val bet = intent.getIntExtra("invite_bet", 0)
        val currency = intent.getStringExtra("invite_currency") ?: "coins"
        if (bet <= 0 || isSearching) return

        selectedBet = bet
        // Any currency other than "htg", including a missing one, falls back to coins.
        selectedCurrency = if (currency == "htg") "htg" else "coins"
        binding.cardSelectedBet.visibility = View.VISIBLE
        binding.tvSelectedBet.text = "Pari notifikasyon: ${formatBet(selectedBet, selectedCurrency)}"
        binding.btnSearchPlayer.visibility = View.VISIBLE
        binding.btnInviteFriend.visibility = View.GONE

        // The search starts 250 ms later. Both guards are checked again at that moment, so a
        // screen that is closing or already searching is left alone.
        binding.root.postDelayed({
            if (!isFinishing && !isSearching) startFirebaseMatchmaking(selectedBet)
        }, 250)
    }

    /**
     * Groups thousands using the default locale, e.g. 1000000 becomes 1,000,000.
     */
    private fun formatPyès(amount: Int): String = "%,d".format(amount)

    private fun formatBet(amount: Int, currency: String): String {
        return if (currency == "htg") "%,d HTG".format(amount) else "${formatPyès(amount)} Pyès"
    }

    /**
     * The positive button leads to the rewarded-ad flow. The balance is truncated to a whole
     * number for display.
     */
    private fun showNotEnoughPyèsDialog(required: Int, current: Double) {
        AlertDialog.Builder(this)
            .setTitle("Pyès pa ase")
            .setMessage("Ou gen ${formatPyès(current.toInt())} Pyès. Ou bezwen ${formatPyès(required)} Pyès pou pari sa a. Gade yon ads pou jwenn +${formatPyès(adCoinReward)} Pyès.")
            .setPositiveButton("Gade ads +${formatPyès(adCoinReward)}") { _, _ -> rewardPyèsFromAd() }
            .setNegativeButton("Anile", null)
            .show()
    }

    private fun rewardPyèsFromAd() {
        // The server claim only runs from the ad's reward callback, so closing the ad early
        // credits nothing.
        AdsManager.showRewardedAd(this, { claimRewardCoinsFromServer() })
    }

    /**
     * Returns silently when there is no token or no cached user. Otherwise it asks the server to
     * credit the reward and caches the resulting user.
     */
    private fun claimRewardCoinsFromServer() {
        val bearer = sessionManager.getBearerToken() ?: return
        val user = sessionManager.getUser() ?: return
        lifecycleScope.launch {
            val updatedUser = try {
                val response = RetrofitClient.apiService.claimAdReward(
                    bearer,
                    AdRewardRequest(coinAmount = adCoinReward)
                )
                if (response.isSuccessful && response.body()?.success == true) {
                    // When the server reports success but sends no user, the cached user gets the
                    // reward added locally, e.g. 3,000 coins becomes 8,000.
                    response.body()?.data ?: user.copy(coinBalance = user.coinBalance + adCoinReward)
                } else {
                    null
                }
            } catch (e: Exception) {
                // An HTTP failure, a false success flag and an exception all end up as null and
                // show the same retry toast.
                null
            }

            if (updatedUser == null) {
                Toast.makeText(this@GameModeActivity, "❌ Rekonpans ads la pa pase. Tcheke entènèt ou epi eseye ankò.", Toast.LENGTH_LONG).show()
                return@launch
            }

            // The session cache and the Firebase player stats are both updated, so balances shown
            // elsewhere match the server.
            sessionManager.updateUser(updatedUser)
            FirebaseMatchManager.updatePlayerStats(
                userId = updatedUser.id.toString(),
                username = updatedUser.username,
                fullName = updatedUser.fullName,
                avatarUrl = updatedUser.avatarUrl,
                balance = updatedUser.balance,
                coinBalance = updatedUser.coinBalance,
                rankingPoints = updatedUser.rankingPoints,
                totalWins = updatedUser.totalWins,
                totalLosses = updatedUser.totalLosses,
                totalGames = updatedUser.totalGames
            )
            Toast.makeText(this@GameModeActivity, "✅ Ou jwenn +${formatPyès(adCoinReward)} Pyès!", Toast.LENGTH_LONG).show()
        }
    }

    // ── Mize ──────────────────────────────────────────────────────────────────
    private fun setupBetButtons() {
        // Each button maps to its coin bet. These values are also the keys looked up in
        // pvpCoinPoints.
        val coinButtons = mapOf(
            binding.btnBet25 to 5000,
            binding.btnBet50 to 15000,
            binding.btnBet100 to 50000,
            binding.btnBet500 to 100000,
            binding.btnBet1000 to 200000,
            binding.btnBet1000000 to 1000000
        )
        val htgButtons = mapOf(
            binding.btnHtg50 to 50,
            binding.btnHtg100 to 100,
            binding.btnHtg250 to 250,
            binding.btnHtg500 to 500,
            binding.btnHtg750 to 750,
            binding.btnHtg1000 to 1000
        )

        // selectedBet and selectedCurrency are set before the balance check, so they hold the last
        // tapped bet even when it is refused. The balance comes from the cached user, and no
        // cached user counts as zero.
        coinButtons.forEach { (btn, bet) ->
            btn.setOnClickListener {
                if (isSearching) return@setOnClickListener
                selectedBet = bet
                selectedCurrency = "coins"
                val currentCoins = sessionManager.getUser()?.coinBalance ?: 0.0
                if (currentCoins < bet.toDouble()) {
                    showNotEnoughPyèsDialog(bet, currentCoins)
                    return@setOnClickListener
                }
                binding.cardSelectedBet.visibility = View.VISIBLE
                binding.tvSelectedBet.text = "Pari chwazi: ${formatBet(bet, selectedCurrency)} · +${pvpCoinPoints[bet] ?: 0} pwen si ou genyen"
                binding.btnSearchPlayer.visibility = View.VISIBLE
                binding.btnInviteFriend.visibility = View.GONE
                // All twelve buttons are cleared before the tapped one gets its translucent gold
                // tint, so only one bet appears selected across both currencies.
                clearAllHighlights(coinButtons, htgButtons)
                btn.setBackgroundColor(Color.argb(0x33, 255, 215, 0))
            }
        }

        htgButtons.forEach { (btn, bet) ->
            btn.setOnClickListener {
                if (isSearching) return@setOnClickListener
                selectedBet = bet
                selectedCurrency = "htg"
                // An HTG shortfall only shows a toast. No ad offer is made, because ads only pay
                // coins.
                val currentHtg = sessionManager.getUser()?.balance ?: 0.0
                if (currentHtg < bet.toDouble()) {
                    Toast.makeText(this, "Balans HTG pa ase pou pari $bet HTG.", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                binding.cardSelectedBet.visibility = View.VISIBLE
                binding.tvSelectedBet.text = "Pari chwazi: ${formatBet(bet, selectedCurrency)} · +${pvpHtgPoints[bet] ?: 0} pwen si ou genyen"
                binding.btnSearchPlayer.visibility = View.VISIBLE
                binding.btnInviteFriend.visibility = View.GONE
                clearAllHighlights(coinButtons, htgButtons)
                btn.setBackgroundColor(Color.argb(0x33, 255, 215, 0))
            }
        }

        // The current selectedBet is read at tap time. A zero bet or a search already running does
        // nothing.
        binding.btnSearchPlayer.setOnClickListener {
            val bet = selectedBet
            if (bet > 0 && !isSearching) startFirebaseMatchmaking(bet)
        }
        binding.btnInviteFriend.visibility = View.GONE
        binding.btnInviteFriend.setOnClickListener {
            Toast.makeText(this, "Demand zanmi fèt sèlman sou profil advèsè a pandan match PVP.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun clearAllHighlights(coinButtons: Map<MaterialButton, Int>, htgButtons: Map<MaterialButton, Int>) {
        (coinButtons.keys + htgButtons.keys).forEach {
            it.setBackgroundColor(
                getColor(android.R.color.transparent)
            )
        }
    }

    /**
     * Ranked mode starts with no bet and hides the search button until a bet button reveals it.
     */
    private fun setupRankedPvpMode() {
        selectedBet = 0
        binding.cardSelectedBet.visibility = View.GONE
        binding.tvSearchStatus.visibility = View.GONE
        binding.btnSearchPlayer.visibility = View.GONE
        binding.btnSearchPlayer.text = "🔍 Chèche Player PVP"
    }

    // ── Firebase Matchmaking ───────────────────────────────────────────────────
    private fun startFirebaseMatchmaking(betAmount: Int) {
        // The login check happens before isSearching is set, so a missing session leaves the
        // screen idle and shows an error.
        val user = sessionManager.getUser()
        val bearer = sessionManager.getBearerToken()
        if (user == null || bearer.isNullOrBlank()) {
            showSearchError("Ou dwe konekte ak kont ou anvan ou jwe PVP.")
            return
        }

        // The flag is raised before the coroutine starts, so a second tap during the profile
        // request is ignored.
        isSearching = true
        setSearchUI(true, "🔐 Ap verifye kont ou ak balans ou...")
        lifecycleScope.launch {
            var verifiedUser: User = user
            try {
                // The profile is only refreshed for tokens that lack the mock prefix. If the
                // request fails or is rejected, the cached user is kept without any message.
                if (sessionManager.getToken()?.startsWith("mock_token_") != true) {
                    val response = RetrofitClient.apiService.getProfile(bearer)
                    if (response.isSuccessful && response.body()?.success == true) {
                        response.body()?.data?.let {
                            verifiedUser = it
                            sessionManager.updateUser(verifiedUser)
                        }
                    }
                }
            } catch (_: Exception) {
            }

            // The balance is checked again against the freshest user. For example, a 15,000 coin
            // bet with 12,000 verified coins stops here and offers the ad dialog.
            if (betAmount > 0 && selectedCurrency == "coins" && verifiedUser.coinBalance < betAmount) {
                isSearching = false
                setSearchUI(false, "❌ Pyès pa ase. Gade ads pou jwenn +${formatPyès(adCoinReward)} Pyès oswa chwazi yon pari pi piti.")
                showNotEnoughPyèsDialog(betAmount, verifiedUser.coinBalance)
                return@launch
            }

            if (betAmount > 0 && selectedCurrency == "htg" && verifiedUser.balance < betAmount) {
                isSearching = false
                setSearchUI(false, "❌ Balans HTG pa ase pou pari $betAmount HTG.")
                return@launch
            }

            // A zero bet is labelled just "PVP".
            val betLabel = if (betAmount > 0) formatBet(betAmount, selectedCurrency) else "PVP"
            setSearchUI(true, "⚡ Kont konekte. Ap chèche jwè online pou $betLabel...")

            // Each callback routes its UI work through runOnUiThread before touching views.
            FirebaseMatchManager.joinMatchmaking(
                userId = verifiedUser.id.toString(),
                username = verifiedUser.username,
                betAmount = betAmount,
                currency = selectedCurrency,
                onWaiting = {
                    runOnUiThread {
                        // While waiting, an open-game notification is sent to the backend. For the
                        // display name it falls back from username to full name to "Player", and
                        // any failure is ignored.
                        setSearchUI(true, "⏳ Ap tann adversè online pou $betLabel...\nLòt jwè a dwe konekte, online, epi chwazi menm pari a.")
                    }
                    val waitingBearer = sessionManager.getBearerToken()
                    if (!waitingBearer.isNullOrBlank()) {
                        lifecycleScope.launch {
                            try {
                                RetrofitClient.apiService.notifyOpenGame(
                                    waitingBearer,
                                    OpenGameNotifyRequest(
                                        playerName = verifiedUser.username.ifBlank { verifiedUser.fullName }.ifBlank { "Player" },
                                        betAmount = betAmount,
                                        currency = selectedCurrency
                                    )
                                )
                            } catch (_: Exception) {
                            }
                        }
                    }
                },
                onMatched = { match, myNum ->
                    runOnUiThread {
                        // The search is over: leaving this screen must not cancel the match.
                        isSearching = false
                        setSearchUI(false, "✅ Adversè jwenn!")
                        // The match stores both players. Player 1's opponent is the p2 side, and
                        // any other number is treated as player 2, facing p1.
                        val opponentName = if (myNum == 1) match.p2Name else match.p1Name
                        startActivity(
                            Intent(this@GameModeActivity, GameActivity::class.java).apply {
                                putExtra("game_mode", "pvp_online")
                                putExtra("match_id", match.matchId)
                                putExtra("my_player_num", myNum)
                                putExtra("bet_amount", betAmount)
                                putExtra("pvp_currency", selectedCurrency)
                                putExtra("opponent_name", opponentName)
                                putExtra("opponent_id", if (myNum == 1) match.p2Id else match.p1Id)
                                putExtra("opponent_is_bot", match.isBotMatch)
                            }
                        )
                        // This screen finishes after GameActivity starts, so going back from the
                        // game skips it.
                        finish()
                    }
                },
                onError = { err ->
                    runOnUiThread { showSearchError("Erè matchmaking: $err") }
                }
            )
        }
    }

    /**
     * Publishes an open invite under xocash_open_games with status "open". Only a stored user with
     * a positive id may publish.
     */
    private fun publishFriendInvite() {
        val user = sessionManager.getUser()
        if (user == null || user.id <= 0) {
            Toast.makeText(this, "Ou dwe konekte avan ou voye envitasyon.", Toast.LENGTH_LONG).show()
            return
        }

        // The id combines the user id, the current milliseconds and six characters of a random
        // UUID, so two invites from the same user at the same moment still differ.
        val inviteId = "invite_${user.id}_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(6)}"
        val data = mapOf(
            "creator_id" to user.id.toString(),
            "username" to user.username.ifBlank { user.fullName }.ifBlank { "Player" },
            "bet" to selectedBet,
            "currency" to selectedCurrency,
            "status" to "open",
            "created_at" to System.currentTimeMillis()
        )

        FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/")
            .reference
            .child("xocash_open_games")
            .child(inviteId)
            .setValue(data)
            .addOnSuccessListener {
                // The backend notification is only sent after the database write succeeds. Its own
                // failure is ignored.
                Toast.makeText(this, "📨 Envitasyon voye! Zanmi ki online yo ap wè demann nan.", Toast.LENGTH_LONG).show()
                val bearer = sessionManager.getBearerToken()
                if (!bearer.isNullOrBlank()) {
                    lifecycleScope.launch {
                        try {
                            RetrofitClient.apiService.notifyOpenGame(
                                bearer,
                                OpenGameNotifyRequest(
                                    playerName = user.username.ifBlank { user.fullName }.ifBlank { "Player" },
                                    betAmount = selectedBet,
                                    currency = selectedCurrency
                                )
                            )
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            .addOnFailureListener {
                Toast.makeText(this, "❌ Envitasyon pa pati. Tcheke entènèt ou.", Toast.LENGTH_LONG).show()
            }
    }

    /**
     * The status line is always made visible, and the invite button is always disabled and hidden.
     * The search button is disabled only while searching, and its idle label depends on the mode.
     */
    private fun setSearchUI(searching: Boolean, msg: String) {
        binding.tvSearchStatus.visibility = View.VISIBLE
        binding.tvSearchStatus.text = msg
        binding.progressSearch.visibility = if (searching) View.VISIBLE else View.GONE
        binding.btnSearchPlayer.isEnabled = !searching
        binding.btnInviteFriend.isEnabled = false
        binding.btnInviteFriend.visibility = View.GONE
        binding.btnSearchPlayer.text = if (searching) "⏳ Ap chèche..." else if (rankedPvpMode) "🔍 Chèche Player PVP" else "🔍 Chèche Adversè"
    }

    /**
     * Clears isSearching so that bets can be chosen again and leaving the screen no longer cancels
     * anything.
     */
    private fun showSearchError(msg: String) {
        isSearching = false
        setSearchUI(false, "❌ $msg")
    }

    // ── Bot ───────────────────────────────────────────────────────────────────
    private fun setupDifficultyButtons() {
        binding.cardEasy.setOnClickListener { launchBot("easy") }
        binding.cardMedium.setOnClickListener { launchBot("medium") }
        binding.cardHard.setOnClickListener { launchBot("hard") }
    }

    /**
     * Bot games always carry a zero bet and the chosen difficulty string to GameActivity.
     */
    private fun launchBot(difficulty: String) {
        startActivity(
            Intent(this, GameActivity::class.java).apply {
                putExtra("game_mode", "bot")
                putExtra("bet_amount", 0)
                putExtra("difficulty", difficulty)
            }
        )
        finish()
    }

    /**
     * Cancels only an active search, using the same bet and currency it joined with. If no user is
     * cached, the id sent is the text "null".
     */
    private fun cancelAndFinish() {
        if (isSearching) {
            FirebaseMatchManager.cancelMatchmaking(
                sessionManager.getUser()?.id.toString(),
                selectedBet,
                selectedCurrency
            )
        }
        finish()
    }

    override fun onDestroy() {
        // Annule matchmaking si li kite ekran an
        if (isSearching) {
            // This also covers the system destroying the activity without the toolbar back arrow.
            // After a match, the flag is already false, so nothing is cancelled.
            FirebaseMatchManager.cancelMatchmaking(
                sessionManager.getUser()?.id.toString(),
                selectedBet,
                selectedCurrency
            )
        }
        super.onDestroy()
    }
}
