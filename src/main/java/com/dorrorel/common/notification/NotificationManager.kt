/*
 * Posts a high-priority notification on a given channel that opens the app's launch activity when
 * tapped. showNotification builds it with NotificationCompat, takes the content intent from
 * getLaunchApplicationIntent and hands the result to NotificationManagerCompat.
 */
package com.dorrorel.common.notification

import android.app.PendingIntent
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.dorrorel.R
import java.util.Random
import org.koin.core.KoinComponent

object NotificationManager : KoinComponent {

    fun showNotification(
        context: Context,
        channelId: String,
        title: String,
        message: String,
        autoCancel: Boolean = true,
        @DrawableRes smallIconRes: Int = R.drawable.ic_notification_default
    ) {
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setContentTitle(title)
            setContentText(message)
            setAutoCancel(autoCancel)
            setSmallIcon(smallIconRes)
            setContentIntent(getLaunchApplicationIntent(context))
            // Priority affects devices below Android O; from O on, the importance of the channel
            // applies instead.
            priority = NotificationCompat.PRIORITY_HIGH
        }.build()

        val notificationManager = NotificationManagerCompat.from(context)
        // Each call uses a fresh random id, so a new notification usually sits beside earlier ones
        // rather than replacing them.
        notificationManager.notify(Random().nextInt(), builder)
    }

    private fun getLaunchApplicationIntent(context: Context): PendingIntent {
        val packageName = context.packageName
        return PendingIntent.getActivity(
            context, 0, context.packageManager.getLaunchIntentForPackage(packageName), 0
        )
    }
}
