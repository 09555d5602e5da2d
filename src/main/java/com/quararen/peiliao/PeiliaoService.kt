/*
 * Runs as a sticky started service that, on Android O and later, moves itself to the foreground
 * with a notification. onStartCommand calls createNotification, which builds a notification whose
 * tap opens the main activity by class name. On O and later it first registers the channel the
 * notification is posted to. Binding is not supported.
 */
package com.quararen.peiliao

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder

class PeiliaoService : Service() {
    private fun createNotification(): Notification {
        val builder = Notification.Builder(this)
        val mnIntent = Intent(Intent.ACTION_VIEW)
        mnIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // The activity is named by class string within this app's package, so renaming or moving
        // it breaks the tap without any build error.
        val componentName = ComponentName(this, "com.talbevia.live.activity.main.MainActivity")
        mnIntent.setComponent(componentName)
        // NEW_TASK is needed because the activity is launched through a PendingIntent from outside
        // any activity task.
        mnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        //设置通知栏
        builder.setSmallIcon(R.mipmap.ic_launcher) //小图标
            .setContentText(getString(R.string.app_name))
            .setAutoCancel(false) //将AutoCancel设为true后，当你点击通知栏的notification后，它会自动被取消消失,false点了也不会消失
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    0,
                    mnIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setWhen(System.currentTimeMillis())
        // Channels exist only from O, and from O on a notification must carry a channel id to be
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel("luck", "luck", NotificationManager.IMPORTANCE_LOW)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            builder.setChannelId("luck")
        }
        return builder.build()
    }

    /**
     * Notification id passed to startForeground.
     */
    val foregroundId = -1001
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below O the service runs but never enters the foreground.
            startForeground(foregroundId, createNotification())
        }
        // The system recreates the service after killing it and calls onStartCommand again,
        // possibly with a null intent.
        return START_STICKY
    }
}
