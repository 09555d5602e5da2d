/*
 * Checks whether Google Play services or a given app package is available, and opens an app's Play
 * Store page when the store app is present.
 */
package com.galmeto.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object LoginThirdManager {
    const val FACEBOOK = "com.facebook.katana"
    const val WEXIN = "com.tencent.mm"
    const val LINE = "jp.naver.line.android"
    /**
     * This is not a package name; isInstall checks Google Play services availability for it
     * instead.
     */
    const val GOOGLE = "google"
    const val GOOGLE_PlAY = "com.android.vending"

    /**
     * 检测目标app 是否安装
     */
    @SuppressLint("WrongConstant")
    fun isInstall(activity: Activity, platform: String): Boolean {
        if (platform == GOOGLE) {
            val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
            return result == ConnectionResult.SUCCESS
        }

        // 获取已安装apk列表
        val packages: List<PackageInfo> = activity.packageManager.getInstalledPackages(0)
        if (packages.isEmpty()) {
            return false
        }
        for (i in packages.indices) {
            if (platform == packages[i].packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Does nothing when the Play Store package is not found.
     */
    fun startToGooglePlay(activity: Activity, packageName: String) {
        if (isInstall(activity, GOOGLE_PlAY)) {
            val uri: Uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Pins the intent to the Play Store app so that no other market handles the link.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

}
