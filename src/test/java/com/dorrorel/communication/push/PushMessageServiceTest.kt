/*
 * Checks PushMessageService. It checks that the manifest registers the service for Firebase
 * messaging events and what notification it posts for a message. receive builds the service, hands
 * it a RemoteMessage made from a Bundle, and returns every notification the shadow
 * NotificationManager holds. A message with a notification payload is posted with its title, body
 * and channel, and opens SplashActivity when tapped. A data-only message posts nothing.
 */
package com.dorrorel.communication.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.dorrorel.StandInTest
import com.dorrorel.ui.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushMessageServiceTest : StandInTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Delivers a message as FCM hands it over (a Bundle; gcm.notification.* is the payload) and returns what is posted. */
    private fun receive(vararg entries: Pair<String, String>): List<Notification> {
        // A new service is built for each message, but the notifications come from the app's one
        // NotificationManager. The list therefore also holds whatever earlier calls in the same
        // test posted.
        val service = Robolectric.buildService(PushMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { entries.forEach { (key, value) -> putString(key, value) } }))
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    private val Notification.texts get() = listOf(extras.getString(Notification.EXTRA_TITLE), extras.getString(Notification.EXTRA_TEXT), channelId)

    @Test
    fun registeredServicePostsTheMessagesNotificationOnItsChannel() {
        // Asks the package manager which services in this package handle the messaging event
        // action, so a missing or extra manifest entry fails here.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(PushMessageService::class.java.name), registered.map { it.serviceInfo.name })

        // Each notification message here sets gcm.notification.e to 1, and the data-only message
        // below sets no gcm.notification keys at all.
        val posted = receive(
            "gcm.notification.e" to "1", "gcm.notification.title" to "Order filled",
            "gcm.notification.body" to "0.05 BTC bought at 30250", "gcm.notification.android_channel_id" to "orders"
        ).single()
        assertEquals(listOf("Order filled", "0.05 BTC bought at 30250", "orders"), posted.texts)
        // The tap target is read back from the PendingIntent's saved Intent, which names
        // SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun titleAndChannelFallBackAndADataOnlyMessagePostsNothing() {
        assertTrue(receive("orderId" to "42", "status" to "filled").isEmpty())
        // Without a title the notification shows DorroRel, and without a channel id it uses
        // default.
        assertEquals(listOf("DorroRel", "Markets are open", "default"), receive("gcm.notification.e" to "1", "gcm.notification.body" to "Markets are open").single().texts)
    }
}
