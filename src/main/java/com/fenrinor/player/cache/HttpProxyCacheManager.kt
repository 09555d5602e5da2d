package com.fenrinor.player.cache

import android.content.Context
import android.net.Uri
import com.fenrinor.player.utils.LogUtil
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.util.Collections

/**
 * 视频缓存: one cache per app, in the app's cache dir.
 */
class HttpProxyCacheManager private constructor() {

    private var proxy: CacheProxy? = null

    @Synchronized
    fun getProxy(context: Context): CacheProxy {
        return proxy ?: CacheProxy(File(context.cacheDir, "video-cache")).also { proxy = it }
    }

    /**
     * Hands out the cached copy of a video once it is whole; until then the url itself, while a
     * download (one per url) fills the cache in the background.
     */
    class CacheProxy(private val dir: File) {
        private val loading = Collections.synchronizedSet(HashSet<String>())

        fun getProxyUrl(url: String): String {
            val file = File(dir, BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16))
            if (file.exists()) {
                return Uri.fromFile(file).toString()
            }
            if (loading.add(url)) {
                Thread {
                    download(url, file)
                    loading.remove(url)
                }.start()
            }
            return url
        }

        private fun download(url: String, file: File) {
            val part = File(dir, file.name + ".part")
            try {
                dir.mkdirs()
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(file)
            } catch (e: IOException) {
                part.delete()
                LogUtil.log("cache $url failed: $e")
            }
        }
    }

    companion object {
        private val manager by lazy { HttpProxyCacheManager() }

        @JvmStatic
        fun getInstance(): HttpProxyCacheManager = manager
    }
}
