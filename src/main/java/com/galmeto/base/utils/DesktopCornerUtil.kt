/*
 * init stores the package name, launcher class name and application context. setBadgeNumber copies
 * them into the badge broadcast's extras, so init must run first; before it, setBadgeNumber
 * returns without sending anything.
 */
package com.galmeto.base.utils

import android.content.Context
import android.content.Intent

/**
 * Unread count on the launcher icon, sent as the badge broadcast launchers listen for.
 */
object DesktopCornerUtil {

    private var packageName = ""
    private var launcherClassName = ""
    private var context: Context? = null

    fun init(packageName: String, launcherClassName: String, context: Context) {
        this.packageName = packageName
        this.launcherClassName = launcherClassName
        // Only the application context is kept, so this object holds no activity.
        this.context = context.applicationContext
    }

    fun setBadgeNumber(number: Int) {
        val ctx = context ?: return
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", number)
        intent.putExtra("badge_count_package_name", packageName)
        intent.putExtra("badge_count_class_name", launcherClassName)
        ctx.sendBroadcast(intent)
    }
}
