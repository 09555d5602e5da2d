/*
 * Runs a viewer through an anchor's live room with the app's own screens, against the backend and
 * IM server held by the rule. A helper puts each anchor live and creates the room's IM group,
 * named after the anchor's uid. Another helper signs the viewer in to the app and IM, taps the
 * anchor's tile on the hot page and starts the room activity it routes to. Each test then drives
 * the room and checks the server's side: group membership, viewers, coins, reports or history. The
 * looper is advanced by a polling helper that fails on timeout. Every activity started is kept so
 * tearDown can destroy it, after which the IM session is logged out and its server property is
 * cleared.
 */
package com.galmeto.live.room

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.IMManager
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.live.room.dialog.DailyTasksDialog
import com.galmeto.live.room.dialog.TranslateDialogFragment
import com.galmeto.module.chat.PrivateChatActivity
import com.galmeto.live.room.struggle.StruggleFragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import okhttp3.OkHttpClient
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.MainViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbevia.live.activity.main.homepage.HomeScreens
import com.talbevia.live.activity.main.homepage.pages.HotHomePageFragment
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.ut.SpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate

/** A viewer in an anchor's live room, entered from the hot page, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ViewerRoomTest {
    /**
     * Each test gets its own backend; its url serves both the app's HTTP calls and the IM
     * endpoints used by im().
     */
    @get:Rule
    val server = BackendRule()
    /**
     * Registered anew in setUp for every test; tests set its coins directly when they need a
     * balance.
     */
    private lateinit var viewer: Accounts.User
    /**
     * Every activity controller started, in order, so tearDown can pause, stop and destroy each; a
     * test that closes one early removes it from here first.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // Points the IM client at this test's backend; it is set before any activity starts and
        // cleared in tearDown.
        System.setProperty("im.server", server.backend.url())
        viewer = server.backend.accounts.register("5553000", "pw", "viewer")
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        // Ends the IM session so the next test's sign-in starts from none.
        IMManager.getInstance().logout2()
        System.clearProperty("im.server")
    }

    @Test
    fun viewerEntersTheRoomSeesTheAnchorAndJoinsItsGroup() {
        val anchor = goLive("5553001", "anchorOne")
        val room = enter("anchorOne")
        val head = room.findViewById<TextView>(R.id.tv_adminUserName)
        waitUntil { head.isShown && head.text.toString() == "anchorOne" }
        // Joining the group happens after the room opens, so membership is polled on the server
        // rather than asserted once.
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        assertTrue(server.backend.live.room(anchor.uid).viewers.contains(viewer.uid))
        // The player takes the stream address the server offers: it starts and the cover goes.
        waitUntil { room.findViewById<View>(R.id.iv_cover).visibility == View.GONE }
    }

    /** The daily tasks show the watch time the server counted today (its heartbeats add on); a finished task pays once. */
    @Test
    fun theDailyTasksFollowTheServersWatchTimeAndPayAFinishedTask() {
        goLive("5553012", "anchorTask")
        // Seeds today's watched total under the key "uid/date" with 5 × 60,000 = 300,000.
        server.backend.room.watched["${viewer.uid}/${LocalDate.now()}"] = 5 * 60_000L
        val room = enter("anchorTask")
        waitUntil { room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "anchorTask" }
        room.findViewById<View>(R.id.ivTask).performClick()
        lateinit var tasks: RecyclerView
        // The dialog sits somewhere in the fragment tree, so the whole tree is searched; the list
        // is captured once its adapter reports all 6 tasks.
        waitUntil { fragments(room.supportFragmentManager).filterIsInstance<DailyTasksDialog>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.recyTasks)?.also { tasks = it }?.adapter?.itemCount == 6 }
        // Only rows already laid out are children, which may be fewer than the six tasks, so the
        // expected states are cut to that count.
        fun rows() = (0 until tasks.childCount).map { tasks.getChildAt(it) }
        fun states() = rows().map { it.findViewById<TextView>(R.id.btnStatus).text.toString() }
        // Five minutes watched: the 1- and 4-minute tasks can be claimed (listed first), the others not yet.
        val expected = listOf("領取", "領取") + List(4) { "未達成" }
        // More than two rows guarantees that both claimable rows and at least one unfinished row
        // are compared.
        waitUntil { rows().size > 2 && states() == expected.take(rows().size) }
        HomeScreens.assertOnScreen(rows()[0].findViewById(R.id.tvTittle))
        HomeScreens.tap(rows()[0].findViewById(R.id.btnStatus))
        waitUntil { states()[0] == "已領取" }
        // Claiming the first task leaves the viewer's server account at exactly 1 coin.
        assertEquals(1L, viewer.coins)
        // Real time must pass for the room's heartbeats to raise the server's count above 300.
        waitUntil(realTime = true) { server.backend.room.watchedToday(viewer.uid) > 300 }
    }

    @Test
    fun followingTheAnchorFromTheHeadBarIsKeptByTheServer() {
        val anchor = goLive("5553002", "anchorTwo")
        val room = enter("anchorTwo")
        val follow = room.findViewById<TextView>(R.id.imbFollow)
        waitUntil { follow.isShown }
        follow.performClick()
        // The enterroom answer carries the follow state, so each poll posts it again until it
        // reports followed.
        waitUntil { "\"followed\":true" in HomeScreens.post(server.backend.url() + "live/enterroom", viewer, "auid" to anchor.uid.toString()) }
    }

    @Test
    fun backLeavesTheRoomAndItsGroup() {
        val anchor = goLive("5553003", "anchorThree")
        val room = enter("anchorThree")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        // The back key goes straight to the activity's onKeyDown, which is expected to leave the
        // room.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitUntil { !server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        // Leaving must undo both joins: the IM group membership and the server's viewer list.
        waitUntil { !server.backend.live.room(anchor.uid).viewers.contains(viewer.uid) }
    }

    @Test
    fun aMessageTypedInTheRoomReachesItsGroupAndShowsInTheChatList() {
        val anchor = goLive("5553004", "anchorFour")
        val room = enter("anchorFour")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) && room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "anchorFour" }
        room.findViewById<View>(R.id.tvSendMessage).performClick()
        lateinit var input: SendMessageFragment
        // Typing waits until the input's view exists and its view model holds a price, which
        // arrives from the server after the fragment opens.
        waitUntil { fragments(room.supportFragmentManager).filterIsInstance<SendMessageFragment>().firstOrNull()?.also { input = it }?.view != null && input.viewModel.priceLiveData.value != null }
        input.requireView().findViewById<EditText>(R.id.etInput).setText("hello room")
        input.requireView().findViewById<View>(R.id.llSend).performClick()
        // Checked first in the group's history on the server, then in the room's own chat list.
        waitUntil { "hello room" in groupTexts(anchor) }
        waitUntil { chatTexts(room).any { "hello room" in it } }
    }

    @Test
    fun aMessageFromAnotherMemberShowsInTheChatList() {
        val anchor = goLive("5553005", "anchorFive")
        val member = server.backend.accounts.register("5553010", "pw", "member")
        val room = enter("anchorFive")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        // The line is sent from the member's own IM session, so the viewer only gets it through
        // the group.
        say(member, anchor, "hi from member")
        waitUntil { chatTexts(room).any { "hi from member" in it } }
    }

    /** Tapping a member's line in the chat opens it to be translated or its sender reported; both reach the server. */
    @Test
    fun aChatLineIsTranslatedAndItsSenderReported() {
        val anchor = goLive("5553014", "anchorTrans")
        val member = server.backend.accounts.register("5553015", "pw", "member")
        val room = enter("anchorTrans")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) }
        say(member, anchor, "hi from member")
        val list = room.findViewById<RecyclerView>(R.id.rcvChatLine)
        lateinit var line: TextView
        // Finds the first laid-out chat row whose content view is shown and contains the member's
        // text.
        waitUntil { (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { it.findViewById<TextView>(R.id.tv_content_msg_img) }
            .firstOrNull { it.isShown && "hi from member" in it.text }?.also { line = it } != null }
        // A tap on the text after the name, at the end of its last line.
        val at = IntArray(2).also { line.getLocationInWindow(it) }
        val from = IntArray(2).also { list.getLocationInWindow(it) }
        // The point falls just inside the bottom-right padding edge; for a line at x 40 in a list
        // at x 0, with width 500 and right padding 10, x = 40 - 0 + 500 - 10 - 2 = 528.
        val x = at[0] - from[0] + line.width - line.totalPaddingRight - 2f
        val y = at[1] - from[1] + line.height - line.totalPaddingBottom - 2f
        // A down and an up at one point make a tap; both pass through the list, so its own touch
        // handling picks the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        lateinit var dialog: TranslateDialogFragment
        waitUntil { fragments(room.supportFragmentManager).filterIsInstance<TranslateDialogFragment>().firstOrNull()?.also { dialog = it }?.view != null }
        val content = dialog.requireView().findViewById<TextView>(R.id.tvChatContent)
        assertEquals("hi from member", content.text.toString().trim())

        // The server's translation (the stand-in sends the text back as it came) replaces the line, and translate is done.
        val translate = dialog.requireView().findViewById<TextView>(R.id.tvTrans)
        HomeScreens.tap(translate)
        // The translate button is disabled once the translation has been applied, which marks the
        // request as done.
        waitUntil { !translate.isEnabled }
        assertEquals("hi from member", content.text.toString().trim())

        HomeScreens.tap(dialog.requireView().findViewById(R.id.tvReport))
        lateinit var reasons: RecyclerView
        // The report opens a list dialog; it is used once all 5 reasons are laid out, and the
        // second one is tapped.
        waitUntil { fragments(room.supportFragmentManager).filterIsInstance<ItemListDialog>().firstOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.dialogList)?.also { reasons = it }?.childCount == 5 }
        HomeScreens.tap(reasons.getChildAt(1))
        waitUntil { server.backend.chat.reports.isNotEmpty() }
        // The report names the viewer as reporter (uid) and the member as reported (ruid).
        assertEquals(listOf(viewer.uid, member.uid), server.backend.chat.reports[0].let { listOf(it["uid"], it["ruid"]) })
        // The report's reason field carries the chat line's text.
        assertEquals("hi from member", server.backend.chat.reports[0]["reason"].toString().trim())
    }

    /** Closing the room while entries wait for the entry animation stops the animation with the room. */
    @Test
    fun closingTheRoomWithEntriesQueuedStopsTheEntryAnimation() {
        val anchor = goLive("5553016", "anchorEntry")
        val room = enter("anchorEntry")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) && room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "anchorEntry" }
        val entries = fragments(room.supportFragmentManager).filterIsInstance<EnterRoomAnimalFragment>().single()
        // Frames come only as the clock moves on, so the entries take their turns at the animation's pace.
        ShadowChoreographer.setPaused(true)
        // Action 261 with empty text sends an entry for each of three new guests.
        for (phone in listOf("5553017", "5553018", "5553019")) say(server.backend.accounts.register(phone, "pw", "guest$phone"), anchor, "", userAction = 261)
        // One entry is animating while at least two more wait, so the room closes with a queue.
        waitUntil { entries.inRoomAnimal.isRunning && entries.listDataResource.size >= 2 }

        // Removed from opened so tearDown does not destroy this room a second time.
        opened.removeAt(opened.lastIndex).pause().stop().destroy() // the room closes
        assertFalse("the entry animation goes on after the room closed", entries.inRoomAnimal.isStarted)
    }

    /** [member] joins the room's group and says [text] in it, as a member's app sends a chat line (or, with 261, its entry). */
    private fun say(member: Accounts.User, anchor: Accounts.User, text: String, userAction: Int = 260) {
        // The member signs in to IM and joins the anchor's group, whose id is the anchor's uid,
        // before sending.
        im("im/login", member)
        im("im/group/join", member, "groupId", anchor.uid.toString())
        // Chat payload fields; msg holds a second JSON object serialized to a string, not a nested
        // object.
        val line = JsonObject().apply {
            addProperty("userAction", userAction); addProperty("userId", member.uid.toString()); addProperty("uid", member.uid.toString())
            addProperty("nickName", "member"); addProperty("headPic", ""); addProperty("isMember", false)
            addProperty("level", 1); addProperty("normal_Msg", text)
            addProperty("msg", JsonObject().apply {
                addProperty("level", "1"); addProperty("vipLevel", "0"); addProperty("normal_Msg", text)
                addProperty("uid", member.uid.toString()); addProperty("whisper_cmd", "0")
            }.toString())
        }
        // The payload goes out as the text of one Text element of a group message.
        val elem = JsonObject().apply { addProperty("type", "Text"); addProperty("text", line.toString()) }
        im("im/send", member, "convType", "Group", "to", anchor.uid.toString(), "msg", """{"elems":[$elem]}""")
    }

    @Test
    fun theHeadBarShowsTheMembersTheServerHas() {
        val anchor = goLive("5553006", "anchorSix")
        val other = server.backend.accounts.register("5553007", "pw", "other")
        // Another account enters the room through the server first, so the head bar should count
        // two members with the viewer.
        HomeScreens.post(server.backend.url() + "live/enterroom", other, "auid" to anchor.uid.toString())
        val room = enter("anchorSix")
        val online = room.findViewById<RecyclerView>(R.id.rv_grid_online)
        waitUntil { online.adapter?.itemCount == 2 }
        // The watch count label must match the server's two members.
        assertEquals("2人觀看", room.findViewById<TextView>(R.id.tvWatchNum).text.toString())
    }

    @Test
    fun swipingMovesToTheOtherLiveRoom() {
        val first = goLive("5553008", "anchorEight")
        val second = goLive("5553009", "anchorNine")
        val room = enter("anchorEight")
        val head = room.findViewById<TextView>(R.id.tv_adminUserName)
        waitUntil { head.text.toString() == "anchorEight" }
        val pager = room.findViewById<ViewPager>(R.id.roomViewPager)
        // 1 - currentItem flips between the two pages: from 0 it goes to 1, and from 1 to 0.
        pager.setCurrentItem(1 - pager.currentItem, false)
        waitUntil { head.text.toString() == "anchorNine" }
        // Moving rooms must join the new room's group and leave the old one's.
        waitUntil { server.backend.messaging.isGroupMember(second.uid.toString(), viewer.uid.toString()) }
        waitUntil { !server.backend.messaging.isGroupMember(first.uid.toString(), viewer.uid.toString()) }
    }

    /** A viewer bets 100 on the dragon; the cards the server deals at second 43 of its clock settle it (up to a minute). */
    @Test
    fun aDragonTigerBetIsSettledByTheServersCards() {
        // As MainApplication sets it up (the win marker's animation clears its caches).
        Fresco.initialize(RuntimeEnvironment.getApplication(), OkHttpImagePipelineConfigFactory.newBuilder(RuntimeEnvironment.getApplication(), OkHttpClient()).build())
        // 1000 coins set on the server account; the bet below takes 100 of them.
        viewer.coins = 1000
        // game_type lhd is passed with startlive so that the room runs this game.
        val anchor = goLive("5553011", "anchorLhd", "game_type" to "lhd")
        // Betting must still be open for a few seconds once the viewer is in.
        while (System.currentTimeMillis() / 1000 % 60 !in 1..30) Thread.sleep(200)
        val room = enter("anchorLhd")
        waitUntil { server.backend.messaging.isGroupMember(anchor.uid.toString(), viewer.uid.toString()) && room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "anchorLhd" }
        room.findViewById<View>(R.id.ivGame).performClick()
        val game = fragments(room.supportFragmentManager).filterIsInstance<StruggleFragment>().single()
        val balance = game.requireView().findViewById<TextView>(R.id.lhd_recharge)
        val dragon = game.requireView().findViewById<View>(R.id.rl_long_sheng)
        // Up to 20 s of real time for the game to load the balance and show the bet area.
        waitUntil(20, realTime = true) { balance.text.toString() == "1000" && dragon.isShown }
        dragon.performClick()
        // The bet is 100: both the server account and the label drop from 1000 to 900.
        waitUntil(realTime = true) { viewer.coins == 900L && balance.text.toString() == "900" }

        // The cards come in the group; the winner's marker shows a few seconds later (its 7 s turn,
        // run at once by the host, then hides the row) and a win is paid out.
        fun winner() = server.backend.gifts.lastWinner("lhd", anchor.uid.toString())
        // Winner 1, the side bet on, is expected to show 1100 (the 900 left plus twice the 100
        // stake); any other result keeps 900.
        val expected = { if (winner() == 1) "1100" else "900" }
        val markers = mapOf(1 to R.id.iv_long_win, 2 to R.id.iv_he_win, 3 to R.id.iv_hu_win)
        // Winner numbers whose marker view is not gone.
        fun marked() = markers.filterValues { game.requireView().findViewById<View>(it).visibility != View.GONE }.keys
        // Up to 45 s of real time for the deal, the marker and the balance update to all agree.
        waitUntil(45, realTime = true) { winner() != 0 && marked().isNotEmpty() && balance.text.toString() == expected() }
        // Exactly one marker shows, and it is the server's winner.
        assertEquals(setOf(winner()), marked())
        assertEquals(expected().toLong(), viewer.coins)
    }

    /** The main screen applies the server's switches: the room then shows its game button, which opens the room's game. */
    @Test
    fun theMainScreensSwitchesShowTheGameButtonWhichOpensTheGame() {
        goLive("5553013", "anchorGame", "game_type" to "lhd")
        // The viewer signs in before the main screen starts, so its config request goes out as
        // that user.
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        // The room reads the config the main screen loaded, so the room is entered only after that
        // config is present.
        waitUntil { ViewModelProvider(main)[MainViewModel::class.java].clientConfigLiveData.value != null }
        val room = enter("anchorGame")
        val game = room.findViewById<View>(R.id.ivGame)
        waitUntil { room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "anchorGame" }
        // The button is visible only because the applied config enables the game.
        assertTrue(game.isShown)
        game.performClick()
        waitUntil { fragments(room.supportFragmentManager).filterIsInstance<StruggleFragment>().singleOrNull()?.view?.isShown == true }
    }

    @Test
    fun theRoomsPrivateChatListsTheAnchorsMessageAndAReplyReachesTheAnchor() {
        val anchor = goLive("5553012", "Cora")
        // The anchor's message is sent before the viewer enters, so it must come from the server's
        // history.
        im("im/send", anchor, "convType", "C2C", "to", viewer.uid.toString(), "msg", """{"elems":[{"type":"Text","text":"hi from Cora"}]}""")
        val room = enter("Cora")
        waitUntil { room.findViewById<TextView>(R.id.tv_adminUserName).text.toString() == "Cora" }
        room.findViewById<View>(R.id.ivPrivateMessage).performClick()
        lateinit var list: RecyclerView
        // The private chat fragment is nested, so the whole fragment tree is searched for it and
        // for its message list.
        waitUntil { fragments(room.supportFragmentManager).firstOrNull { it is RoomPrivateChatFragment }?.view?.findViewById<RecyclerView>(com.galmeto.module.chat.R.id.msgRv)?.also { list = it } != null }
        lateinit var row: View
        waitUntil { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "hi from Cora" in HomeScreens.texts(it) }?.also { row = it } != null }
        // Row bounds are relative to the list, so (left + 10, top + 10) taps inside the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.left + 10f, row.top + 10f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, row.left + 10f, row.top + 10f, 0))
        // The tap starts an activity; it is built from that intent and kept for teardown.
        val chat = Robolectric.buildActivity(PrivateChatActivity::class.java, shadowOf(room).nextStartedActivity).setup().also { opened.add(it) }.get()
        chat.findViewById<EditText>(com.galmeto.module.chat.R.id.inputEt).setText("hi Cora")
        chat.findViewById<View>(com.galmeto.module.chat.R.id.btn_send).performClick()
        // The reply is polled in the server's C2C history between anchor and viewer, up to 5
        // messages.
        waitUntil { "hi Cora" in im("im/history", anchor, "convType", "C2C", "to", viewer.uid.toString(), "count", "5") }
    }

    /**
     * Flattens the tree depth first, each fragment before its children, so dialogs nested in other
     * fragments are found.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun chatTexts(room: ViewerLiveRoomActivity): List<String> =
        room.findViewById<RecyclerView>(R.id.rcvChatLine).let { HomeScreens.texts(it) }

    /** The texts of the group's history as its members get it (custom payloads decoded). */
    private fun groupTexts(anchor: Accounts.User): String {
        // Up to 50 messages of the group's history, read as the anchor.
        val list = JsonParser.parseString(im("im/history", anchor, "convType", "Group", "to", anchor.uid.toString(), "count", "50"))
            .asJsonObject["data"].asJsonArray
        return list.joinToString("\n") { m ->
            m.asJsonObject["elems"].asJsonArray.joinToString { e ->
                val o = e.asJsonObject
                // Custom elements carry Base64 data and are decoded to their string; any other
                // element is kept as its JSON.
                if (o["type"].asString == "Custom") String(Base64.decode(o["data"].asString, Base64.NO_WRAP)) else o.toString()
            }
        }
    }

    /** An anchor goes live and, as its app does, creates the room's IM group named after its uid. */
    private fun goLive(phone: String, name: String, vararg live: Pair<String, String>): Accounts.User {
        val anchor = server.backend.accounts.register(phone, "pw", name)
        // Extra pairs, such as the game type, go with the startlive post.
        HomeScreens.post(server.backend.url() + "live/startlive", anchor, *live)
        im("im/login", anchor)
        // The group id is the anchor's uid, which is the id that viewers and say() join.
        im("im/group/create", anchor, "groupId", anchor.uid.toString(), "type", "AVChatRoom", "name", name)
        return anchor
    }

    /** Signs the viewer in (app and IM), opens the hot page, taps the anchor's room and starts the screen it routes to. */
    private fun enter(name: String): ViewerLiveRoomActivity {
        val app = signIn()
        HomeScreens.signInToIm(viewer, app)
        // Gives the hot page a single language entry, named All, with an empty language code.
        SpUtil.instance(SPConstant.AppConfig.spName).putString("languageList", """[{"name":"All","language":""}]""")
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        opened.add(home)
        val page = HotHomePageFragment()
        home.get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Only laid-out tiles are searched, so the first one whose texts contain [name] is the
        // anchor's room.
        fun tile() = page.requireView().findViewById<RecyclerView>(com.talbevia.live.R.id.recyclertop)
            ?.let { top -> (0 until top.childCount).map { top.getChildAt(it) }.firstOrNull { name in HomeScreens.texts(it) } }
        HomeScreens.waitUntil { tile() != null }
        tile()!!.performClick()
        var intent: Intent? = null
        // nextStartedActivity hands each started intent out once, so the first non-null one is
        // kept instead of being read again.
        HomeScreens.waitUntil { intent = intent ?: shadowOf(home.get()).nextStartedActivity; intent != null }
        assertEquals(ViewerLiveRoomActivity::class.java.name, intent!!.component!!.className)
        // The room is built from the intent the tile produced, so it gets the same extras the app
        // passes.
        val room = Robolectric.buildActivity(ViewerLiveRoomActivity::class.java, intent).setup()
        opened.add(room)
        return room.get()
    }

    /** Signs the viewer in to the app with the user info the server keeps. */
    private fun signIn(): android.app.Application {
        val app = HomeScreens.start(viewer)
        var info: UserInfo? = null
        // The server's user info arrives asynchronously and is stored once present, so the room
        // sees the viewer's real balance and profile.
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getUserInfo(viewer.uid).subscribe { info = it }
        HomeScreens.waitUntil { info != null }
        UserInfoManager.updateUserInfo(info!!)
        return app
    }

    /**
     * Runs the main looper, its clock going on 100 ms a step (the room posts its steps with delays), until [done] holds;
     * in [realTime] each step also waits 100 ms, for rounds that the server runs on its own clock.
     */
    private fun waitUntil(seconds: Int = 10, realTime: Boolean = false, done: () -> Boolean) {
        // Unlike a plain poll, this fails with "timed out" if [done] still does not hold at the
        // deadline.
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) {
            // Advancing the looper's clock by 100 ms runs delayed posts that an idle alone would
            // leave pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(if (realTime) 100 else 5)
        }
        assertTrue("timed out", done())
    }

    private fun im(path: String, user: Accounts.User, vararg kv: String): String {
        // Every call is signed with the user's uid and IM signature; [kv] alternates keys and
        // values, and only the values are URL-encoded, so its length must be even.
        val form = StringBuilder("imUser=${user.uid}&userSig=${user.sig}")
        for (i in kv.indices step 2) form.append("&${kv[i]}=${URLEncoder.encode(kv[i + 1], "UTF-8")}")
        val c = URL(server.backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toString().toByteArray()) }
        // Returns the response body as UTF-8 text; callers search it or parse it as JSON.
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }
}
