// A stand-in for the XOCASH game server (the app's REST back end), which is not part of this
// project and can't be had. It is NOT the real server: a plain in-memory HTTP server on loopback,
// started by the tests and the start, that answers each ApiService call from state it computes
// from the requests it gets. Nothing survives the JVM. At construction it creates three open
// tournaments (4, 8 and 16 players, 100 HTG entry fee), as the app has no call that creates one.
// Refusals are HTTP 200 with success=false and a message; a missing or unknown bearer token is a
// 401, an unknown path a 404, unreadable JSON a 400, each with a JSON ApiResponse body.
package com.quatazo.xocash.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class GameServer(private var port: Int = 0) {

    /** Answered by the app config call (forced-update job). */
    @Volatile var minVersionCode: Int = 0
    @Volatile var latestVersionCode: Int = 0
    @Volatile var forceUpdate: Boolean = false

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String get() = "http://127.0.0.1:$port/"

    private class Account(
        val id: Int, val email: String, val password: String, val username: String,
        var fullName: String, var phone: String, val createdAt: String,
        var balance: Double = 0.0, var coinBalance: Double = NEW_USER_COINS,
        var rankingPoints: Int = 0, var totalWins: Int = 0, var totalLosses: Int = 0, var totalGames: Int = 0
    )

    private class Stake(val amount: Double, val currency: String, var settled: Boolean = false)

    private class Tx(
        val id: Int, val userId: Int, val type: String, val amount: Double,
        val moncashNumber: String, val note: String, val createdAt: String, var status: String = "pending"
    )

    private class Cup(
        val id: Int, val name: String, val entryFee: Double, val maxPlayers: Int, val startDate: String,
        val players: MutableSet<Int> = mutableSetOf(), var status: String = "open"
    )

    private class Reply(val code: Int, val success: Boolean, val message: String, val data: Any? = null)

    private val gson = GsonBuilder().serializeNulls().create()
    private val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Int>()
    private val stakes = mutableMapOf<Pair<Int, String>, Stake>()
    private val settledResults = mutableSetOf<Pair<Int, String>>()
    private val transactions = mutableListOf<Tx>()
    private val cups = mutableListOf<Cup>()

    init {
        val start = Date(System.currentTimeMillis() + 24 * 3600 * 1000L)
        listOf(4, 8, 16).forEachIndexed { i, n ->
            cups.add(Cup(i + 1, "Tounwa $n Jwè", 100.0, n, now(start)))
        }
    }

    @Synchronized
    fun start(): GameServer {
        if (http != null) return this
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool()
        server.executor = pool
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        port = server.address.port
        http = server
        executor = pool
        return this
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    /**
     * What the server's admin does with a pending recharge or withdrawal: marks it approved and
     * moves the HTG (a recharge adds it, a withdrawal takes it off). False when no such pending
     * transaction exists.
     */
    @Synchronized
    fun approveTransaction(transactionId: Int): Boolean {
        val tx = transactions.firstOrNull { it.id == transactionId && it.status == "pending" } ?: return false
        val account = accounts.first { it.id == tx.userId }
        if (tx.type == "recharge") account.balance += tx.amount else account.balance -= tx.amount
        tx.status = "approved"
        return true
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val auth = exchange.requestHeaders.getFirst("Authorization")
            synchronized(this) {
                route(exchange.requestMethod, exchange.requestURI.path.trim('/'), exchange.requestURI.rawQuery, auth, body)
            }
        } catch (e: Exception) {
            // Unreadable JSON or a field of the wrong type is the client's fault; anything else ours.
            val badRequest = e is IllegalStateException || e is JsonParseException ||
                e is NumberFormatException || e is UnsupportedOperationException
            if (badRequest) Reply(400, false, "Bad request: ${e.message}") else Reply(500, false, "Server error: $e")
        }
        val bytes = gson.toJson(mapOf("success" to reply.success, "message" to reply.message, "data" to reply.data))
            .toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: String?, auth: String?, body: String): Reply {
        if (method == "GET" && path.isEmpty()) return ok("XOCASH game server stand-in")
        if (method == "POST" && path == "api/auth/register") return register(json(body))
        if (method == "POST" && path == "api/auth/login") return login(json(body))
        if (method == "GET" && path == "api/app/config") return ok(
            "OK", mapOf(
                "min_version_code" to minVersionCode, "latest_version_code" to latestVersionCode,
                "force_update" to forceUpdate, "update_url" to "", "update_message" to ""
            )
        )

        val known = setOf(
            "api/auth/logout", "api/user/profile", "api/rewards/ad", "api/games/money-match", "api/games/result",
            "api/games/open-notify", "api/leaderboard", "api/leaderboard/me", "api/tournaments",
            "api/wallet/recharge", "api/wallet/withdraw", "api/wallet/transactions"
        )
        val joinMatch = Regex("api/tournaments/(\\d+)/join").matchEntire(path)
        if (path !in known && joinMatch == null) return Reply(404, false, "Not found: $method /$path")

        val token = auth?.removePrefix("Bearer ")?.trim().orEmpty()
        val me = tokens[token]?.let { id -> accounts.first { it.id == id } }
            ?: return Reply(401, false, "Sesyon ou fini. Konekte ankò.")

        return when {
            method == "POST" && path == "api/auth/logout" -> { tokens.remove(token); ok("Ou dekonekte.") }
            method == "GET" && path == "api/user/profile" -> ok("OK", userJson(me))
            method == "PUT" && path == "api/user/profile" -> updateProfile(me, json(body))
            method == "POST" && path == "api/rewards/ad" -> adReward(me, json(body))
            method == "POST" && path == "api/games/money-match" -> reserveStake(me, json(body))
            method == "POST" && path == "api/games/result" -> gameResult(me, json(body))
            method == "POST" && path == "api/games/open-notify" -> openGame(me, json(body))
            method == "GET" && path == "api/leaderboard" -> {
                val limit = query?.split('&')?.firstOrNull { it.startsWith("limit=") }
                    ?.substringAfter('=')?.toIntOrNull() ?: 100
                ok("OK", ranked().take(limit).map { (rank, a) -> entryJson(rank, a) })
            }
            method == "GET" && path == "api/leaderboard/me" ->
                ok("OK", ranked().first { it.second === me }.let { (rank, a) -> entryJson(rank, a) })
            method == "GET" && path == "api/tournaments" -> ok("OK", cups.map { cupJson(it) })
            method == "POST" && joinMatch != null -> joinCup(me, joinMatch.groupValues[1].toInt())
            method == "POST" && path == "api/wallet/recharge" -> recharge(me, json(body))
            method == "POST" && path == "api/wallet/withdraw" -> withdraw(me, json(body))
            method == "GET" && path == "api/wallet/transactions" ->
                ok("OK", transactions.filter { it.userId == me.id }.sortedByDescending { it.id }.map { txJson(it) })
            else -> Reply(405, false, "Method not allowed: $method /$path")
        }
    }

    // ── Auth and profile ───────────────────────────────────────────────────────

    private fun register(req: JsonObject): Reply {
        val email = req.str("email").trim()
        val password = req.str("password")
        val username = req.str("username").trim()
        if (email.isEmpty() || password.isEmpty() || username.isEmpty()) {
            return fail("Imèl, non itilizatè ak modpas obligatwa.")
        }
        if (accounts.any { it.email.equals(email, ignoreCase = true) }) return fail("Imèl sa a deja itilize.")
        val account = Account(
            id = accounts.size + 1, email = email, password = password, username = username,
            fullName = req.str("full_name").trim(), phone = req.str("phone").trim(), createdAt = now()
        )
        accounts.add(account)
        return ok("Kont ou kreye.", session(account))
    }

    private fun login(req: JsonObject): Reply {
        val email = req.str("email").trim()
        val account = accounts.firstOrNull { it.email.equals(email, ignoreCase = true) }
        if (account == null || account.password != req.str("password")) return fail("Imèl oswa modpas pa kòrèk.")
        return ok("OK", session(account))
    }

    private fun session(account: Account): Map<String, Any?> {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account.id
        return mapOf("token" to token, "user" to userJson(account))
    }

    private fun updateProfile(me: Account, req: JsonObject): Reply {
        val fullName = req.str("full_name").trim()
        if (fullName.isEmpty()) return fail("Antre non konplè ou")
        me.fullName = fullName
        me.phone = req.str("phone").trim()
        return ok("Pwofil ou mete ajou.", userJson(me))
    }

    private fun adReward(me: Account, req: JsonObject): Reply {
        val coins = req.int("coin_amount")
        if (coins <= 0) return fail("Montan pa valid")
        me.coinBalance += coins
        return ok("+$coins Pyès", userJson(me))
    }

    // ── Games ──────────────────────────────────────────────────────────────────

    /** Takes the stake off the chosen balance once per match; asking again for that match changes nothing. */
    private fun reserveStake(me: Account, req: JsonObject): Reply {
        val bet = req.int("bet_amount")
        val currency = req.str("currency").ifEmpty { "coins" }
        val matchId = req.str("match_id")
        if (bet < 0) return fail("Montan pa valid")
        val key = me.id to matchId
        if (key !in stakes && bet > 0) {
            if (bet > balanceOf(me, currency)) return fail("Balans pa ase pou pari sa a.")
            addTo(me, currency, -bet.toDouble())
            stakes[key] = Stake(bet.toDouble(), currency)
        }
        return ok("Pari rezève.", mapOf("match_id" to matchId, "status" to "reserved", "user" to userJson(me)))
    }

    /**
     * Counts a match once per player: a game, a win or a loss, and points_earned added to the
     * points (never below 0). A stake reserved for this match is settled: a win pays back twice
     * the stake, a draw gives it back, a loss keeps it. A result sent again for the same match is
     * answered with success and changes nothing.
     */
    private fun gameResult(me: Account, req: JsonObject): Reply {
        val result = req.str("result").lowercase()
        if (result !in setOf("win", "lose", "loss", "draw")) return fail("Rezilta pa valid: $result")
        val matchId = req.str("match_id")
        val key = me.id to matchId
        if (matchId.isNotEmpty() && key in settledResults) return ok("Rezilta deja anrejistre.", userJson(me))
        if (matchId.isNotEmpty()) settledResults.add(key)
        me.totalGames += 1
        when (result) {
            "win" -> me.totalWins += 1
            "lose", "loss" -> me.totalLosses += 1
        }
        me.rankingPoints = maxOf(0, me.rankingPoints + req.int("points_earned"))
        stakes[key]?.takeIf { !it.settled }?.let { stake ->
            stake.settled = true
            when (result) {
                "win" -> addTo(me, stake.currency, stake.amount * 2)
                "draw" -> addTo(me, stake.currency, stake.amount)
            }
        }
        return ok("Rezilta anrejistre.", userJson(me))
    }

    /** Answers with how many other players hold a session, i.e. who a push would reach. */
    private fun openGame(me: Account, req: JsonObject): Reply {
        if (req.int("bet_amount") < 0) return fail("Montan pa valid")
        val notified = tokens.values.filter { it != me.id }.toSet().size
        return ok("Jwè yo avèti.", mapOf("notified" to notified))
    }

    private fun balanceOf(me: Account, currency: String) = if (currency == "htg") me.balance else me.coinBalance

    private fun addTo(me: Account, currency: String, amount: Double) {
        if (currency == "htg") me.balance += amount else me.coinBalance += amount
    }

    // ── Leaderboard ────────────────────────────────────────────────────────────

    /** Points first, then wins, games and case-insensitive username; ranks 1-based. */
    private fun ranked(): List<Pair<Int, Account>> =
        accounts.sortedWith(
            compareByDescending<Account> { it.rankingPoints }
                .thenByDescending { it.totalWins }
                .thenByDescending { it.totalGames }
                .thenBy { it.username.lowercase() }
        ).mapIndexed { i, a -> (i + 1) to a }

    // ── Tournaments ────────────────────────────────────────────────────────────

    private fun joinCup(me: Account, id: Int): Reply {
        val cup = cups.firstOrNull { it.id == id } ?: return Reply(404, false, "Tounwa sa a pa egziste.")
        if (me.id in cup.players) return fail("Ou deja nan tounwa sa a.")
        if (cup.status != "open" || cup.players.size >= cup.maxPlayers) return fail("Tounwa a plen oswa fèmen.")
        if (me.balance < cup.entryFee) return fail("Balans pa ase pou frè antre a.")
        me.balance -= cup.entryFee
        cup.players.add(me.id)
        if (cup.players.size >= cup.maxPlayers) cup.status = "full"
        return ok("Ou rejwenn tounwa a.", cupJson(cup))
    }

    // ── Wallet ─────────────────────────────────────────────────────────────────

    private fun recharge(me: Account, req: JsonObject): Reply {
        val amount = req.dbl("amount")
        if (amount <= 0) return fail("Montan pa valid")
        val moncash = req.str("moncash_number").trim()
        if (moncash.isEmpty()) return fail("Antre nimewo MonCash ou")
        return ok("Demand rechaj anrejistre.", txJson(addTx(me, "recharge", amount, moncash, req.str("note"))))
    }

    /** Pending withdrawals already hold their amount, so a new one must fit in what is left. */
    private fun withdraw(me: Account, req: JsonObject): Reply {
        val amount = req.dbl("amount")
        if (amount <= 0) return fail("Montan pa valid")
        val held = transactions.filter { it.userId == me.id && it.type == "withdraw" && it.status == "pending" }
            .sumOf { it.amount }
        if (amount > me.balance - held) return fail("Balans pa ase.")
        val moncash = req.str("moncash_number").trim()
        if (moncash.isEmpty()) return fail("Antre nimewo MonCash ou")
        if (req.str("moncash_account_name").isBlank()) return fail("Antre non ki sou kont ou")
        if (req.str("qr_image_base64").isBlank()) return fail("Chwazi foto QR MonCash ou")
        return ok("Demand retrè anrejistre.", txJson(addTx(me, "withdraw", amount, moncash, "")))
    }

    private fun addTx(me: Account, type: String, amount: Double, moncash: String, note: String): Tx =
        Tx(transactions.size + 1, me.id, type, amount, moncash, note, now()).also { transactions.add(it) }

    // ── JSON ───────────────────────────────────────────────────────────────────

    private fun userJson(a: Account): Map<String, Any?> = mapOf(
        "id" to a.id, "account_id" to a.id, "player_id" to "XO%06d".format(a.id),
        "username" to a.username, "full_name" to a.fullName, "email" to a.email, "phone" to a.phone,
        "balance" to a.balance, "coin_balance" to a.coinBalance, "ranking_points" to a.rankingPoints,
        "total_wins" to a.totalWins, "total_losses" to a.totalLosses, "total_games" to a.totalGames,
        "rank_position" to ranked().first { it.second === a }.first, "avatar_url" to null,
        "is_verified" to false, "created_at" to a.createdAt, "token" to null
    )

    private fun entryJson(rank: Int, a: Account): Map<String, Any?> = mapOf(
        "rank" to rank, "user_id" to a.id, "username" to a.username, "full_name" to a.fullName,
        "avatar_url" to null, "ranking_points" to a.rankingPoints, "total_wins" to a.totalWins,
        "total_games" to a.totalGames
    )

    private fun cupJson(c: Cup): Map<String, Any?> = mapOf(
        "id" to c.id, "name" to c.name, "entry_fee" to c.entryFee, "prize_pool" to c.entryFee * c.maxPlayers,
        "current_players" to c.players.size, "max_players" to c.maxPlayers, "status" to c.status,
        "start_date" to c.startDate
    )

    private fun txJson(t: Tx): Map<String, Any?> = mapOf(
        "id" to t.id, "type" to t.type, "amount" to t.amount, "status" to t.status,
        "moncash_number" to t.moncashNumber, "note" to t.note, "created_at" to t.createdAt
    )

    private fun json(body: String): JsonObject = JsonParser.parseString(body.ifBlank { "{}" }).asJsonObject

    private fun JsonObject.str(name: String): String =
        get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun JsonObject.int(name: String): Int =
        get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun JsonObject.dbl(name: String): Double =
        get(name)?.takeIf { !it.isJsonNull }?.asDouble ?: 0.0

    private fun ok(message: String, data: Any? = null) = Reply(200, true, message, data)

    private fun fail(message: String) = Reply(200, false, message)

    private fun now(date: Date = Date()): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

    companion object {
        /** Coins a new account starts with; the app raises its local copy to at least this. */
        private const val NEW_USER_COINS = 5000.0
    }
}
