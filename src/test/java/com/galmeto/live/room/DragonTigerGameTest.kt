package com.galmeto.live.room

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import okhttp3.OkHttpClient
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.im.UserinfoProvider
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.struggle.StruggleFragment
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.SpUtil
import com.tencent.imsdk.TIMCallBack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** The dragon/tiger game in a viewer's room, its round run by the server's clock and told to the room's group. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DragonTigerGameTest {
    @get:Rule
    val server = BackendRule()
    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        IMManager.getInstance().logout2()
        System.clearProperty("im.server")
    }

    private fun second() = System.currentTimeMillis() / 1000 % 60

    /** A viewer bets 100 on the dragon; the cards the server deals at second 43 settle it (up to a minute). */
    @Test
    fun aBetOnTheDragonIsSettledByTheServersCards() {
        System.setProperty("im.server", server.backend.url())
        // As MainApplication sets it up (the win marker's animation clears its caches).
        Fresco.initialize(RuntimeEnvironment.getApplication(), OkHttpImagePipelineConfigFactory.newBuilder(RuntimeEnvironment.getApplication(), OkHttpClient()).build())
        val viewer = server.backend.accounts.register("5554000", "pw", "viewer").apply { coins = 1000 }
        val anchor = server.backend.accounts.register("5554001", "pw", "anchorLhd")
        HomeScreens.post(server.backend.url() + "live/startlive", anchor, "game_type" to "1")
        im("im/login", anchor)
        im("im/group/create", anchor, "groupId", anchor.uid.toString(), "type", "AVChatRoom", "name", anchor.nickname)
        // Betting must still be open for a few seconds once the viewer is in.
        while (second() !in 1..30) Thread.sleep(200)

        val room = enter(viewer, "anchorLhd")
        val head = room.findViewById<TextView>(R.id.tv_adminUserName)
        waitUntil { head.isShown && head.text.toString() == "anchorLhd" }
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        room.findViewById<View>(R.id.ivGame).performClick()
        val game = fragments(room.supportFragmentManager.fragments).filterIsInstance<StruggleFragment>().single()
        val balance = game.requireView().findViewById<TextView>(R.id.lhd_recharge)
        val dragon = game.requireView().findViewById<View>(R.id.rl_long_sheng)
        waitUntil(20) { balance.text.toString() == "1000" && dragon.isShown }
        dragon.performClick()
        waitUntil { viewer.coins == 900L && balance.text.toString() == "900" }

        // The cards come at second 43 in the group; the winner shows about three seconds later.
        fun winner() = server.backend.gifts.lastWinner("lhd", anchor.uid.toString())
        fun expected() = if (winner() == 1) 1100L else 900L
        val whichWin = game.requireView().findViewById<View>(R.id.lhd_ll_whichwin)
        waitUntil(40) { whichWin.isShown }
        val shown = mapOf(1 to R.id.iv_long_win, 2 to R.id.iv_he_win, 3 to R.id.iv_hu_win)
            .filterValues { game.requireView().findViewById<View>(it).isShown }.keys
        assertEquals("winner " + winner() + ", balance " + balance.text, setOf(winner()), shown)
        assertEquals(expected(), viewer.coins)
    }

    private fun fragments(list: List<Fragment>): List<Fragment> =
        list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /** Signs the viewer in (app and IM), opens the hot page, taps the anchor's room and starts the screen it routes to. */
    private fun enter(viewer: Accounts.User, name: String): ViewerLiveRoomActivity {
        val app = HomeScreens.start(viewer)
        var info: UserInfo? = null
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getUserInfo(viewer.uid).subscribe { info = it }
        HomeScreens.waitUntil { info != null }
        UserInfoManager.updateUserInfo(info!!)
        IMManager.setSdkConfig { 1 }
        IMManager.setUserinfoProvider(object : UserinfoProvider {
            override fun getUid() = viewer.uid.toString()
            override fun getUserSig() = viewer.sig
            override fun getNickname() = viewer.nickname
            override fun getAvatar() = ""
            override fun getLevel() = 1
        })
        var loggedIn = false
        IMManager.getInstance().registerCallback(object : TIMCallBack {
            override fun onError(code: Int, desc: String) {}
            override fun onSuccess() { loggedIn = true }
        }, true)
        IMManager.getInstance().init2(app)
        HomeScreens.waitUntil { loggedIn }
        SpUtil.instance(SPConstant.AppConfig.spName).putString("languageList", """[{"name":"All","language":""}]""")
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        opened.add(home)
        val page = HotHomePageFragment()
        home.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        fun tile() = page.requireView().findViewById<RecyclerView>(com.talbevia.live.R.id.recyclertop)
            ?.let { top -> (0 until top.childCount).map { top.getChildAt(it) }.firstOrNull { name in HomeScreens.texts(it) } }
        HomeScreens.waitUntil { tile() != null }
        tile()!!.performClick()
        var intent: Intent? = null
        HomeScreens.waitUntil { intent = intent ?: shadowOf(home.get()).nextStartedActivity; intent != null }
        val room = Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, intent).setup()
        opened.add(room)
        return room.get()
    }

    /** Runs the main looper, its clock going on with real time, until [done] holds. */
    private fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue("timed out", done())
    }

    private fun im(path: String, user: Accounts.User, vararg kv: String): String {
        val form = StringBuilder("imUser=${user.uid}&userSig=${user.sig}")
        for (i in kv.indices step 2) form.append("&${kv[i]}=${URLEncoder.encode(kv[i + 1], "UTF-8")}")
        val c = URL(server.backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toString().toByteArray()) }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }
}
