/*
 * Registers each entry of the id-to-name map as a high-importance notification channel, resolving
 * both the id and the name from string resources; below Android O nothing is created.
 */
package com.dorrorel.common.notification

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import com.dorrorel.R

object NotificationChannelManager {

    /**
     * Keys are string resources for channel ids and values are string resources for display names,
     * so adding an entry adds a channel.
     */
    private val notificationChannelsMap = hashMapOf(
        R.string.notification_channel_default_id to R.string.notification_channel_default_name
    )

    fun createNotificationChannels(context: Context) {
        notificationChannelsMap.forEach { (channelId, channelNameId) ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    context.getSystemService(android.app.NotificationManager::class.java)
                val channel = NotificationChannel(
                    context.getString(channelId),
                    context.getString(channelNameId),
                    android.app.NotificationManager.IMPORTANCE_HIGH
                )
                notificationManager?.createNotificationChannel(channel)
            }
        }
    }
}
