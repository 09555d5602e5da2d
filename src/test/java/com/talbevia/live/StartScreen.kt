package com.talbevia.live

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Dtest=StartScreen`), not a test of the default run:
 * starts the backend stand-in, launches the manifest's launcher activity and follows the
 * activities the program itself starts until one stays on screen, then prints the requests the
 * app made (its HTTP log) and the visible texts of its windows (activity and dialogs) and writes a PNG of them to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    companion object {
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val REQUEST_PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val REQUEST_PERMISSIONS_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"

        val server = BackendRule()

        /** Before the application is made, so that its start (EnvironmentConfig.init) reads the server's address. */
        @BeforeClass @JvmStatic
        fun startServer() = server.before()

        @AfterClass @JvmStatic
        fun stopServer() = server.after()
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("backend stand-in at ${server.backend.url()}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var current: Activity? = null
        var quietSince = System.currentTimeMillis()
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            if (intent != null && intent.action == REQUEST_PERMISSIONS && current != null) {
                // The system's permission dialog: answered "allow" for what the screen asks.
                val names = intent.getStringArrayExtra(REQUEST_PERMISSIONS_NAMES)!!
                shadowOf(app).grantPermissions(*names)
                println("permissions allowed: ${names.joinToString()}")
                val result = Intent().putExtra(REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
                shadowOf(current).receiveResult(intent, Activity.RESULT_OK, result)
            } else if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                current = Robolectric.buildActivity(cls, intent).setup().get()
                println("screen: ${cls.name}")
                quietSince = System.currentTimeMillis()
            }
            // The backend answers on its own threads; the main looper runs what they post.
            Thread.sleep(20)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            intent = shadowOf(app).nextStartedActivity
            if (intent == null && System.currentTimeMillis() - quietSince > 5_000) break
        }
        println("requests (the app's HTTP log):")
        ShadowLog.getLogsForTag("Renovace").map { it.msg.lineSequence().first() }.filter { it.startsWith("-->") || it.startsWith("<--") }
            .forEach { println("  ${it.replace(Regex("\\?\\S*"), "")}") }
        val roots = windowRoots().filter { it.isShown }
        println("on screen (${current?.javaClass?.name}${if (current?.isFinishing == true) ", finishing" else ""}):")
        roots.forEach { root -> texts(root).forEach { println("  $it") } }
        println("PNG: ${png(roots).absolutePath}")
    }

    private fun texts(v: View): List<String> {
        if (!v.isShown) return emptyList()
        if (v is EditText) return listOf("[${if (v.text.isNullOrEmpty()) v.hint ?: "" else v.text}]")
        if (v is TextView) return if (v.text.isNullOrBlank()) emptyList() else listOf(v.text.toString())
        if (v !is ViewGroup) return emptyList()
        return (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return ArrayList(field.get(instance) as List<View>)
    }

    private fun png(roots: List<View>): File {
        val w = roots.maxOfOrNull { it.width }?.takeIf { it > 0 } ?: 360
        val h = roots.maxOfOrNull { it.height }?.takeIf { it > 0 } ?: 640
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        roots.forEachIndexed { i, root ->
            // Dialog windows are centred over the activity, with the dim they ask for.
            if (i > 0) canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate(((w - root.width) / 2).toFloat().coerceAtLeast(0f), ((h - root.height) / 2).toFloat().coerceAtLeast(0f))
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start-screen.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
