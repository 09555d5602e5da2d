/*
 * Opens the web route with a WebTransportModel and checks what the screen loads. The app cache,
 * environment and router are set up first, in that order. A registered user's uid and token are
 * then stored as the login model. The route's started intent is built into its activity, whose
 * webFragment holds the WebView. The loaded URL must be the model's URL with the user's uid
 * appended as a query, and the page behind it must contain the title text.
 */
package com.galmeto.module.web

import android.app.Activity
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The web route opens the page its model names, for the signed-in user, from the web host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebActivityTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun webScreenLoadsThePageOfItsModel() {
        val app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
        val user = server.backend.accounts.register("5550001", "pw", "Reader")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token })

        val model = WebTransportModel().apply {
            // The page path sits under HOST_WEB_URL, which is only usable after
            // EnvironmentConfig.init above.
            url = EnvironmentConfig.HOST_WEB_URL + "/presentStep"
            title = "公会等級"
        }
        PRouter.navigate(app, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model))
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

        // The model's title becomes the activity's title.
        assertEquals("公会等級", screen.title.toString())
        val web = (screen as FragmentActivity).supportFragmentManager.findFragmentById(R.id.webFragment)!!.requireView() as WebView
        val loaded = shadowOf(web).lastLoadedUrl
        // The model's URL has no query of its own, so the uid is joined with "?". For uid 7 the
        // URL ends in /presentStep?uid=7.
        assertEquals(model.url + "?uid=" + user.uid, loaded)
        // The page is fetched with java.net.URL, so the web host must answer for this assert to
        // pass.
        assertTrue(URL(loaded).readText().contains("公会等級"))
    }
}
