/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into local
 * notifications shown through NotificationManager; data-only messages produce nothing here. The
 * channel id is worked out first, then passed with the text to showNotification.
 */
package com.dorrorel.communication.push

import com.dorrorel.R
import com.dorrorel.common.notification.NotificationManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.notification?.let {
            showNotification(it, getChannel(remoteMessage))
        }
    }

    /**
     * A missing title falls back to the app name and a missing body to an empty string, so a
     * notification is shown even with partial payloads.
     */
    private fun showNotification(notification: RemoteMessage.Notification, channelId: String) {
        NotificationManager.showNotification(
            this,
            channelId,
            notification.title ?: resources.getString(R.string.app_name),
            notification.body ?: ""
        )
    }

    private fun getChannel(remoteMessage: RemoteMessage): String {
        // Uses the notification's channel id, else the default channel.
        return remoteMessage.notification?.channelId
            ?: resources.getString(R.string.notification_channel_default_id)
    }
}
