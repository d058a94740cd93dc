/*
 * Declares the Retrofit endpoints of the game server, grouped by auth, profile, games,
 * leaderboard, tournaments, app config and wallet. Every reply is wrapped in ApiResponse, whose
 * data carries the endpoint's payload. All calls except register, login and getAppConfigCall take
 * the Authorization header value. The suspend functions return Response, so an HTTP error status
 * comes back as a non-successful Response rather than an exception. getAppConfigCall instead
 * returns a Call, which the caller must execute or enqueue.
 */
package com.quatazo.xocash.network

import com.quatazo.xocash.models.LeaderboardEntry
import com.quatazo.xocash.models.Tournament
import com.quatazo.xocash.models.Transaction
import com.quatazo.xocash.models.User
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The game server's REST calls. bearerToken is the whole Authorization value, "Bearer <token>",
 * as SessionManager.getBearerToken() gives it.
 */
interface ApiService {

    // ── Auth ───────────────────────────────────────────────────────────────────

    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<AuthResponse>>

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<AuthResponse>>

    /**
     * The payload is typed Any, so Gson maps whatever data holds into maps, lists or primitives.
     */
    @POST("api/auth/logout")
    suspend fun logout(@Header("Authorization") bearerToken: String): Response<ApiResponse<Any>>

    // ── Profile ────────────────────────────────────────────────────────────────

    @GET("api/user/profile")
    suspend fun getProfile(@Header("Authorization") bearerToken: String): Response<ApiResponse<User>>

    @PUT("api/user/profile")
    suspend fun updateProfile(
        @Header("Authorization") bearerToken: String,
        @Body request: UpdateProfileRequest
    ): Response<ApiResponse<User>>

    /**
     * Answers with a User as the server returns it after the reward.
     */
    @POST("api/rewards/ad")
    suspend fun claimAdReward(
        @Header("Authorization") bearerToken: String,
        @Body request: AdRewardRequest
    ): Response<ApiResponse<User>>

    // ── Games ──────────────────────────────────────────────────────────────────

    @POST("api/games/money-match")
    suspend fun requestMoneyMatch(
        @Header("Authorization") bearerToken: String,
        @Body request: MoneyMatchRequest
    ): Response<ApiResponse<MoneyMatchResponse>>

    /**
     * Answers with a User, not a game record.
     */
    @POST("api/games/result")
    suspend fun submitGameResult(
        @Header("Authorization") bearerToken: String,
        @Body request: GameResultRequest
    ): Response<ApiResponse<User>>

    @POST("api/games/open-notify")
    suspend fun notifyOpenGame(
        @Header("Authorization") bearerToken: String,
        @Body request: OpenGameNotifyRequest
    ): Response<ApiResponse<Any>>

    // ── Leaderboard ────────────────────────────────────────────────────────────

    @GET("api/leaderboard")
    suspend fun getLeaderboard(
        @Header("Authorization") bearerToken: String,
        @Query("limit") limit: Int? = null
    ): Response<ApiResponse<List<LeaderboardEntry>>>

    @GET("api/leaderboard/me")
    suspend fun getMyRank(@Header("Authorization") bearerToken: String): Response<ApiResponse<LeaderboardEntry>>

    // ── Tournaments ────────────────────────────────────────────────────────────

    @GET("api/tournaments")
    suspend fun getTournaments(@Header("Authorization") bearerToken: String): Response<ApiResponse<List<Tournament>>>

    /**
     * tournamentId fills {id} in the path, so 5 gives api/tournaments/5/join.
     */
    @POST("api/tournaments/{id}/join")
    suspend fun joinTournament(
        @Header("Authorization") bearerToken: String,
        @Path("id") tournamentId: Int
    ): Response<ApiResponse<Tournament>>

    // ── App config ─────────────────────────────────────────────────────────────

    @GET("api/app/config")
    fun getAppConfigCall(): Call<ApiResponse<AppUpdateConfig>>

    // ── Wallet ─────────────────────────────────────────────────────────────────

    @POST("api/wallet/recharge")
    suspend fun requestRecharge(
        @Header("Authorization") bearerToken: String,
        @Body request: RechargeRequest
    ): Response<ApiResponse<Transaction>>

    @POST("api/wallet/withdraw")
    suspend fun requestWithdraw(
        @Header("Authorization") bearerToken: String,
        @Body request: WithdrawRequest
    ): Response<ApiResponse<Transaction>>

    /**
     * Like recharge and withdraw, this reads the wallet with the token, but it returns a list
     * rather than one Transaction.
     */
    @GET("api/wallet/transactions")
    suspend fun getTransactions(@Header("Authorization") bearerToken: String): Response<ApiResponse<List<Transaction>>>
}
