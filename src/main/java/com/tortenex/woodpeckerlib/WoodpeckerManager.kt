/*
 * Builds a plain-text network report and shows it in a dialog. The report holds the user and app
 * ids, the device model and Android version, and whether a network is connected. It also holds a
 * DNS lookup of the config address's host and a GET of that address, each with its time. The work
 * runs on a single background thread, and the dialog is posted back to the main thread.
 */
package com.tortenex.woodpeckerlib

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Network check: resolves the host of the config address, fetches that address and shows the
 * report (with the user and app ids, for support) in a dialog on the activity.
 */
object WoodpeckerManager {

    /**
     * One worker thread, so checks started close together run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun startCheck(activity: Activity, hostConfig: String?, uid: String, appId: String) {
        // The background work uses the application context. The activity is used only on the main
        // thread, to show the dialog.
        val context = activity.applicationContext
        executor.execute {
            val report = check(context, hostConfig, uid, appId)
            mainHandler.post {
                // The check can take seconds, and the activity may have closed by then. In that
                // case no dialog is shown.
                if (!activity.isFinishing) {
                    AlertDialog.Builder(activity)
                        .setTitle("Network check")
                        .setMessage(report)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
        }
    }

    private fun check(context: Context, hostConfig: String?, uid: String, appId: String): String {
        val report = StringBuilder()
        report.append("uid: ").append(uid).append('\n')
        report.append("appId: ").append(appId).append('\n')
        report.append("device: ").append(Build.MODEL).append(" Android ").append(Build.VERSION.RELEASE).append('\n')
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        val network = connectivity?.activeNetworkInfo
        report.append("network: ")
            .append(if (network != null && network.isConnected) network.typeName else "none").append('\n')
        report.append("url: ").append(hostConfig).append('\n')
        val url = hostConfig?.toHttpUrlOrNull()
        // A null or unparsable address ends the report here, with no lookup or request made.
        if (url == null) {
            report.append("result: invalid address")
            return report.toString()
        }
        // DNS and HTTP catch their own failures separately, so a failed lookup still lets the
        // request be tried and reported.
        try {
            val start = System.currentTimeMillis()
            val addresses = InetAddress.getAllByName(url.host)
            report.append("dns: ").append(addresses.joinToString { it.hostAddress ?: "" })
                .append(" (").append(System.currentTimeMillis() - start).append(" ms)\n")
        } catch (e: Exception) {
            report.append("dns: failed, ").append(e.message).append('\n')
        }
        try {
            // The ten-second limit covers the whole call. The report records only the status code
            // and time, never the body.
            val client = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
            val start = System.currentTimeMillis()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                report.append("http: ").append(response.code)
                    .append(" (").append(System.currentTimeMillis() - start).append(" ms)")
            }
        } catch (e: Exception) {
            report.append("http: failed, ").append(e.message)
        }
        return report.toString()
    }
}
