/*
 * Checks an upload end to end against a local JDK HttpServer. UploadRequest, built from a config
 * class, posts one form field and a temp file to the server's /upload path, and the test collects
 * every progress pair the returned Observable emits. The server's handler copies the request body
 * into a string and counts down a latch after it replies, so the test waits on that latch before
 * it looks at what arrived. The last progress pair must have equal parts, and the body must carry
 * the uid field and the file's name and contents.
 */
package com.quararen.renovace2.request.upload

import com.quararen.http.DefaultHttpConfig
import com.quararen.renovace2.interceptor.RenovaceLogInterceptor
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** An upload through the client a config class names: the server gets the form and the file, and progress ends at the full size. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UploadRequestTest {
    /**
     * The client comes from a fresh builder that the inherited client(builder) sets up first, with
     * RenovaceLogInterceptor added last as a network interceptor; the request below passes a full
     * URL that carries the server's real port.
     */
    class LoggedConfig : DefaultHttpConfig() {
        override fun getBaseUrl() = "http://127.0.0.1/"
        override fun client(): OkHttpClient =
            OkHttpClient.Builder().apply { client(this) }.addNetworkInterceptor(RenovaceLogInterceptor()).build()
    }

    @Test
    fun uploadSendsFormAndFileAndReportsProgress() {
        // Written on the server's handler thread and read on the test thread; the latch's
        // countDown and await order those two accesses.
        var received = ""
        val answered = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back through server.address.port;
        // a backlog of 0 takes the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/upload") { ex ->
            received = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // The declared length of 2 matches the two bytes of "ok" written next.
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("ok".toByteArray()) }
            // Counted down only after the body has been read and the reply sent, so a successful
            // await means received holds the whole body.
            answered.countDown()
        }
        server.start()
        try {
            val file = File.createTempFile("album", ".jpg").apply { writeText("picture-bytes") }
            // toList().blockingGet() gathers every emitted progress pair and returns only when the
            // Observable completes.
            val progress = UploadRequest(LoggedConfig::class.java)
                .setUrl("http://127.0.0.1:${server.address.port}/upload")
                .addParam("uid", "42")
                .addFile(UploadRequest.FileInput(file, "file", "image/jpeg".toMediaType()))
                .asObservable()
                .toList()
                .blockingGet()
            // progress completes once the body is written; the server's side is awaited here
            assertTrue(answered.await(10, TimeUnit.SECONDS))
            // Equal parts in the last pair show that progress ended at the full size.
            val last = progress.last()
            assertEquals(last.first, last.second)
            assertTrue(received.contains("name=\"uid\"") && received.contains("42"))
            assertTrue(received.contains("filename=\"${file.name}\"") && received.contains("picture-bytes"))
        } finally {
            // Runs even when an assertion fails; stop(1) waits up to one second for exchanges in
            // progress before it closes the server.
            server.stop(1)
        }
    }
}
