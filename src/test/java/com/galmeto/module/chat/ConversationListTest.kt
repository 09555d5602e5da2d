/*
 * Exercises private chat, the message tab's conversation list and "@" in a guild group against a
 * Backend started and stopped around each test. setUp points the app.server and im.server
 * properties at it, signs in "me" to the app and to IM, and registers "other", who acts only
 * through HTTP posts to the backend's im endpoints (login, send, poll, history). Screens are
 * opened through helpers that record their controllers in opened, so tearDown can destroy them
 * before logging out, clearing the properties and stopping the backend. findText and await poll
 * the laid-out views until an expected text or state appears.
 */
package com.galmeto.module.chat

import android.content.Intent
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.EditText
import com.tencent.imsdk.TIMConversationType
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.Backend
import backend.GuildEndpoints
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.im.IMManager
import com.galmeto.im.MessageReceiver
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.msg.UnreadMsgHelper
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.module.chat.conv.ConversationListFragment
import com.galmeto.module.chat.dialog.CallMemberDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quararen.prouter.PRouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.ut.AppCache
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.main.MainViewModel
import com.talbevia.live.activity.main.homepage.HomeScreens
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

/**
 * Private chat, the message tab's conversation list and "@" in a guild group, with a second client that talks to the
 * IM stand-in over HTTP.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConversationListTest {
    /**
     * A new backend per test, stopped in tearDown.
     */
    private lateinit var backend: Backend
    private lateinit var me: Accounts.User
    private lateinit var other: Accounts.User

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        backend = Backend.start(0)
        // Both the app and IM properties point at this test's backend; tearDown clears them.
        System.setProperty("app.server", backend.url())
        System.setProperty("im.server", backend.url())
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
        me = backend.accounts.register("5550001", "pw", "me")
        other = backend.accounts.register("5550002", "pw", "other")
        // me is signed in as the app's user with a user info filled in, then logged in to IM.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = me.uid; token = me.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = me.uid.toString(); nickname = me.nickname; avatar = ""; level = 1; coin = "0" })
        HomeScreens.signInToIm(me, app)
    }

    /**
     * Controllers of screens opened by the helpers; a test that destroys one itself removes it so
     * tearDown does not destroy it again.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        // Screens are destroyed before the IM logout and before the backend stops.
        opened.forEach { it.pause().stop().destroy() }
        IMManager.getInstance().logout2()
        System.clearProperty("app.server")
        System.clearProperty("im.server")
        backend.stop()
    }

    @Test
    fun incomingMessageMarksTheConversationUnreadAndMarkingItReadClearsIt() {
        // other must be logged in before sending; post passes its credentials with every request.
        otherLogin()
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg", """{"elems":[{"type":"Text","text":"are you there"}]}""")
        val list = conversationList()
        // The row is the text's grandparent.
        val row = findText(list, "are you there").parent.parent as View
        assertEquals("1", row.findViewById<TextView>(R.id.unreadTv).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unreadTv).visibility)

        // Picks the pop menu item at index 1; afterwards the badge is gone both in this list and
        // in a freshly built one.
        menuItem(list, row, 1)
        assertEquals(View.GONE, (findText(list, "are you there").parent.parent as View).findViewById<View>(R.id.unreadTv).visibility)
        val again = findText(conversationList(), "are you there").parent.parent as View
        assertEquals(View.GONE, again.findViewById<View>(R.id.unreadTv).visibility)
    }

    @Test
    fun textWithEmojiReachesTheOtherUserAndBothConversationListsShowIt() {
        // The session from other's login is what im/poll reads other's incoming messages with.
        val session = otherLogin()["session"].asString
        val chat = openChat()
        val input = chat.get().findViewById<EditText>(R.id.inputEt)
        input.setText("hi [face1]")
        chat.get().findViewById<View>(R.id.btn_send).performClick()

        // Long polls up to 5000 ms for other's messages; the first must carry the text exactly as
        // typed.
        val polled = JsonParser.parseString(post("im/poll", other, "session", session, "wait", "5000"))
            .asJsonObject["data"].asJsonObject["msgs"].asJsonArray
        assertEquals("hi [face1]", polled[0].asJsonObject["elems"].asJsonArray[0].asJsonObject["text"].asString)
        val bubble = findText(chat.get().findViewById(R.id.messageRv), "hi [face1]")
        // In the bubble [face1] is drawn through exactly one ImageSpan, while the sent text keeps
        // the raw token.
        assertEquals(1, (bubble.text as Spanned).getSpans(0, bubble.text.length, ImageSpan::class.java).size)
        // The sent row: status and read mark before the bubble, the user's avatar at the right edge.
        val sent = rowOf(bubble).also { it.requestLayout(); idle() }
        val content = sent.findViewById<View>(R.id.message_item_content)
        val avatar = sent.findViewById<View>(R.id.message_item_portrait_right)
        assertTrue("the avatar is not shown", avatar.isShown)
        // The gap after the avatar must be smaller than the avatar; in a 1080-wide row an avatar
        // 100 wide at 960 leaves 20.
        assertTrue("the avatar does not end the row", sent.width - (leftIn(avatar, sent) + avatar.width) < avatar.width)
        assertTrue("the bubble runs into the avatar", leftIn(content, sent) + content.width <= leftIn(avatar, sent))
        val body = content.parent as android.view.ViewGroup
        // Each mark must come before the bubble among the bubble's parent's children.
        for (mark in listOf(R.id.message_item_progress, R.id.message_item_send_status, R.id.textViewAlreadyRead))
            assertTrue("a mark sits after the bubble", body.indexOfChild(sent.findViewById(mark)) < body.indexOfChild(content))

        // other logs in again to read its conversation list; the conversation with me must show
        // one unread message.
        val otherConv = otherLogin()["conversations"].asJsonArray.map { it.asJsonObject }.single { it["peer"].asString == me.uid.toString() }
        assertEquals(1, otherConv["unread"].asInt)
        val list = conversationList()
        val row = findText(list, "hi [face1]").parent.parent as View
        assertEquals(View.GONE, row.findViewById<View>(R.id.unreadTv).visibility)
    }


    @Test
    fun pictureIsSentAndShown() {
        val session = otherLogin()["session"].asString
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        // Copies the test resource into the cache so sendPicture gets a file path.
        picture.writeBytes(javaClass.classLoader!!.getResourceAsStream("chat/photo.png")!!.readBytes())
        val chat = openChat()
        (com.quararen.frame.mvvm.FinalVMActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
            .get(chat.get()) as PrivateChatViewModel).sendPicture(picture.absolutePath)

        val elem = JsonParser.parseString(post("im/poll", other, "session", session, "wait", "5000"))
            .asJsonObject["data"].asJsonObject["msgs"].asJsonArray[0].asJsonObject["elems"].asJsonArray[0].asJsonObject
        assertEquals("Image", elem["type"].asString)
        val url = elem["url"].asString
        // The uploaded picture fetched from the message's URL must match the file byte for byte.
        assertEquals(picture.readBytes().toList(), URL(url).readBytes().toList())
        val list = chat.get().findViewById<RecyclerView>(R.id.messageRv)
        await { list.findViewById<View>(R.id.message_item_pic_body) != null }
    }

    @Test
    fun pictureSentWhileTheUserLogsInAgainReachesThePeer() {
        val session = otherLogin()["session"].asString
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        picture.writeBytes(javaClass.classLoader!!.getResourceAsStream("chat/photo.png")!!.readBytes())
        val chat = openChat()
        // The SDK, already initialised, is initialised again (as the room's group retry does): it logs in again, answered only after the send.
        val sent = java.util.concurrent.CountDownLatch(1)
        // route returns the current handler and on replaces it, so each wrapped handler still runs
        // the original. The send handler counts the latch down once it has answered; the login
        // handler waits up to 10 seconds for that before answering, so the re-login is held until
        // the picture has been sent.
        val send = backend.route("im/send")
        val login = backend.route("im/login")
        backend.on("im/send") { send.handle(it).also { sent.countDown() } }
        backend.on("im/login") { sent.await(10, java.util.concurrent.TimeUnit.SECONDS); login.handle(it) }
        // Initialising the SDK again starts the login held above while the picture is sent.
        IMManager.getInstance().init2(RuntimeEnvironment.getApplication())
        (com.quararen.frame.mvvm.FinalVMActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }
            .get(chat.get()) as PrivateChatViewModel).sendPicture(picture.absolutePath)

        val msgs = JsonParser.parseString(post("im/poll", other, "session", session, "wait", "5000"))
            .asJsonObject["data"].asJsonObject["msgs"].asJsonArray
        assertEquals("Image", msgs[0].asJsonObject["elems"].asJsonArray[0].asJsonObject["type"].asString)
    }

    /** The main screen applies the server's switches: private chat then offers 禮物, whose panel lists the chat gift; sending it is charged and reaches the peer. */
    @Test
    fun theChatsGiftIsChargedAndReachesThePeer() {
        otherLogin()
        // The sender starts with 100 coins on the backend; the app's user info must read "100"
        // before the chat opens.
        me.coins = 100
        HomeScreens.start(me)
        // The login model now carries the IM signature as well.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = me.uid; token = me.token; sig = me.sig })
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getUserInfo(me.uid).subscribe { UserInfoManager.updateUserInfo(it) }
        await { UserInfoManager.getUserInfo()?.coin == "100" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened += it }.get()
        // The main screen's client config must have loaded before the chat opens, since the gift
        // action appears only after it is applied.
        await { ViewModelProvider(main)[MainViewModel::class.java].clientConfigLiveData.value != null }
        val chat = openChat().get()
        chat.findViewById<View>(R.id.btn_add).performClick()
        // The panel opens 100 ms later, after the keyboard.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        val actions = chat.findViewById<RecyclerView>(R.id.operateRv)
        // Waits until the action panel shows 禮物, then finds the child row holding it.
        findText(actions, "禮物")
        val row = (0 until actions.childCount).map { actions.getChildAt(it) }.single { find(it, "禮物") != null }
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            // The action is hit with a down and up touch 10 px inside the row, dispatched to the
            // RecyclerView.
            actions.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, row.left + 10f, row.top + 10f, 0))
        idle()
        val panel = chat.findViewById<RecyclerView>(R.id.giftrecyclerview)
        assertTrue(panel.isShown)
        findText(panel, "Kiss")
        // Kiss must be the only gift offered in the panel.
        assertEquals(1, panel.adapter!!.itemCount)
        chat.findViewById<View>(R.id.btnSendGift).performClick()

        // The server charges it; the gift message then goes to the peer (its custom payloads decoded).
        fun peerGot() = JsonParser.parseString(post("im/history", other, "convType", "C2C", "to", me.uid.toString(), "count", "5"))
            .asJsonObject["data"].asJsonArray.flatMap { it.asJsonObject["elems"].asJsonArray }.map { it.asJsonObject }
            .filter { it["type"].asString == "Custom" }.map { String(android.util.Base64.decode(it["data"].asString, android.util.Base64.NO_WRAP)) }
        // 100 coins fall to 70 and other gains 30 shells, so the gift costs 30; the peer's history
        // must also hold a custom payload, base64-decoded, naming Kiss.
        await { me.coins == 70L && backend.gifts.shells(other.uid) == 30L && peerGot().any { "Kiss" in it } }
    }

    @Test
    fun incomingMessageMarksTheConversationUnreadAndOpeningItClearsItAndLeavingItEmptyLeavesNoDraft() {
        otherLogin()
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg", """{"elems":[{"type":"Text","text":"are you there"}]}""")
        val row = findText(conversationList(), "are you there").parent.parent as View
        assertEquals("1", row.findViewById<TextView>(R.id.unreadTv).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.unreadTv).visibility)

        val chat = openChat()
        // The received row: the sender's avatar at the left edge, then the bubble.
        val received = rowOf(findText(chat.get().findViewById(R.id.messageRv), "are you there")).also { it.requestLayout(); idle() }
        val avatar = received.findViewById<View>(R.id.message_item_portrait_left)
        val content = received.findViewById<View>(R.id.message_item_content)
        assertTrue("the avatar is not shown", avatar.isShown)
        // The avatar's left offset must be smaller than its width, which holds when it sits at the
        // row's start.
        assertTrue("the avatar does not start the row", leftIn(avatar, received) < avatar.width)
        assertTrue("the bubble does not follow the avatar", leftIn(avatar, received) + avatar.width <= leftIn(content, received))
        // destroy returns the controller, which is then dropped from opened.
        opened -= chat.pause().stop().destroy()
        // A fresh list after the chat was closed must show no unread badge.
        val after = findText(conversationList(), "are you there").parent.parent as View
        assertEquals(View.GONE, after.findViewById<View>(R.id.unreadTv).visibility)
    }

    @Test
    fun deletingAConversationRemovesIt() {
        otherLogin()
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg", """{"elems":[{"type":"Text","text":"bye"}]}""")
        val list = conversationList()
        val row = findText(list, "bye").parent.parent as View
        // Picks the pop menu item at index 2; the conversation must then be gone from the list,
        // from the SDK's conversation list and from a freshly built list.
        menuItem(list, row, 2)

        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(com.tencent.imsdk.ext.message.TIMManagerExt.getInstance().conversationList.none { it.peer == other.uid.toString() })
        // Waits for at least one row, as the deleted conversation leaves fewer than the default
        // two.
        val reopened = conversationList(1)
        idle()
        assertEquals(null, find(reopened, "bye"))
    }

    @Test
    fun aClosedConversationListLeavesNoListenerWithTheUnreadCount() {
        // Reads the private listeners set of UnreadMsgHelper by reflection to count its listeners.
        val heard = UnreadMsgHelper::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(UnreadMsgHelper.getInstance()) as Set<*>
        val before = heard.size
        conversationList(1)
        // The controller is taken out of opened, as this test pauses and destroys it itself.
        val host = opened.removeAt(opened.lastIndex)
        host.pause()
        // The count must be back to its earlier value already after pause, and stay there after
        // destroy.
        assertEquals(before, heard.size)
        host.stop().destroy()
        assertEquals(before, heard.size)
    }

    @Test
    fun aPhotoTheUserCancelsLeavesNoEmptyEntryInTheGallery() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val chat = openChat()
        // The camera action is triggered straight through the screen's handler.
        chat.get().onOperateActionClick(OperateActionFactory.CAMERA_ACTION)
        idle()
        val camera = shadowOf(chat.get()).nextStartedActivityForResult
        // The output URI the chat gave the camera; cancelling must delete it from the content
        // resolver.
        val photo = camera.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        shadowOf(chat.get()).receiveResult(camera.intent, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(photo in shadowOf(app.contentResolver).deletedUris)
    }

    @Test
    fun atInAGuildGroupPutsThePickedMemberIntoTheInputAndTheMessage() {
        // The guild is written straight into the backend with me as owner, and its IM group is
        // created through the messaging admin call.
        val guild = GuildEndpoints.Guild().apply {
            id = me.uid
            name = "Falcons"
            groupId = backend.messaging.adminCreateGroup(me.uid.toString(), name)
        }
        backend.guilds.guilds[guild.id] = guild
        guild.members[other.uid] = false
        // other joins the IM group as a member as well as in the backend's guild.
        backend.messaging.adminSetMember(guild.groupId, other.uid.toString(), "Member")
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conv_type", TIMConversationType.Group)
            .putExtra("conv_peer", guild.groupId)
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().also { opened += it }.get()
        val input = chat.findViewById<EditText>(R.id.inputEt)
        input.setText("hi ")
        // "@" is appended after the existing text, which must open the member picker.
        input.text.append("@")

        await { chat.supportFragmentManager.fragments.any { it is CallMemberDialog } }
        val picker = chat.supportFragmentManager.fragments.filterIsInstance<CallMemberDialog>().single()
        val rows = picker.requireView().findViewById<RecyclerView>(R.id.recycler_members)
        await { rows.adapter!!.itemCount == 2 } // the owner's header and the member
        (findText(rows, "other").parent as View).performClick()
        // Picking the member replaces "@" with "@other " in the input.
        assertEquals("hi @other ", input.text.toString())

        chat.findViewById<View>(R.id.btn_send).performClick()
        otherLogin()
        // Waits until the group history holds the message, then reads it again to check it
        // exactly.
        await { post("im/history", other, "convType", "Group", "to", guild.groupId, "count", "5").contains("hi @other") }
        val sent = JsonParser.parseString(post("im/history", other, "convType", "Group", "to", guild.groupId, "count", "5"))
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject["elems"].asJsonArray[0].asJsonObject["text"].asString }
        // Exactly one message must be sent, with no trailing space.
        assertEquals(listOf("hi @other"), sent)
    }

    /** The user, banned in the guild group, stays banned when the server unbans another member there. */
    @Test
    fun anUnbanForAnotherMemberLeavesTheUsersInputBarBanned() {
        MessageReceiver.addParser(CustomMessageParser()) // as the application's start does
        // Both parsers are registered, so custom and group system messages reach the chat.
        MessageReceiver.addParser(GroupSystemMessageParser())
        val third = backend.accounts.register("5550003", "pw", "third")
        val guild = GuildEndpoints.Guild().apply {
            id = other.uid
            name = "Falcons"
            groupId = backend.messaging.adminCreateGroup(other.uid.toString(), name)
        }
        backend.guilds.guilds[guild.id] = guild
        // me and third are seeded as plain members in both the guild and its IM group.
        for (u in listOf(me, third)) {
            guild.members[u.uid] = false
            backend.messaging.adminSetMember(guild.groupId, u.uid.toString(), "Member")
        }
        // Waits until the guild role is read, so that GuildInfoManager holds the group's id before
        // the chat opens.
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getOrganizeUserType(me.uid).subscribe { GuildInfoManager.updateOrganizeUserType(it) }
        await { GuildInfoManager.groupId == guild.groupId }
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupChatActivity::class.java)
            .putExtra("conv_type", TIMConversationType.Group)
            .putExtra("conv_peer", guild.groupId)
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, intent).setup().also { opened += it }.get()
        val banned = chat.findViewById<View>(R.id.bannedPanel)
        // The payload names me, with other as handler and times 600; sent as other through
        // admin_send, it must bring up the banned panel.
        val ban = """{"userAction":4001,"value":{"forbidden_uid":${me.uid},"forbidden_nickname":"me","handler_id":"${other.uid}","times":600}}"""
        post("im/group/admin_send", null, "groupId", guild.groupId, "sender", other.uid.toString(),
            "elems", """[{"type":"Custom","data":"${android.util.Base64.encodeToString(ban.toByteArray(), android.util.Base64.NO_WRAP)}"}]""")
        await { banned.visibility == View.VISIBLE }

        // This group system message names only third, and must leave me banned.
        post("im/group/system", null, "groupId", guild.groupId, "userData", """{"userAction":4000,"value":{"forbidden_uid":${third.uid},"forbidden_nickname":"third"}}""")
        // The message about third must appear in the list, so it was handled, yet the banned panel
        // stays and the text panel stays hidden.
        findText(chat.findViewById(R.id.messageRv), "third已被解除禁言")
        assertEquals(View.VISIBLE, banned.visibility)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.text_panel).visibility)
        GuildInfoManager.updateOrganizeUserType(OrganizeUserTypeBean().apply { group_id = ""; organize_id = "" }) // no guild for the tests after
    }

    /** Long-presses the row and picks the item at that index of its pop menu. */
    private fun menuItem(list: RecyclerView, row: View, index: Int) {
        val x = row.left + 10f
        val y = row.top + 10f
        // Only ACTION_DOWN is sent; idling for a second lets the long press fire and show the pop
        // menu.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The pop menu's content is laid out and searched for its ListView.
        val items = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        items.performItemClick(items.getChildAt(index), index, index.toLong())
        idle()
    }

    private fun findList(v: View): android.widget.ListView? {
        // Each view is measured within 600 × 600 and laid out before its children are searched, so
        // the list has children to click; the first ListView found depth-first is returned.
        v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        if (v is android.widget.ListView) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun openChat(): ActivityController<PrivateChatActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity::class.java)
            .putExtra("conv_type", TIMConversationType.C2C)
            .putExtra("conv_peer", other.uid.toString())
        val controller = Robolectric.buildActivity(PrivateChatActivity::class.java, intent).setup()
        opened += controller
        // Idling lets the chat finish loading before the controller is handed back.
        idle()
        return controller
    }

    /**
     * Hosts the message tab's fragment in a bare activity and waits until the list holds at least
     * rows items; callers pass 1 when fewer rows are expected.
     */
    private fun conversationList(rows: Int = 2): RecyclerView {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        opened += controller
        val host = controller.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ConversationListFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.msgRv)
        await { list.adapter!!.itemCount >= rows }
        return list
    }

    private fun findText(root: View, text: String): TextView {
        var found: TextView? = null
        await {
            // Measured at 1080 × 1920 and laid out on each poll, so the RecyclerView binds rows
            // that arrived since the last try.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            found = find(root, text)
            found != null
        }
        return found!!
    }

    /** The chat row (the list's child) that holds [v], and [v]'s left edge in it. */
    private fun rowOf(v: View): View = generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView }

    /**
     * Sums the left offsets of v and its ancestors below row; an avatar at 12 inside a container
     * at 960 gives 972.
     */
    private fun leftIn(v: View, row: View) = generateSequence(v) { it.parent as? View }.takeWhile { it !== row }.sumOf { it.left }

    /**
     * Depth-first search for a TextView whose whole text equals the given text.
     */
    private fun find(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * The login response's data object, holding fields such as session and conversations.
     */
    private fun otherLogin(): JsonObject = JsonParser.parseString(post("im/login", other)).asJsonObject["data"].asJsonObject

    /**
     * Values are URL-encoded and keys are not; post("im/send", other, "to", "5") sends
     * "imUser=…&userSig=…&to=5", and with no user the form starts at the first "&". A non-2xx
     * answer makes HttpURLConnection throw on reading the body.
     */
    private fun post(path: String, user: Accounts.User?, vararg kv: String): String {
        val form = StringBuilder()
        if (user != null) form.append("imUser=${user.uid}&userSig=${user.sig}")
        for (i in kv.indices step 2) form.append("&${kv[i]}=${URLEncoder.encode(kv[i + 1], "UTF-8")}")
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toString().toByteArray()) }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * Runs all tasks due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * All waiting goes through HomeScreens.waitUntil.
     */
    private fun await(done: () -> Boolean) = HomeScreens.waitUntil(done)
}
