/*
 * Helpers the Robolectric tests share: GameServer, started once on first use on the port taken
 * from the xocash.server system property; the in-memory database behind one fixed URL; a polling
 * wait that runs the main looper; and sign-up through the app's own Retrofit client, which returns
 * the token and user that tests save as a session.
 */
package com.quatazo.xocash

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.quatazo.xocash.network.AuthResponse
import com.quatazo.xocash.network.RegisterRequest
import com.quatazo.xocash.network.RetrofitClient
import com.quatazo.xocash.standin.GameServer
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper

/** What the tests share: the game server stand-in, the database, and waiting on the main looper. */
object TestSupport {
    const val DB_URL = "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/"

    /** One stand-in per JVM, on the port that the build put in the app's server setting. */
    val server: GameServer by lazy {
        GameServer(URL(System.getProperty("xocash.server")).port).start()
    }

    fun db(): DatabaseReference = FirebaseDatabase.getInstance(DB_URL).reference

    /** Runs the main looper, and lets the server's answers arrive, until [condition] holds. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Each pass first runs what was posted to the main looper and then tests the
            // condition, so even a timeout of 0 checks once before failing.
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Registers an account on the server stand-in through the app's own client. */
    fun registerUser(
        email: String,
        password: String = "secret123",
        username: String = email.substringBefore('@'),
        phone: String = "50937000000",
    ): AuthResponse = runBlocking {
        // Reading the lazy property starts GameServer before the first request goes out; a refused
        // sign-up, with no body or no data, fails on the !! checks with a NullPointerException.
        server
        RetrofitClient.apiService.register(RegisterRequest(username, "Test $username", email, phone, password))
            .body()!!.data!!
    }
}
