/*
 * Shows a ranked leaderboard screen: a list, three top-place labels and a card with the signed-in
 * user's rank. onCreate pushes the cached user's stats to Firebase. It then starts three things at
 * once: a Firebase load merged with the REST API list, a separate rank lookup, and a live Firebase
 * listener. Each of these can overwrite the shared entries list and the rank card, so the result
 * that arrives last is what stays on screen. Failures chain into fallbacks: a Firebase failure
 * tries the API, and an empty or failed API result tries Firebase again.
 */
package com.quatazo.xocash.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.database.ValueEventListener
import com.quatazo.xocash.R
import com.quatazo.xocash.adapters.LeaderboardAdapter
import com.quatazo.xocash.databinding.ActivityLeaderboardBinding
import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.network.FirebaseMatchManager
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.utils.LanguageManager
import com.quatazo.xocash.utils.NameMasker
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.toRankColor
import com.quatazo.xocash.utils.toRankString
import com.quatazo.xocash.utils.toRankTitle
import kotlinx.coroutines.launch

class LeaderboardActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLeaderboardBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var adapter: LeaderboardAdapter
    /**
     * This same list instance is handed to the adapter, so showLeaderboard must change it in
     * place; assigning a new list here would leave the adapter drawing the old one.
     */
    private var entries: MutableList<LeaderboardEntry> = mutableListOf()
    /**
     * Kept so onDestroy can remove the listener; it stays null until startLiveLeaderboard assigns
     * it.
     */
    private var liveLeaderboardListener: ValueEventListener? = null

    override fun attachBaseContext(newBase: Context) {
        // Passes the base context through LanguageManager before the activity uses it, so later
        // getString calls resolve against the returned context.
        super.attachBaseContext(LanguageManager.applyStoredLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeaderboardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.leaderboard_title)

        // Must run before any loader, because every display path calls
        // adapter.notifyDataSetChanged on the lateinit adapter.
        setupRecyclerView()
        publishCurrentUserToFirebase()
        loadLeaderboard()
        loadMyRank()
        startLiveLeaderboard()

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.swipeRefresh.setOnRefreshListener { loadLeaderboard() }
    }

    private fun setupRecyclerView() {
        // Falls back to -1 when the session holds no user.
        val currentUserId = sessionManager.getUser()?.id ?: -1
        adapter = LeaderboardAdapter(entries, currentUserId)
        binding.rvLeaderboard.layoutManager = LinearLayoutManager(this)
        binding.rvLeaderboard.adapter = adapter
    }

    private fun publishCurrentUserToFirebase() {
        // Returns without writing anything when no user is cached.
        val user = sessionManager.getUser() ?: return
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

    private fun loadLeaderboard() {
        binding.progressBar.visibility = View.VISIBLE
        binding.swipeRefresh.isRefreshing = true

        // Fetches up to 200 Firebase entries, then queries the API inside lifecycleScope, so that
        // work is cancelled if the activity is destroyed.
        FirebaseMatchManager.getFirebaseLeaderboard(
            limit = 200,
            onSuccess = { firebaseData ->
                lifecycleScope.launch {
                    // Firebase results are merged with the API list when a token is available
                    val apiData = try {
                        // A missing token becomes an empty string, which skips the API call so the
                        // Firebase data is merged on its own.
                        val bearer = sessionManager.getBearerToken().orEmpty()
                        if (bearer.isNotBlank()) {
                            val res = RetrofitClient.apiService.getLeaderboard(
                                bearerToken = bearer,
                                limit = 200
                            )
                            // A failed HTTP status, a success flag that is not true, or null data
                            // each yield an empty list rather than an error.
                            if (res.isSuccessful && res.body()?.success == true) {
                                res.body()?.data ?: emptyList()
                            } else {
                                emptyList()
                            }
                        } else {
                            emptyList()
                        }
                    } catch (_: Exception) {
                        emptyList()
                    }

                    val merged = mergeLeaderboards(firebaseData, apiData)

                    // An empty merge means both sources gave nothing, so Firebase is asked once
                    // more through the fallback.
                    if (merged.isNotEmpty()) {
                        showLeaderboard(merged)
                        updateMyRankFromList(merged)
                    } else {
                        loadFirebaseLeaderboardFallback()
                    }

                    binding.progressBar.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                }
            },
            onFail = {
                runOnUiThread {
                    // When Firebase fails, the API is tried alone, and its finally block hides the
                    // spinners.
                    loadApiLeaderboardFallback()
                }
            }
        )
    }

    private fun mergeLeaderboards(
        firebaseList: List<LeaderboardEntry>,
        apiList: List<LeaderboardEntry>
    ): List<LeaderboardEntry> {
        // Keying by userId collapses duplicates across the two sources; insertion order is
        // irrelevant because the values are sorted afterwards.
        val byUser = LinkedHashMap<Int, LeaderboardEntry>()

        (firebaseList + apiList).forEach { entry ->
            val existing = byUser[entry.userId]
            if (existing == null) {
                byUser[entry.userId] = entry
            } else {
                // API entries come after Firebase ones, so for a repeated user the API entry
                // supplies the remaining fields. Blank names and a null avatar fall back to the
                // earlier entry, and points, wins and games take the larger value. Example:
                // Firebase 120 points and 10 wins plus API 100 points and 12 wins gives 120 points
                // and 12 wins.
                byUser[entry.userId] = entry.copy(
                    username = entry.username.ifBlank { existing.username },
                    fullName = entry.fullName.ifBlank { existing.fullName },
                    avatarUrl = entry.avatarUrl ?: existing.avatarUrl,
                    rankingPoints = maxOf(existing.rankingPoints, entry.rankingPoints),
                    totalWins = maxOf(existing.totalWins, entry.totalWins),
                    totalGames = maxOf(existing.totalGames, entry.totalGames)
                )
            }
        }

        // Ties on points are broken by wins, then games, then lowercase username. Ranks are then
        // reassigned from 1 in that order, replacing any rank either source sent. Example: two
        // users with 300 points, where the one with 20 wins beats the one with 15, get ranks 1 and
        // 2.
        return byUser.values
            .sortedWith(
                compareByDescending<LeaderboardEntry> { it.rankingPoints }
                    .thenByDescending { it.totalWins }
                    .thenByDescending { it.totalGames }
                    .thenBy { it.username.lowercase() }
            )
            .mapIndexed { index, entry ->
                entry.copy(rank = index + 1)
            }
    }

    /**
     * Shows whatever Firebase returns, even an empty list, and clears the list on failure; it
     * never touches the spinners.
     */
    private fun loadFirebaseLeaderboardFallback() {
        FirebaseMatchManager.getFirebaseLeaderboard(
            limit = 200,
            onSuccess = { data ->
                runOnUiThread {
                    showLeaderboard(data)
                    updateMyRankFromList(data)
                }
            },
            onFail = {
                runOnUiThread { showLeaderboard(emptyList()) }
            }
        )
    }

    /**
     * Each live update replaces the list with raw Firebase data, unmerged and ranked as Firebase
     * gives it. Empty updates are ignored so the current list stays, and errors are dropped.
     */
    private fun startLiveLeaderboard() {
        liveLeaderboardListener = FirebaseMatchManager.listenFirebaseLeaderboard(
            limit = 200,
            onUpdate = { firebaseData ->
                runOnUiThread {
                    if (firebaseData.isNotEmpty()) {
                        showLeaderboard(firebaseData)
                        updateMyRankFromList(firebaseData)
                    }
                }
            },
            onError = {
            }
        )
    }

    override fun onDestroy() {
        // Removes the listener before the activity is torn down; it passes null if none was ever
        // assigned.
        FirebaseMatchManager.removeLeaderboardListener(liveLeaderboardListener)
        super.onDestroy()
    }

    private fun loadApiLeaderboardFallback() {
        lifecycleScope.launch {
            try {
                // Returning here still runs the finally block, so the spinners are hidden even
                // without a token.
                val bearer = sessionManager.getBearerToken() ?: return@launch
                // No limit argument is passed, so the API's default applies here.
                val res = RetrofitClient.apiService.getLeaderboard(bearer)
                if (res.isSuccessful && res.body()?.success == true) {
                    val data = res.body()!!.data ?: emptyList()
                    // A non-empty API list is shown as it comes, without merging, and the rank
                    // card is not updated from it.
                    if (data.isNotEmpty()) showLeaderboard(data) else loadFirebaseLeaderboardFallback()
                } else {
                    loadFirebaseLeaderboardFallback()
                }
            } catch (_: Exception) {
                loadFirebaseLeaderboardFallback()
            } finally {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun showLeaderboard(data: List<LeaderboardEntry>) {
        entries.clear()
        entries.addAll(data)
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged()

        // The top three labels follow list order and show masked usernames; with fewer than three
        // entries, the missing places show "-".
        binding.tv1stPlace.text = data.getOrNull(0)?.username?.let { NameMasker.mask(it) } ?: "-"
        binding.tv2ndPlace.text = data.getOrNull(1)?.username?.let { NameMasker.mask(it) } ?: "-"
        binding.tv3rdPlace.text = data.getOrNull(2)?.username?.let { NameMasker.mask(it) } ?: "-"
    }

    private fun updateMyRankFromList(data: List<LeaderboardEntry>) {
        val user = sessionManager.getUser() ?: return
        // When the user is absent from the list, the card is left as it was, which may still be
        // hidden.
        val mine = data.firstOrNull { it.userId == user.id } ?: return
        // For merged data this rank is the position computed in mergeLeaderboards.
        binding.tvMyRank.text = mine.rank.toRankString()
        binding.tvMyRankTitle.text = mine.rankingPoints.toRankTitle()
        binding.tvMyRankTitle.setTextColor(mine.rankingPoints.toRankColor(this))
        binding.tvMyPoints.text = "${mine.rankingPoints} Pwen"
        binding.tvMyWins.text = "${mine.totalWins} Viktwa"
        binding.cardMyRank.visibility = View.VISIBLE
    }

    private fun loadMyRank() {
        // This is a separate fetch of only 100 entries, running alongside loadLeaderboard; users
        // outside it fall through to the API rank lookup.
        FirebaseMatchManager.getFirebaseLeaderboard(
            limit = 100,
            onSuccess = { data ->
                runOnUiThread {
                    // With no cached user, -1 is searched for, and the API path then returns early
                    // if there is no token.
                    val userId = sessionManager.getUser()?.id ?: -1
                    val foundInData = data.any { it.userId == userId }
                    if (foundInData) {
                        updateMyRankFromList(data)
                    } else {
                        loadMyRankFromApiOrCache()
                    }
                }
            },
            onFail = {
                runOnUiThread { loadMyRankFromApiOrCache() }
            }
        )
    }

    private fun loadMyRankFromApiOrCache() {
        lifecycleScope.launch {
            try {
                // Without a token nothing is shown, and the card keeps its current state.
                val bearer = sessionManager.getBearerToken() ?: return@launch
                val res = RetrofitClient.apiService.getMyRank(bearer)
                // A non-successful response leaves the card untouched; only thrown exceptions
                // reach the cached-stats branch.
                if (res.isSuccessful && res.body()?.success == true) {
                    val entry = res.body()!!.data!!
                    val user = sessionManager.getUser()
                    // Shows the larger of the server and cached values, for example server 80 and
                    // cached 95 gives 95, while the rank itself still comes from the server.
                    val displayPoints = maxOf(entry.rankingPoints, user?.rankingPoints ?: 0)
                    val displayWins = maxOf(entry.totalWins, user?.totalWins ?: 0)

                    binding.tvMyRank.text = entry.rank.toRankString()
                    binding.tvMyRankTitle.text = displayPoints.toRankTitle()
                    binding.tvMyRankTitle.setTextColor(displayPoints.toRankColor(this@LeaderboardActivity))
                    binding.tvMyPoints.text = "$displayPoints Pwen"
                    binding.tvMyWins.text = "$displayWins Viktwa"
                    binding.cardMyRank.visibility = View.VISIBLE
                }
            } catch (_: Exception) {
                // Fall back to the locally cached user stats
                val user = sessionManager.getUser()
                if (user != null) {
                    // Uses the locally stored rank position, which may be older than the server's.
                    binding.tvMyRank.text = user.rankPosition.toRankString()
                    binding.tvMyRankTitle.text = user.rankingPoints.toRankTitle()
                    binding.tvMyRankTitle.setTextColor(user.rankingPoints.toRankColor(this@LeaderboardActivity))
                    binding.tvMyPoints.text = "${user.rankingPoints} Pwen"
                    binding.tvMyWins.text = "${user.totalWins} Viktwa"
                    binding.cardMyRank.visibility = View.VISIBLE
                }
            }
        }
    }
}
