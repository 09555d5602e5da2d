/*
 * A builder that fetches a text document from the set URL on a new thread and looks up the value
 * filed under the key. Setters return the builder so calls chain. start copies the settings once,
 * so setter calls made after it do not affect a running fetch. Every outcome, the disabled case
 * included, reaches the callback through the main looper.
 */
package com.tortenex.spider

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches a config document from a fallback address and finds the domain filed under the key
 * in it. The callback is answered on the main thread.
 */
class SpiderBuilder {

    interface SpiderCallback {
        fun onSuccess(domain: String?, doc: SpiderDoc?)
        fun onError(e: Exception?)
    }

    private var timeout = 10000
    private var enabled = true
    private var key = ""
    private var url = ""
    private var callback: SpiderCallback? = null

    /** Milliseconds for the whole fetch. */
    fun setTimeout(timeout: Int) = apply { this.timeout = timeout }

    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

    fun setKey(key: String) = apply { this.key = key }

    fun setCallback(callback: SpiderCallback) = apply { this.callback = callback }

    fun setUrl(url: String) = apply { this.url = url }

    fun start() {
        val cb = callback
        val main = Handler(Looper.getMainLooper())
        // Even the disabled case is posted rather than called directly, so the callback never runs
        // inside start itself.
        if (!enabled) {
            main.post { cb?.onError(IllegalStateException("spider disabled")) }
            return
        }
        val fetchUrl = url
        val fetchKey = key
        // The timeout bounds the whole call, from connecting to reading the body, not just the
        // connection.
        val client = OkHttpClient.Builder().callTimeout(timeout.toLong(), TimeUnit.MILLISECONDS).build()
        Thread {
            try {
                val body = client.newCall(Request.Builder().url(fetchUrl).build()).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code} from $fetchUrl")
                    // A missing body counts as empty text, which then fails the key lookup below
                    // with its own error.
                    response.body?.string() ?: ""
                }
                val doc = SpiderDoc(fetchUrl, body)
                val domain = doc.get(fetchKey)
                    ?: throw java.io.IOException("no entry \"$fetchKey\" in $fetchUrl")
                main.post { cb?.onSuccess(domain, doc) }
            } catch (e: Exception) {
                main.post { cb?.onError(e) }
            }
        }.start()
    }
}
