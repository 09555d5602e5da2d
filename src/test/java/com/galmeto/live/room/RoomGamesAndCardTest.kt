package com.galmeto.live.room

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import backend.Accounts
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog
import com.galmeto.live.room.dialog.PersonalInfoViewModel
import com.galmeto.live.room.sanguo.OutComeListDialog
import com.galmeto.live.room.sanguo.SanguoFragment
import com.google.gson.JsonParser
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The room's three-kingdoms game and the user card, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomGamesAndCardTest {
    @get:Rule
    val server = BackendRule()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
    }

    private fun second() = System.currentTimeMillis() / 1000 % 60

    /** A bet on Wei is taken by the server and settled by the general it deals (the round runs on the server's clock: up to a minute). */
    @Test
    fun sanguoBetIsSettledByTheServersDeal() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val player = player(1000)
        val game = sanguo(anchor)
        val balance = game.requireView().findViewById<TextView>(R.id.tv_my_money)
        tick { balance.text.toString() == "1000" }
        HomeScreens.tap(game.requireView().findViewById(R.id.ll_wei_money))
        tick { balance.text.toString() == "900" }
        assertEquals(900L, player.coins)
        assertEquals("100", game.requireView().findViewById<TextView>(R.id.wei_your_money).text.toString())

        // Dealt at second 43, turned over from 46; the reward is shown with the victory at 52.
        tick(70) { second() in 57..59 }
        val won = server.backend.gifts.lastWinner("newsg", "") == 1
        assertEquals(if (won) 1100L else 900L, player.coins)
        assertEquals(if (won) "1100" else "900", balance.text.toString())
    }

    /** A bet beyond the player's coins is refused as the game reads it: the game's recharge dialog opens. */
    @Test
    fun aBetBeyondThePlayersCoinsOpensTheRechargeDialog() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val player = player(50)
        val game = sanguo(anchor)
        tick { game.requireView().findViewById<TextView>(R.id.tv_my_money).text.toString() == "50" }
        HomeScreens.tap(game.requireView().findViewById(R.id.ll_wei_money))
        tick { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.dialog_title_coins_insufficient),
            ShadowDialog.getLatestDialog().window!!.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(50L, player.coins)
    }

    /** The 将星堂 icon lists the last dealt round's winners: a player on all three camps wins twice the winning stake. */
    @Test
    fun theHallListsTheLastRoundsWinner() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val player = player(1000)
        val game = sanguo(anchor).requireView()
        tick { game.findViewById<TextView>(R.id.tv_my_money).text.toString() == "1000" }
        for (camp in listOf(R.id.ll_wei_money, R.id.ll_shu_money, R.id.ll_wu_money)) HomeScreens.tap(game.findViewById(camp))
        tick { player.coins == 700L }
        tick(60) { server.backend.gifts.lastWinner("newsg", "") != 0 }
        game.findViewById<View>(R.id.iv_jiangxintang).performClick()
        assertEquals(listOf("player  200"), listed())
    }

    /** The anchor's tap on a camp lists this round's bettors on it with their stakes. */
    @Test
    fun theAnchorsCampTapListsItsBettors() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val player = server.backend.accounts.register("200", "pw", "player").also { it.coins = 1000 }
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = anchor.uid; token = anchor.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = anchor.uid.toString(); coin = "0" })
        val game = sanguo(anchor).requireView()
        HomeScreens.post(server.backend.url() + "q102/newsgchipin", player, "auid" to anchor.uid.toString(), "camp" to "2", "amount" to "100")
        tick { game.findViewById<TextView>(R.id.tv_my_money).text.toString() == "0" }
        HomeScreens.tap(game.findViewById(R.id.ll_shu_money))
        assertEquals(listOf("player  100"), listed())
    }

    /** The rows of the game's list dialog once it shows its answer (a frame first, as on screen). */
    private fun listed(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val list = ShadowDialog.getShownDialogs().filterIsInstance<OutComeListDialog>().last().findViewById<RecyclerView>(R.id.recyclerview)
        tick { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** The card of a user who never uploaded a picture shows the server's answer, and its follow button follows. */
    @Test
    fun theUserCardBindsAndFollows() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val viewer = server.backend.accounts.register("200", "pw", "viewer")
        val other = server.backend.accounts.register("300", "pw", "other")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = viewer.uid; token = viewer.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = viewer.uid.toString(); nickname = viewer.nickname })
        val card = card(anchor, other)
        HomeScreens.tap(card.requireView().findViewById(R.id.btnFollow))
        tick { server.backend.live.follows(viewer.uid, other.uid) }
        assertTrue(server.backend.live.follows(viewer.uid, other.uid))
    }

    private val games = ArrayList<org.robolectric.android.controller.ActivityController<FragmentActivity>>()

    /** The game's clock stops with its screen, as when the room closes. */
    @After
    fun closeGames() = games.forEach { it.pause().stop().destroy() }

    /** A player with coins, signed in as the app keeps its user. */
    private fun player(coins: Long): Accounts.User {
        val player = server.backend.accounts.register("200", "pw", "player").also { it.coins = coins }
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = player.uid; token = player.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = player.uid.toString(); coin = coins.toString() })
        return player
    }

    /** The game as the viewer room adds it (addGameFragment: the arguments, the add, then onReady) while bets are open. */
    private fun sanguo(anchor: Accounts.User): SanguoFragment {
        while (second() !in 3..30) Thread.sleep(100)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { games.add(it) }.get()
        // The game lies over the room's dark video.
        activity.window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        val game = SanguoFragment().apply {
            arguments = Bundle().apply { putString("auid", anchor.uid.toString()); putSerializable("entermodel", EntenModel()) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, game, "sanguoFragment").commitNow()
        game.onReady()
        return game
    }

    /** A user's card as BaseLiveRoomFragment.showPersonalInfoDialog shows it, with the room's group conversation, once bound. */
    private fun card(anchor: Accounts.User, user: Accounts.User): PersonalInfoFragmengDailog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = PersonalInfoFragmengDailog()
        card.setRoomData(anchor.uid.toString(), user.uid.toString(), EntenModel(),
            TIMManager.getInstance().getConversation(TIMConversationType.Group, anchor.uid.toString()))
        card.show(activity.supportFragmentManager)
        tick { card.view?.findViewById<TextView>(R.id.strName)?.text.toString() == user.nickname }
        assertEquals(user.nickname, card.requireView().findViewById<TextView>(R.id.strName).text.toString())
        return card
    }

    /** A platform manager in a room opens a viewer's card, reports the viewer, then mutes them in the room. */
    @Test
    fun reportAndMuteFromTheUserCardReachTheServer() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val viewer = server.backend.accounts.register("300", "pw", "viewer")
        val manager = server.backend.accounts.register("200", "pw", "manager")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = manager.uid; token = manager.token; isIsmanager = true })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = manager.uid.toString(); nickname = manager.nickname })
        // 更多 shows to the room's owner and managers: the platform manager is one of this room's.
        HomeScreens.post(server.backend.url() + "live/groupadmin", anchor, "adminUid" to manager.uid.toString())
        val card = card(anchor, viewer)

        HomeScreens.tap(card.requireView().findViewById(R.id.tvReport))
        tick { card.childFragmentManager.fragments.isNotEmpty() }
        val reasons = card.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.dialogList)
        tick { reasons.childCount > 1 }
        HomeScreens.tap(reasons.getChildAt(1))
        tick { server.backend.chat.reports.isNotEmpty() }
        assertEquals(mapOf("uid" to manager.uid, "ruid" to viewer.uid, "reason" to "政治敏感"), server.backend.chat.reports[0])

        pickFromMenu(card, "禁言")
        tick { server.backend.gifts.moderation.isNotEmpty() }
        val mute = server.backend.gifts.moderation[0]
        assertEquals(listOf("mute", manager.uid, viewer.uid, anchor.uid.toString()), listOf(mute.what, mute.by, mute.target, mute.detail))
    }

    /** The room's owner kicks a viewer from the card's menu: the viewer is on the room's blacklist. */
    @Test
    fun ownerKicksAViewerFromTheUserCard() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val viewer = server.backend.accounts.register("300", "pw", "viewer")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = anchor.uid; token = anchor.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = anchor.uid.toString(); nickname = anchor.nickname })
        pickFromMenu(card(anchor, viewer), "踢出直播間")
        val blacklisted = { JsonParser.parseString(HomeScreens.post(server.backend.url() + "live/groupmanage", anchor, "command" to "blacklist"))
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject["uid"].asString } }
        tick { blacklisted().isNotEmpty() }
        assertEquals(listOf(viewer.uid.toString()), blacklisted())
    }

    /** The owner makes a viewer a room manager from the card's menu (設為房管), also after a card in another's room; the manager's card of a member in that room shows 更多. */
    @Test
    fun aRoomManagerSetFromTheCardSeesMoreOnAMembersCard() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val manager = server.backend.accounts.register("200", "pw", "manager")
        val viewer = server.backend.accounts.register("300", "pw", "viewer")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = anchor.uid; token = anchor.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = anchor.uid.toString(); nickname = anchor.nickname })
        // A card's menu opened in another's room first: that room's menu leaves out 設為房管, the owner's own keeps it.
        card(viewer, manager).requireView().findViewById<View>(R.id.ivMore).performClick()
        pickFromMenu(card(anchor, manager), "設為房管")
        tick { ShadowToast.getTextOfLatestToast() == app.getString(R.string.set_roommanager_success) }

        UserInfoManager.updateLoginModel(LoginModel().apply { uid = manager.uid; token = manager.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = manager.uid.toString(); nickname = manager.nickname })
        val card = card(anchor, viewer)
        // 更多 shows until the card's room-manager check has answered: wait for the answer.
        val checked = PersonalInfoViewModel::class.java.getDeclaredField("roomManagerLiveData").apply { isAccessible = true }
            .get(ViewModelProviders.of(card).get(PersonalInfoViewModel::class.java)) as LiveData<*>
        tick { checked.value != null }
        assertEquals(View.VISIBLE, card.requireView().findViewById<View>(R.id.ivMore).visibility)

        // The manager's 更多: the entries across a light sheet with 取消 under them; 取消 closes it and sends nothing.
        HomeScreens.tap(card.requireView().findViewById(R.id.ivMore))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val sheet = ShadowDialog.getLatestDialog()
        val entries = sheet.findViewById<ViewGroup>(R.id.lLayout_content)
        val cancel = sheet.findViewById<TextView>(R.id.txt_cancel)
        assertTrue(HomeScreens.texts(entries).containsAll(listOf("過濾TA的發言", "禁言", "踢出直播間", "舉報")))
        (0 until entries.childCount).forEach { HomeScreens.assertOnScreen(entries.getChildAt(it)) }
        val background = generateSequence<View>(entries) { it.parent as? View }.mapNotNull { it.background }.first()
        assertTrue("the sheet is not light", Color.luminance((background as ColorDrawable).color) > 0.8f)
        assertTrue("取消 is not under the entries", IntArray(2).also { cancel.getLocationInWindow(it) }[1] >= IntArray(2).also { entries.getLocationInWindow(it) }[1] + entries.height)
        assertEquals(app.getString(R.string.dialog_btn_cancel), cancel.text.toString())
        HomeScreens.tap(cancel)
        tick(1) { false }
        assertFalse(sheet.isShowing)
        assertTrue(server.backend.gifts.moderation.isEmpty() && server.backend.chat.reports.isEmpty())
        for (list in listOf("blacklist", "nowords")) assertEquals(0, JsonParser.parseString(HomeScreens.post(server.backend.url() + "live/groupmanage",
            manager, "command" to list)).asJsonObject["data"].asJsonArray.size())
    }

    private fun pickFromMenu(card: PersonalInfoFragmengDailog, entry: String) {
        HomeScreens.tap(card.requireView().findViewById(R.id.ivMore))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val items = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(items, entry, View.FIND_VIEWS_WITH_TEXT)
        HomeScreens.tap(items.first { (it as TextView).text.toString() == entry })
    }

    /** Lets real time pass with the game's one-second ticks until the condition holds. */
    private fun tick(seconds: Int = 10, until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
