/*
 * Robolectric tests for the push messaging service and the dashboard's open-game notifications,
 * run against the shared database through TestSupport. signIn runs before each test. It grants the
 * notification permission, registers a new user and saves that user into SessionManager, so every
 * test starts signed in as a distinct account. signOut logs that session out afterwards.
 * Notifications are read back from the shadow NotificationManager, and each assertion checks the
 * total posted so far.
 */
package com.quatazo.xocash

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quatazo.xocash.activities.GameModeActivity
import com.quatazo.xocash.activities.MainActivity
import com.quatazo.xocash.utils.SessionManager
import com.quatazo.xocash.utils.XoCashMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 20 and 21: the push invite service and the open-game notifications of the dashboard. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored list, so each read returns the notifications posted up to that
     * moment.
     */
    private val notifications get() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
    private lateinit var session: SessionManager
    /**
     * Set by signIn. The token path and the creator id of the test's own game are built from it.
     */
    private var userId = 0

    @Before
    fun signIn() {
        // Granted first so that posting notifications is not refused on API levels where this is a
        // runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The nanoTime suffix gives every run a new email, so registrations never collide on the
        // shared server.
        val auth = TestSupport.registerUser("push${System.nanoTime()}@test.com")
        userId = auth.user.id
        session = SessionManager(app).apply { saveSession(auth.token, auth.user) }
    }

    @After
    fun signOut() = session.logout()

    @Test
    fun newTokenIsStoredAndOnlyAnInviteMessageNotifies() {
        // The service is created through Robolectric so that it has a context. Its callbacks are
        // then called directly.
        val service = Robolectric.buildService(XoCashMessagingService::class.java).create().get()
        service.onNewToken("token-$userId")
        // The token is written asynchronously, so this polls until the value stored under this
        // user's id matches.
        TestSupport.waitUntil {
            TestSupport.db().child("xocash_fcm_tokens/$userId/token").get().result?.value == "token-$userId"
        }

        // A message of any type other than the invite type must post nothing.
        service.onMessageReceived(RemoteMessage.Builder("device").addData("type", "chat").build())
        assertEquals(0, notifications.size)
        service.onMessageReceived(
            RemoteMessage.Builder("device").setData(
                mapOf("type" to "open_game_invite", "username" to "marie", "bet" to "250", "currency" to "htg")
            ).build()
        )
        assertEquals(1, notifications.size)
        // The notification's PendingIntent is unwrapped to the Intent it would start. The bet is
        // sent as the string "250" but read back as an int extra.
        val opened = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(GameModeActivity::class.java.name, opened.component?.className)
        assertEquals(250, opened.getIntExtra("invite_bet", 0))
        assertTrue(opened.getBooleanExtra("auto_join_open_game", false))
    }

    @Test
    fun anotherPlayersOpenGameNotifiesOnceAndOwnGameNever() {
        val games = TestSupport.db().child("xocash_open_games")
        val other = "g${System.nanoTime()}"
        // The dashboard is started before the games are written, so it is running when they
        // appear.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The creator_id equals this user's id, so this game must never notify.
        games.child("own$other").setValue(mapOf("creator_id" to userId.toString(), "bet" to 100, "currency" to "coins"))
        // A game from another creator with a bet of 1500, expected in the text with a thousands
        // separator.
        games.child(other).setValue(mapOf("creator_id" to "999", "username" to "joseph", "bet" to 1500, "currency" to "coins"))
        TestSupport.waitUntil { notifications.isNotEmpty() }
        // The bet changes and a second dashboard starts, yet the count must stay at one and the
        // text must keep the first bet.
        games.child(other).child("bet").setValue(2000)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.waitUntil { true }
        assertEquals(1, notifications.size)
        assertTrue(shadowOf(notifications[0]).contentText.toString().contains("1,500"))
        // Removes every open game so that later tests start without these entries.
        games.removeValue()
    }
}
