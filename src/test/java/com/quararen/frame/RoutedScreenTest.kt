/*
 * Opens a screen by its route path, with no direct reference to its class, and checks that it
 * shows experience served by BackendRule. The app cache, environment config and router are set up
 * first, then a registered user is stored as the logged-in user. Opening the path only records a
 * started intent. The test builds the activity from that intent, then polls the main looper until
 * the server's answer shows.
 */
package com.quararen.frame

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A screen opened by its route path runs its template (layout, view model, observers, then its data
 * request) and shows what its view model got from the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoutedScreenTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun routedScreenShowsItsViewModelsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // These process-wide setups come before PRouter.open, which needs the router initialised.
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
        val user = server.backend.accounts.register("5550001", "pw", "Lev")
        user.exp = 300
        // Stores the registered user's uid and token as the logged-in user before the screen
        // opens.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token })

        PRouter.open(app, "/userCenter/userLevel")
        // The started intent names the activity's class, so the test loads that class by name.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val exp = screen.findViewById<TextView>(R.id.tvNowExp)
        // Polls for up to 10 seconds, idling the main looper every 10 ms so that callbacks posted
        // by the response can run.
        val deadline = System.currentTimeMillis() + 10_000
        while (exp.text.toString() != "300" && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("300", exp.text.toString())
        val next = screen.findViewById<TextView>(R.id.tvNextExp).text.toString().toInt()
        // The next level's threshold is the current experience plus the backend's nextExp(300);
        // for example, if that gives 200, the screen must show 500.
        assertEquals(300 + server.backend.accounts.nextExp(300), next)
    }
}
