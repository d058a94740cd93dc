/*
 * Watches the xocash_open_games node of the Realtime Database and posts a local notification for
 * each added game whose creator is not the signed-in user; it also publishes the device's
 * messaging token under xocash_fcm_tokens. start creates the notification channel and calls stop
 * to detach any earlier listener. It then attaches a child listener whose onChildAdded reads the
 * creator, name, bet and currency from the snapshot and passes them to showOpenGameNotification.
 * The listener and reference are shared singleton state, so at most one subscription is active,
 * and stop detaches it.
 */
package com.quatazo.xocash.utils

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.messaging.FirebaseMessaging
import com.quatazo.xocash.R
import com.quatazo.xocash.activities.GameModeActivity

object PlayerInviteNotifier {
    private const val DB_URL = "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/"
    private const val CHANNEL_ID = "xocash_open_games"
    // Game ids already notified, so each open game is shown only once
    private val alreadyShown = mutableSetOf<String>()
    /**
     * Kept together with ref so that stop can detach exactly the listener that was attached; both
     * are null while no subscription is active.
     */
    private var listener: ChildEventListener? = null
    private var ref: DatabaseReference? = null

    fun start(context: Context, myUserId: String?) {
        // A missing id, or the literal text "null", returns before any subscription or channel is
        // made.
        if (myUserId.isNullOrBlank() || myUserId == "null") return
        createChannel(context)
        // Runs before the new listener is built, so repeated start calls do not stack listeners on
        // the same node.
        stop()

        ref = FirebaseDatabase.getInstance(DB_URL).reference.child("xocash_open_games")
        listener = object : ChildEventListener {
            // Firebase calls this for every child already present when the listener attaches and
            // then for each later addition, so games that were open before start are notified too.
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                val gameId = snapshot.key ?: return
                // add returns false for an id seen before. The id is recorded before the creator
                // check, so the user's own game is also marked as seen.
                if (!alreadyShown.add(gameId)) return
                val creatorId = snapshot.child("creator_id").value?.toString() ?: return
                if (creatorId == myUserId) return
                // A missing or blank name falls back to a fixed text before masking; a missing bet
                // becomes 0 and a missing currency becomes coins.
                val username = snapshot.child("username").value?.toString().orEmpty().ifBlank { "Yon player" }
                val bet = snapshot.child("bet").getValue(Int::class.java) ?: 0
                val currency = snapshot.child("currency").value?.toString() ?: "coins"
                showOpenGameNotification(context, gameId, NameMasker.mask(username), bet, currency)
            }
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }
        ref?.addChildEventListener(listener as ChildEventListener)
    }

    fun registerFcmToken(context: Context, myUserId: String?) {
        // Apart from blank and "null", an id that parses to zero or below is rejected. A
        // non-numeric id passes, because toIntOrNull gives null and the fallback 1 is positive:
        // "0" returns early while "abc" goes on.
        if (myUserId.isNullOrBlank() || myUserId == "null" || (myUserId.toIntOrNull() ?: 1) <= 0) return
        // The token arrives asynchronously; on success it replaces any earlier entry under this
        // id, together with a server-side timestamp.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            FirebaseDatabase.getInstance(DB_URL).reference
                .child("xocash_fcm_tokens")
                .child(myUserId)
                .setValue(mapOf("token" to token, "updated_at" to ServerValue.TIMESTAMP))
        }
    }

    fun stop() {
        val currentListener = listener
        val currentRef = ref
        // The listener is detached only when both fields are set, and the fields are cleared
        // either way, so a second stop call does nothing.
        if (currentListener != null && currentRef != null) currentRef.removeEventListener(currentListener)
        listener = null
        ref = null
    }

    private fun createChannel(context: Context) {
        // Channels exist only on Android 8.0 and later; creating a channel whose id already exists
        // is allowed, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "XOCASH match invitations",
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = "Notifikasyon lè yon player ouvri yon pati" }
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    private fun showOpenGameNotification(context: Context, gameId: String, username: String, bet: Int, currency: String) {
        // On Android 13 and later, posting needs the runtime notification permission; without it
        // the notification is dropped, and no permission is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            if (granted != PackageManager.PERMISSION_GRANTED) return
        }
        // The extras pass the tab index, an auto-join flag, the bet and the currency to
        // GameModeActivity; NEW_TASK lets a non-activity context start it, and CLEAR_TOP reuses an
        // instance already in the task.
        val intent = Intent(context, GameModeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("start_tab", 0)
            putExtra("auto_join_open_game", true)
            putExtra("invite_bet", bet)
            putExtra("invite_currency", currency)
        }
        // The game id's hash is the request code, so each game id maps to its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras when the same code is reused.
        val pendingIntent = PendingIntent.getActivity(
            context,
            gameId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // An htg bet is shown raw, and any other currency is grouped with the default locale's
        // separator: bet 12500 gives "12500 HTG" for htg and "12,500 Pyès" for coins in an English
        // locale.
        val amount = if (currency == "htg") "$bet HTG" else "${String.format("%,d", bet)} Pyès"
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("🎮 Nouvo pati XOCASH")
            .setContentText("$username lanse yon pati $amount. Antre vit!")
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()
        // The notification id is the same hash, so a second notification for the same game id
        // replaces the first instead of stacking.
        NotificationManagerCompat.from(context).notify(gameId.hashCode(), notification)
    }
}
