/*
 * Drives the home screen for a signed-in player by showing the cached session user, then keeping
 * that view current from three sources. A REST profile fetch on create and on every resume, a
 * Realtime Database listener on the player's stats node and a leaderboard listener each write into
 * SessionManager and then call setupUI. The session copy is therefore the shared state that every
 * path updates before redrawing. Rewarded ads credit coins through the server, and logout calls
 * the server before clearing the session. Listeners started in onCreate are kept in fields so
 * onDestroy can detach them.
 */
package com.quatazo.xocash.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.R
import com.quatazo.xocash.databinding.ActivityMainBinding
import com.quatazo.xocash.models.User
import com.quatazo.xocash.network.AdRewardRequest
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.AdsManager
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.MigrationDialogHelper
import com.quatazo.xocash.utils.NameMasker
import com.quatazo.xocash.utils.PendingResultSyncManager
import com.quatazo.xocash.utils.PlayerInviteNotifier
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.toRankString
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var sessionManager: SessionManager
    /**
     * Set by startLiveProfileRefresh; a non-null value means a stats listener is attached and must
     * be removed before another is added.
     */
    private var liveProfileListener: ValueEventListener? = null
    private var liveProfileRef: DatabaseReference? = null
    /**
     * Handle returned by FirebaseMatchManager and handed back to it in onDestroy for removal.
     */
    private var liveLeaderboardListener: ValueEventListener? = null
    private var liveAnnouncementListener: ValueEventListener? = null

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the context here, before onCreate, makes every resource and string lookup in
        // this activity use the stored language.
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity reaches STARTED; the result is ignored, so a denied permission changes
     * nothing here.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // Init ads
        AdsManager.initialize(this)
        AdsManager.loadRewardedAd(this)
        MigrationDialogHelper.showOldAppRedirectIfNeeded(this)

        // setupUI runs first from the cached session so the screen is filled before any network or
        // database callback arrives; the later calls overwrite it as fresh data comes in.
        setupUI()
        setupClickListeners()
        refreshProfile()
        // startLiveLeaderboard itself also starts the stats and announcement listeners, so the
        // next two calls start them a second time; each removes its earlier listener first,
        // leaving one of each attached.
        startLiveLeaderboard()
        startLiveProfileRefresh()
        startLiveAnnouncement()
        requestNotificationPermissionIfNeeded()
        startOpenGameInvites()
        retryPendingResults()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so a balance changed elsewhere is fetched again; on
        // first launch it follows the fetch made in onCreate.
        refreshProfile()
        retryPendingResults()
    }

    private fun setupUI() {
        // Without a stored user the views keep their layout defaults.
        val user = sessionManager.getUser() ?: return

        binding.tvWelcome.text = "Bonjou, ${NameMasker.mask(user.username)}!"
        binding.tvRankPoints.text = "${user.rankingPoints} Pwen"
        binding.tvRankPosition.text = user.rankPosition.toRankString()
        binding.tvTotalWins.text = user.totalWins.toString()
        binding.tvWinRate.text = "${user.winRate()}%"
        // Formatted with the default locale, so 1234.5 shows as 1,234.50 HTG where the comma is
        // the grouping sign.
        binding.tvBalanceHtg.text = String.format("%,.2f HTG", user.balance)
        // toInt drops any fraction, so 5000.9 coins shows as 5,000.
        binding.tvBalanceCoins.text = String.format("%,d Pyès", user.coinBalance.toInt())
    }

    private fun setupClickListeners() {
        // Jwe pou lajan
        binding.cardJwePouLajan.setOnClickListener {
            startActivity(Intent(this, GameModeActivity::class.java).apply {
                putExtra("start_tab", 0) // 0 = Jwe pou lajan
            })
        }

        // Jwe kont bot
        binding.cardPlayBot.setOnClickListener {
            startActivity(Intent(this, GameModeActivity::class.java).apply {
                putExtra("start_tab", 1) // 1 = Jwe kont bot
            })
        }

        // Tounwa
        binding.cardTournament.setOnClickListener {
            Toast.makeText(this, "🏆 Tounwa ap vini Soon", Toast.LENGTH_LONG).show()
        }

        // Klasman
        binding.cardLeaderboard.setOnClickListener {
            startActivity(Intent(this, LeaderboardActivity::class.java))
        }

        // Video ads pou pyès
        binding.cardRewardAd.setOnClickListener {
            // The server claim runs only from the onRewarded callback, so no coins are requested
            // unless AdsManager reports the reward.
            AdsManager.showRewardedAd(
                activity = this,
                onRewarded = {
                    claimRewardCoinsFromServer(
                        rewardAmount = 5000,
                        successMessage = "✅ Ads fini: ou jwenn +5,000 Pyès!"
                    )
                }
            )
        }

        // Wallet
        binding.cardWallet.setOnClickListener {
            startActivity(Intent(this, WalletActivity::class.java).apply {
                putExtra("tab", "deposit")
            })
        }

        // Profil
        binding.btnProfile.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }

        // Logout
        binding.btnLogout.setOnClickListener {
            showLogoutDialog()
        }
    }

    private fun claimRewardCoinsFromServer(
        rewardAmount: Int = 5000,
        successMessage: String = "✅ Ou jwenn +5,000 Pyès!"
    ) {
        val token = sessionManager.getBearerToken()
        val user = sessionManager.getUser()
        // With no token or no cached user no request is sent; the player only sees a thank-you
        // toast.
        if (token == null || user == null) {
            Toast.makeText(this, "✅ Mèsi paske ou sipòte XOCAH!", Toast.LENGTH_LONG).show()
            return
        }

        lifecycleScope.launch {
            try {
                val response = RetrofitClient.apiService.claimAdReward(
                    bearerToken = token,
                    request = AdRewardRequest(coinAmount = rewardAmount)
                )
                val body = response.body()
                // All three conditions must hold: an HTTP error, a false success flag or a missing
                // data object each lead to the failure toast below.
                val updatedUser = if (
                    response.isSuccessful &&
                    body?.success == true &&
                    body.data != null
                ) {
                    body.data
                } else {
                    null
                }

                if (updatedUser == null) {
                    Toast.makeText(this@MainActivity, "❌ Nou pa t ka ajoute pyès yo kounya. Eseye ankò.", Toast.LENGTH_LONG).show()
                    return@launch
                }

                // The server's user replaces the session copy, is mirrored to Firebase and is then
                // drawn, in that order, so setupUI reads the new balance.
                sessionManager.updateUser(updatedUser)
                publishCurrentUserStats(updatedUser)
                setupUI()
                Toast.makeText(this@MainActivity, successMessage, Toast.LENGTH_LONG).show()
            } catch (_: Exception) {
                // Network and parsing exceptions end in the same failure toast as a rejected
                // claim.
                Toast.makeText(this@MainActivity, "❌ Nou pa t ka ajoute pyès yo kounya. Eseye ankò.", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun refreshProfile() {
        // Without a token nothing is fetched and the cached user stays on screen.
        val bearerToken = sessionManager.getBearerToken() ?: return
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.apiService.getProfile(bearerToken)
                if (response.isSuccessful && response.body()?.success == true) {
                    // When success is true but data is null, the !! throws and the empty catch
                    // below absorbs it, leaving the session unchanged.
                    val serverUser = response.body()!!.data!!
                    val localUser = sessionManager.getUser()
                    // Both branches store the server's money and stats as returned.
                    val safeUser = if (localUser != null) {
                        serverUser.copy(
                            balance = serverUser.balance,
                            coinBalance = serverUser.coinBalance,
                            rankingPoints = serverUser.rankingPoints,
                            totalWins = serverUser.totalWins,
                            totalLosses = serverUser.totalLosses,
                            totalGames = serverUser.totalGames
                        )
                    } else {
                        serverUser
                    }

                    sessionManager.updateUser(safeUser)
                    publishCurrentUserStats(safeUser)
                    setupUI()
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * Pushes the user's money and match stats to Firebase through FirebaseMatchManager, with the
     * numeric id turned into a string.
     */
    private fun publishCurrentUserStats(user: User) {
        FirebaseMatchManager.updatePlayerStats(
            userId = user.id.toString(),
            username = user.username,
            fullName = user.fullName,
            avatarUrl = user.avatarUrl,
            balance = user.balance,
            coinBalance = user.coinBalance,
            rankingPoints = user.rankingPoints,
            totalWins = user.totalWins,
            totalLosses = user.totalLosses,
            totalGames = user.totalGames
        )
    }

    private fun startLiveLeaderboard() {
        startLiveProfileRefresh()
        startLiveAnnouncement()
        sessionManager.getUser()?.let { publishCurrentUserStats(it) }
        // Up to 200 players are requested, though only the first three fill the podium rows; the
        // full list is still searched for the current player below.
        liveLeaderboardListener = FirebaseMatchManager.listenFirebaseLeaderboard(
            limit = 200,
            onUpdate = { topPlayers ->
                runOnUiThread {
                    listOf(
                        binding.tvLiveLeader1,
                        binding.tvLiveLeader2,
                        binding.tvLiveLeader3
                    ).forEachIndexed { index, view ->
                        val player = topPlayers.getOrNull(index)
                        // A missing entry, as when fewer than three players exist, shows its place
                        // number with a dash, e.g. 3. —.
                        view.text = if (player == null) {
                            "${index + 1}. —"
                        } else {
                            // Falls back from username to full name to Player, so a blank username
                            // never yields an empty masked name.
                            val maskedName = NameMasker.mask(player.username.ifBlank { player.fullName.ifBlank { "Player" } })
                            "#${player.rank}  •  $maskedName  •  ${player.rankingPoints} pwen"
                        }
                    }
                    // With no cached user, -1 is the id looked for; rank and stats are overwritten
                    // only when the current player appears in the fetched list.
                    val me = topPlayers.firstOrNull { it.userId == (sessionManager.getUser()?.id ?: -1) }
                    if (me != null) {
                        binding.tvRankPosition.text = me.rank.toRankString()
                        binding.tvRankPoints.text = "${me.rankingPoints} Pwen"
                        binding.tvTotalWins.text = me.totalWins.toString()
                        // Integer division truncates: 7 wins in 9 games gives 700 / 9 = 77%; zero
                        // games gives 0% instead of dividing by zero.
                        val winRate = if (me.totalGames > 0) (me.totalWins * 100) / me.totalGames else 0
                        binding.tvWinRate.text = "$winRate%"
                    }
                    // The fixed announcement is written only when the field is empty, so text
                    // already set by the announcement listener is not replaced.
                    if (binding.tvLiveLeaderboardStatus.text.isNullOrBlank()) {
                        binding.tvLiveLeaderboardStatus.text = "Anons : jwè ki fini 1er nan klasman mwa a ap jwenn 500 HTG."
                    }
                }
            },
            onError = {
                runOnUiThread {
                    // On error the same default text fills an empty status line; the podium rows
                    // are left untouched.
                    if (binding.tvLiveLeaderboardStatus.text.isNullOrBlank()) {
                        binding.tvLiveLeaderboardStatus.text = "Anons : jwè ki fini 1er nan klasman mwa a ap jwenn 500 HTG."
                    }
                }
            }
        )
    }

    private fun startLiveProfileRefresh() {
        // Without a cached user no listener is attached.
        val user = sessionManager.getUser() ?: return
        val database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").reference
        // Listens on this player's node under xocash_stats; every change rewrites the session user
        // and redraws.
        val statsRef = database.child("xocash_stats").child(user.id.toString())
        // A listener already started by startLiveLeaderboard is replaced, not doubled.
        liveProfileListener?.let { liveProfileRef?.removeEventListener(it) }
        liveProfileRef = statsRef
        liveProfileListener = statsRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                // Once the session holds no user, as after logout, updates are dropped.
                val cached = sessionManager.getUser() ?: return
                if (!snap.exists()) return
                val protectedUntil = getSharedPreferences("xocash_balance_guard", MODE_PRIVATE)
                    .getLong("protect_until", 0L)
                // While the current time is before protect_until, Firebase money values are
                // ignored; a missing key reads as 0, which never locks.
                val balanceLocked = System.currentTimeMillis() < protectedUntil
                // Each field falls back to the cached value when the node lacks it.
                val firebaseBalance = snap.child("balance").getValue(Double::class.java) ?: cached.balance
                val firebaseCoins = snap.child("coin_balance").getValue(Double::class.java) ?: cached.coinBalance
                val moneyPrefs = getSharedPreferences("xocash_money_truth", MODE_PRIVATE)
                // The stored money snapshot counts for this user only when its key matches: the id
                // when positive, otherwise the email, or the username when the email is blank.
                val expectedMoneyKey = if (cached.id > 0) cached.id.toString() else (cached.email.ifBlank { cached.username })
                // Valid for 10 * 60 * 1000 = 600,000 ms: a snapshot saved 4 minutes ago is used,
                // while one saved 11 minutes ago lets the Firebase values through.
                val moneyTruthValid = moneyPrefs.getString("user_key", "") == expectedMoneyKey &&
                    System.currentTimeMillis() - moneyPrefs.getLong("updated_at", 0L) < 10 * 60 * 1000L
                // Stored as floats, so read back through Float; missing keys fall back to the
                // cached amounts.
                val protectedFallbackBalance = moneyPrefs.getFloat("balance", cached.balance.toFloat()).toDouble()
                val protectedFallbackCoins = moneyPrefs.getFloat("coin_balance", cached.coinBalance.toFloat()).toDouble()
                // Money comes from the stored snapshot when either guard holds, otherwise from
                // Firebase; ranking and game counts follow Firebase when present, and
                // rank_position is preferred over rank.
                val updated = cached.copy(
                    balance = if (balanceLocked || moneyTruthValid) protectedFallbackBalance else firebaseBalance,
                    coinBalance = if (balanceLocked || moneyTruthValid) protectedFallbackCoins else firebaseCoins,
                    rankingPoints = snap.child("ranking_points").getValue(Int::class.java) ?: cached.rankingPoints,
                    totalWins = snap.child("total_wins").getValue(Int::class.java) ?: cached.totalWins,
                    totalLosses = snap.child("total_losses").getValue(Int::class.java) ?: cached.totalLosses,
                    totalGames = snap.child("total_games").getValue(Int::class.java) ?: cached.totalGames,
                    rankPosition = snap.child("rank_position").getValue(Int::class.java)
                        ?: snap.child("rank").getValue(Int::class.java)
                        ?: cached.rankPosition
                )
                sessionManager.updateUser(updated)
                setupUI()
            }
            // Cancellation is ignored; the last stored values stay on screen.
            override fun onCancelled(error: DatabaseError) {}
        })
    }

    private fun startLiveAnnouncement() {
        val database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").reference
        val announcementRef = database.child("xocash_config").child("leaderboard_announcement")
        // A listener left from an earlier call is removed first so only one stays attached.
        liveAnnouncementListener?.let { announcementRef.removeEventListener(it) }
        liveAnnouncementListener = announcementRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                // Null or whitespace-only values are ignored, so the status line keeps its current
                // text.
                val text = snap.value?.toString()?.trim().orEmpty()
                if (text.isNotEmpty()) {
                    binding.tvLiveLeaderboardStatus.text = text
                }
            }
            override fun onCancelled(error: DatabaseError) {}
        })
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older versions
        // skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun startOpenGameInvites() {
        // userId is null when no user is cached and is passed on as null.
        val userId = sessionManager.getUser()?.id?.toString()
        PlayerInviteNotifier.start(this, userId)
        PlayerInviteNotifier.registerFcmToken(this, userId)
    }

    private fun retryPendingResults() {
        lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled with the activity; the token may be null.
            PendingResultSyncManager.retryPending(this@MainActivity, sessionManager.getBearerToken())
        }
    }

    override fun onDestroy() {
        val database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").reference
        // The stats listener is removed from the ref it was added to: after a logout the session
        // has no user to name it.
        liveProfileListener?.let { listener -> liveProfileRef?.removeEventListener(listener) }
        // The announcement listener is removed through a new reference to the same path it was
        // added on.
        liveAnnouncementListener?.let { listener ->
            database.child("xocash_config").child("leaderboard_announcement")
                .removeEventListener(listener)
        }
        FirebaseMatchManager.removeLeaderboardListener(liveLeaderboardListener)
        PlayerInviteNotifier.stop()
        super.onDestroy()
    }

    private fun showLogoutDialog() {
        // Logout runs only after the player confirms with the positive button; Non just closes the
        // dialog.
        AlertDialog.Builder(this, R.style.Theme_XoCash_Dialog)
            .setTitle("Dekonekte")
            .setMessage("Ou sèten ou vle dekonekte?")
            .setPositiveButton("Wi") { _, _ -> performLogout() }
            .setNegativeButton("Non", null)
            .show()
    }

    private fun performLogout() {
        lifecycleScope.launch {
            try {
                // An empty token is sent when none is stored, and any failure of the call is
                // swallowed, so the local logout below always follows.
                val token = sessionManager.getBearerToken() ?: ""
                RetrofitClient.apiService.logout(token)
            } catch (_: Exception) { }
            sessionManager.logout()
            startActivity(Intent(this@MainActivity, LoginActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
                // cannot return here.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            finish()
        }
    }
}
