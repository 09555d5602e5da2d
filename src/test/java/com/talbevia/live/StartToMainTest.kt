package com.talbevia.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import com.talbevia.live.dialog.SignDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Login to the main screen: a registered user logs in by password and lands on the main screen,
 * which loads the user's page; the next start goes from the splash through auto-login to main.
 * The main screen offers the daily sign-in, and signing records today on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartToMainTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppCache.b(app)
        EnvironmentConfig.init(app)
        UserInfoManager.init()
        ActivityManager.j().m(app)
        PRouter.d(app, false)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun nextScreen(): Intent {
        var next: Intent? = null
        runUntil { shadowOf(app).nextStartedActivity.also { next = it } != null }
        return next ?: throw AssertionError("no screen started")
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun passwordLoginReachesMainAndTheNextStartLogsInByItself() {
        val user = server.backend.accounts.register("912345678", "secret123", "Ann")
        PRouter.open(app, "/login/loginbyphone")
        val login = open(nextScreen())
        login.findViewById<EditText>(R.id.etUserId).setText("912345678")
        login.findViewById<EditText>(R.id.etPassWord).setText("secret123")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        val main = nextScreen()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        open(main)
        runUntil { UserInfoManager.getUserInfo() != null }
        assertEquals("Ann", UserInfoManager.getUserInfo()!!.nickname)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, nextScreen().component!!.className)
        assertEquals(user.uid, UserInfoManager.getUserId())
    }

    @Test
    fun mainScreensSignInDialogSignsToday() {
        val user = server.backend.accounts.register("912345670", "secret123", "Bo")
        PRouter.open(app, "/login/loginbyphone")
        val login = open(nextScreen())
        login.findViewById<EditText>(R.id.etUserId).setText("912345670")
        login.findViewById<EditText>(R.id.etPassWord).setText("secret123")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        val main = open(nextScreen()) as FragmentActivity
        var dialog: SignDialog? = null
        runUntil { main.supportFragmentManager.fragments.filterIsInstance<SignDialog>().firstOrNull().also { dialog = it } != null }
        dialog!!.requireView().findViewById<Button>(R.id.btnSign).performClick()
        runUntil { server.backend.start.signedToday(user.uid) }
        assertTrue(server.backend.start.signedToday(user.uid))
    }
}
