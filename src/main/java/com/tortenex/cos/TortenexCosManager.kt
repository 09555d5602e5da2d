package com.tortenex.cos

import android.app.Application
import android.content.Context
import android.util.Log
import java.io.File
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads log and crash files to an object-storage bucket: each file is PUT to
 * `<host>/<folder>/<uid>/<file name>`. The host is the bucket's own
 * (`https://<bucket>.cos.<region>.myqcloud.com`) unless the system property `cos.host` names
 * another upload host. Uploads run one after another off the main thread; a failed upload is
 * logged and dropped.
 */
object TortenexCosManager {

    private const val TAG = "TortenexCosManager"

    /** Setting that names the upload host. */
    const val HOST_PROPERTY = "cos.host"

    private var bucket: String? = null
    private var region: String? = null

    private val executor = Executors.newSingleThreadExecutor()

    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun init(bucket: String, region: String) {
        this.bucket = bucket
        this.region = region
    }

    @JvmStatic
    fun initBucket(bucket: String, region: String) = init(bucket, region)

    @JvmStatic
    fun initCos(bucket: String, region: String) = init(bucket, region)

    /**
     * Uploads the file at path into the folder name.
     */
    @JvmStatic
    fun uploadFile(context: Context, uid: String, path: String, name: String) {
        val file = File(path)
        val base = host() ?: return
        executor.execute { put(base, listOf(name, uid, file.name), file) }
    }

    /**
     * Uploads every file under rootDir into the folder remotePath, keeping their relative paths.
     */
    @JvmStatic
    fun uploadFolder(context: Context, uid: String, rootDir: String, remotePath: String) {
        val root = File(rootDir)
        val base = host() ?: return
        executor.execute {
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                val relative = file.relativeTo(root).invariantSeparatorsPath.split('/')
                put(base, remotePath.split('/') + uid + relative, file)
            }
        }
    }

    /**
     * Uploads the app's log (the logcat buffer this process can read) into the folder "log".
     */
    @JvmStatic
    fun uploadLog(context: Context, uid: String) {
        val base = host() ?: return
        val dir = File(context.cacheDir, "cos_log")
        executor.execute {
            try {
                dir.mkdirs()
                val file = File(dir, "${uid}_${System.currentTimeMillis()}.log")
                val process = ProcessBuilder("logcat", "-d", "-v", "time")
                    .redirectErrorStream(true).redirectOutput(file).start()
                process.waitFor()
                put(base, listOf("log", uid, file.name), file)
                file.delete()
            } catch (e: Exception) {
                Log.w(TAG, "log not read: ${e.message}")
            }
        }
    }

    @JvmStatic
    fun start(application: Application, uid: String) = uploadLog(application, uid)

    private fun host(): String? {
        val setting = System.getProperty(HOST_PROPERTY)
        if (!setting.isNullOrEmpty()) return setting
        val b = bucket
        val r = region
        if (b == null || r == null) {
            Log.w(TAG, "upload before init")
            return null
        }
        return "https://$b.cos.$r.myqcloud.com"
    }

    private fun put(base: String, segments: List<String>, file: File) {
        if (!file.isFile) {
            Log.w(TAG, "no file ${file.path}")
            return
        }
        try {
            val url = base.toHttpUrl().newBuilder().apply {
                segments.filter { it.isNotEmpty() }.forEach { addPathSegment(it) }
            }.build()
            val request = Request.Builder().url(url)
                .put(file.asRequestBody("application/octet-stream".toMediaType())).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) Log.w(TAG, "upload $url: HTTP ${response.code}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "upload ${file.name} failed: ${e.message}")
        }
    }
}
