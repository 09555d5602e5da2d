package com.talbevia.live.activity.main.homepage

import android.app.Application
import android.os.Looper
import android.view.View
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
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
        AppCache.setApp(app)
        FileConstants.init(app)
        EnvironmentConfig.init(app)
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname })
        ActivityManager.getInstance().register(app)
        ImageLoader.init(app)
        PRouter.init(app, false)
        // A new process holds no loading dialog (the shared one may belong to an earlier test's activity).
        LoadingDialog::class.java.getDeclaredField("dialog").apply { isAccessible = true }.set(LoadingDialog.getInstance(), null)
        routes.clear()
        PRouter.setInterceptor { postcard -> routes.add(postcard); postcard }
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

    /**
     * Taps [view] as a user would, after a frame has run: it must be shown, have a size and a word or a picture, and be
     * the view drawn at its centre (nothing covers it).
     */
    fun tap(view: View) {
        assertOnScreen(view)
        view.performClick()
    }

    /** What a user sees of [view] before a tap or an entry: shown, sized, worded or pictured, and not covered. */
    fun assertOnScreen(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val name = try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { view.toString() }
        assertTrue("$name is not shown", view.isShown)
        assertTrue("$name has no size", view.width > 0 && view.height > 0)
        assertTrue("$name has no word or picture", showsSomething(view))
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val top = drawnAt(view.rootView, at[0] + view.width / 2, at[1] + view.height / 2)
        textsOf(view).forEach { assertReadable(it) }
        // Nothing else drawn over its centre: what is uppermost there is the view, a part of it, or what lies under it.
        val under = generateSequence(view.parent as? View) { it.parent as? View }.toList()
        assertTrue("$name is covered at its centre by $top", top == null || top in under || generateSequence(top) { it.parent as? View }.any { it === view })
    }

    private fun showsSomething(v: View): Boolean = v.visibility == View.VISIBLE && when {
        v is TextView && (!v.text.isNullOrBlank() || !v.hint.isNullOrBlank() || v.compoundDrawables.any { picture(it) }) -> true
        v is ImageView && v.drawable != null -> true
        picture(v.background) -> true
        v is ViewGroup -> (0 until v.childCount).any { showsSomething(v.getChildAt(it)) }
        else -> false
    }

    private fun textsOf(v: View): List<TextView> = when {
        !v.isShown -> listOf()
        v is TextView -> if (v.text.isNullOrBlank()) listOf() else listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> listOf()
    }

    /** A text lies on a background of its own (a dialog's window has none), in a colour that stands out from it where it is plain. */
    private fun assertReadable(text: TextView) {
        val bg = generateSequence<View>(text) { it.parent as? View }.mapNotNull { it.background }
            .firstOrNull { !(it is ColorDrawable && it.alpha == 0) }
        assertTrue("'${text.text}' lies on no background", bg != null)
        val plain = when (bg) {
            is ColorDrawable -> bg.color
            is GradientDrawable -> bg.color?.defaultColor
            else -> null
        } ?: return
        assertTrue("'${text.text}' does not stand out from its background", contrast(plain, text.currentTextColor) >= 3.0)
    }

    private fun contrast(a: Int, b: Int): Double {
        fun lum(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
            .let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
        val (hi, lo) = listOf(lum(a), lum(b)).sortedDescending()
        return (hi + 0.05) / (lo + 0.05)
    }

    private fun picture(d: Drawable?) = d?.current is BitmapDrawable

    /** The view drawn uppermost at window point (x, y) under [v]: a leaf, or a group with a background of its own. */
    private fun drawnAt(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE || v.alpha == 0f) return null
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + v.width || y >= at[1] + v.height) return null
        if (v !is ViewGroup) return v
        (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { it.z }.reversed().forEach { child -> drawnAt(child, x, y)?.let { return it } }
        val bg = v.background
        return if (bg != null && !(bg is ColorDrawable && bg.alpha == 0)) v else null
    }
}
