package com.quatazo.xocash

import android.app.Application
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

/**
 * Application class: enables Realtime Database persistence and makes sure
 * there is a signed-in Firebase user (anonymous if none).
 */
class XoCashApplication : Application() {

    /**
     * Persistence must be enabled before this database instance is used in any other way, or the
     * call throws; that exception is swallowed so startup continues.
     */
    override fun onCreate() {
        super.onCreate()
        try {
            FirebaseDatabase.getInstance(
                "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/"
            ).setPersistenceEnabled(true)
        } catch (e: Exception) {
            // ignore
        }
        // Sign-in starts only when no user is cached and is not awaited.
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser == null) {
            auth.signInAnonymously()
        }
    }
}
