package com.talbevia.live.activity.main.homepage

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Accounts
import com.alibaba.android.arouter.facade.Postcard
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.im.IMManager
import com.galmeto.im.UserinfoProvider
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.ActivityManager
import com.tencent.imsdk.TIMCallBack
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * What the home-area tests share (and the room and chat tests with them): the app set up as
 * BaseApplication.onCreate does it (until the application class is in the build), signed in as a
 * user of the backend stand-in (and of its IM), and the routes the program asks PRouter for.
 */
object HomeScreens {
    val routes = mutableListOf<Postcard>()

    fun start(user: Accounts.User): Application {
        val app = RuntimeEnvironment.getApplication()
        AppCache.b(app)
        FileConstants.a(app)
        EnvironmentConfig.init(app)
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname })
        ActivityManager.j().m(app)
        ImageLoader.e(app)
        PRouter.d(app, false)
        // A new process holds no loading dialog (the shared one may belong to an earlier test's activity).
        LoadingDialog::class.java.getDeclaredField("dialog").apply { isAccessible = true }.set(LoadingDialog.getInstance(), null)
        routes.clear()
        PRouter.a { postcard -> routes.add(postcard); postcard }
        return app
    }

    /** Signs [user] in to the IM stand-in (at the "im.server" setting) as the app does, and waits for it. */
    fun signInToIm(user: Accounts.User, app: Application) {
        IMManager.setSdkConfig { 1 }
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getUid() = user.uid.toString()
            override fun getUserSig() = user.sig
            override fun getNickname() = user.nickname
            override fun getAvatar() = ""
            override fun getLevel() = 1
        })
        var loggedIn = false
        IMManager.getInstance().registerCallback(object : TIMCallBack {
            override fun onError(code: Int, desc: String) {}
            override fun onSuccess() { loggedIn = true }
        }, true)
        IMManager.getInstance().init2(app)
        waitUntil { loggedIn }
    }

    /** A form POST to the backend stand-in as [user] (an anchor going live, a blacklist entry). */
    fun post(url: String, user: Accounts.User, vararg params: Pair<String, String>): String {
        val body = (listOf("uid" to user.uid.toString(), "token" to user.token) + params)
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** Runs the main looper until [done] holds (requests run on other threads), at most 10 s. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("timed out", done())
    }

    /** The shown texts under [root], in layout order. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> if (root.isShown) listOf(root.text.toString()) else listOf()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> listOf()
    }

    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
