/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is saved to the Realtime Database
 * for the cached session user. Data messages of type open_game_invite become a local notification
 * that opens GameModeActivity with auto-join extras. It writes the same xocash_fcm_tokens path and
 * uses the same channel id and intent extras as PlayerInviteNotifier, so invites from either route
 * look alike.
 */
package com.quatazo.xocash.utils

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quatazo.xocash.R
import com.quatazo.xocash.activities.GameModeActivity

class XoCashMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token is stored only when a cached session user with a positive id exists.
        val user = SessionManager(this).getUser() ?: return
        val userId = user.id.toString()
        // Users whose id is zero or below are not written.
        if (userId.isBlank() || userId == "null" || user.id <= 0) return
        // Any earlier token for this id is overwritten, together with a server-side timestamp.
        FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/").reference
            .child("xocash_fcm_tokens")
            .child(userId)
            .setValue(mapOf("token" to token, "updated_at" to ServerValue.TIMESTAMP))
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Any other type is ignored, and so is a message with no type field.
        if (message.data["type"] != "open_game_invite") return
        val username = NameMasker.mask(message.data["username"] ?: "Yon player")
        // The bet stays a string here and is parsed only for the intent extra, so a non-numeric
        // bet is shown as text but reaches the activity as 0.
        val bet = message.data["bet"] ?: ""
        val currency = message.data["currency"] ?: "coins"
        showInvite(username, bet, currency)
    }

    private fun showInvite(username: String, bet: String, currency: String) {
        // The channel is created here as well, because this service can run without
        // PlayerInviteNotifier.start having created it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("xocash_open_games", "XOCASH match invitations", NotificationManager.IMPORTANCE_HIGH)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            if (granted != PackageManager.PERMISSION_GRANTED) return
        }
        val intent = Intent(this, GameModeActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("start_tab", 0)
            putExtra("auto_join_open_game", true)
            putExtra("invite_bet", bet.toIntOrNull() ?: 0)
            putExtra("invite_currency", currency)
        }
        // The current time serves as both request code and notification id, so each invite gets
        // its own PendingIntent and notification, and repeated invites stack instead of replacing
        // each other.
        val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The bet text is shown unformatted here, so 12500 coins reads "12500 Pyès".
        val amount = if (currency == "htg") "$bet HTG" else "$bet Pyès"
        val notification = NotificationCompat.Builder(this, "xocash_open_games")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("🎮 Nouvo pati XOCASH")
            .setContentText("$username lanse yon pati $amount. Antre vit!")
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .build()
        NotificationManagerCompat.from(this).notify(System.currentTimeMillis().toInt(), notification)
    }
}
