package com.galmeto.im

import backend.Accounts
import backend.Backend
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.TextMessage
import com.google.gson.JsonParser
import com.quararen.ut.AppCache
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The app's IM layer against the messaging stand-ins: a second client is driven over the backend's HTTP API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessagingTest {
    /**
     * Reassigned in setUp before each test and stopped in tearDown, so no accounts or messages
     * carry over from one test to the next.
     */
    private lateinit var backend: Backend
    private lateinit var me: Accounts.User
    private lateinit var other: Accounts.User

    @Before
    fun setUp() {
        // Started with port 0. Every later address, the im.server property and each post in this
        // class, comes from url().
        backend = Backend.start(0)
        // Set before any sign-in, so the property is already in place when the IM layer is started
        // below.
        System.setProperty("im.server", backend.url())
        // AppCache gets the Robolectric application before the sign-in that follows.
        AppCache.setApp(RuntimeEnvironment.getApplication())
        // Both accounts use the password "pw". Their uid and sig are what post sends as imUser and
        // userSig.
        me = backend.accounts.register("5550001", "pw", "me")
        other = backend.accounts.register("5550002", "pw", "other")
        // Only me is signed in through the app. other stays a plain HTTP client until otherLogin
        // gives it a session.
        HomeScreens.signInToIm(me, RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // Logs out of IM while the backend is still running, then stops the backend.
        IMManager.getInstance().logout2()
        backend.stop()
    }

    @Test
    fun textGoesToAnotherUserAndAnAnswerComesBack() {
        // Collects every C2C message the app's receiver hands to its private listener. The
        // assertions read it only after await sees it non-empty.
        val received = ArrayList<IMMessage<*>>()
        MessageReceiver.getInstance().addC2CPrivateListener { received.add(it) }
        // The session token returned here is what im/poll needs for other.
        val session = otherLogin()
        // Only onSuccess sets this. onError leaves it null, so a failed send never satisfies the
        // wait below.
        var sent: TIMMessage? = null
        // TextMessage builds the message, which is then sent C2C to other's uid given as a string.
        IMManager.sendMessage2(TextMessage("hello").buildTimMsg(), other.uid.toString(), TIMConversationType.C2C,
            object : TIMValueCallBack<TIMMessage> {
                override fun onError(code: Int, desc: String) {}
                override fun onSuccess(t: TIMMessage) { sent = t }
            })
        await { sent != null }
        // Passes wait 5000 to the poll. The path data.msgs[0].elems[0].text must then hold the
        // sent text, so the message has to arrive as one Text elem.
        val polled = JsonParser.parseString(post("im/poll", other, "session", session, "wait", "5000"))
            .asJsonObject["data"].asJsonObject["msgs"].asJsonArray
        assertEquals("hello", polled[0].asJsonObject["elems"].asJsonArray[0].asJsonObject["text"].asString)

        // The reply goes raw through the backend as one Text elem. It can reach the app only
        // through its receive path.
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(),
            "msg", """{"elems":[{"type":"Text","text":"hi back"}]}""")
        await { received.isNotEmpty() }
        // The first item received must be a TextMessage carrying the reply text, with other's uid
        // as sender. Any other message type fails the cast.
        assertEquals("hi back", (received[0] as TextMessage).text)
        assertEquals(other.uid.toString(), received[0].sender)
    }

    /** Messages that wait while the user is offline come in one batch; one no parser reads does not hold back the rest. */
    @Test
    fun anUnreadableMessageDoesNotDropTheRestOfItsBatch() {
        val received = ArrayList<IMMessage<*>>()
        MessageReceiver.getInstance().addC2CPrivateListener { received.add(it) }
        // After logout, the wait holds until the backend counts me offline, so both sends below
        // are held for me instead of being delivered live.
        IMManager.getInstance().logout2()
        await { !backend.messaging.isOnline(me.uid.toString()) }
        // The Custom data is Base64 of a JSON object whose userAction no parser enabled in this
        // test reads.
        val unknown = java.util.Base64.getEncoder().encodeToString("""{"userAction":4000}""".toByteArray())
        // Order matters: the unreadable Custom message is queued first and the Text second, so the
        // Text sits behind it in the same batch.
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg", """{"elems":[{"type":"Custom","data":"$unknown"}]}""")
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg", """{"elems":[{"type":"Text","text":"hi"}]}""")
        // Signing back in is what releases the held batch to the app.
        HomeScreens.signInToIm(me, RuntimeEnvironment.getApplication())
        await { received.isNotEmpty() }
        // The Text must be the first thing the listener gets. The Custom message in front of it
        // yields nothing, and the rest of the batch still arrives.
        assertEquals("hi", (received[0] as TextMessage).text)
    }

    @Test
    fun customPkCommandIsParsedAndReachesThePkListener() {
        // A static switch on MessageReceiver. This test turns it on so the custom payload is
        // parsed, and turns it off at its end.
        MessageReceiver.roomParserEnabled = true
        // Only onPkRefused records anything: the pair of the sender's userId and the reason read
        // from param.
        var refused: Pair<String, String>? = null
        TCPKMessageMgr.getInstance().setListener(object : TCPKMessageMgr.TCPKListener {
            override fun onPkStart(userId: String, nickName: String, headPic: String, playUrl: String) {}
            override fun onPkRefused(userId: String, reason: String) { refused = userId to reason }
            override fun onPlayUrlChanged(userId: String, newPlayUrl: String) {}
            override fun onPkEnded(userId: String) {}
        })
        otherLogin()
        // userAction 10009, the sender's uid as userId, and param as a JSON string nested in the
        // JSON, hence the escaped quotes. The test expects this to reach onPkRefused with reason
        // "busy".
        val data = """{"userAction":10009,"userId":"${other.uid}","param":"{\"reason\":\"busy\"}"}"""
        // The payload travels Base64-encoded in the data field of a Custom elem.
        post("im/send", other, "convType", "C2C", "to", me.uid.toString(), "msg",
            """{"elems":[{"type":"Custom","data":"${java.util.Base64.getEncoder().encodeToString(data.toByteArray())}"}]}""")
        await { refused != null }
        assertEquals(other.uid.toString() to "busy", refused)
        // Unhooks the listener and turns the parser off again, so later tests see the defaults.
        TCPKMessageMgr.getInstance().setListener(null)
        MessageReceiver.roomParserEnabled = false
    }

    @Test
    fun roomJoinAndGroupNoticeReachTheRoomListener() {
        // User data for the group notice. The same string must come back verbatim in
        // onGroupCustomInfo.
        val notice1 = """{"userAction":1,"value":""}"""
        // other creates the AVChatRoom group room1 before the app joins it.
        post("im/group/create", other, "groupId", "room1", "type", "AVChatRoom", "name", "room1")
        MessageReceiver.roomParserEnabled = true
        var joined: String? = null
        var notice: String? = null
        // Only join success and group custom info are overridden on SimpleChatRoomImpl.
        TCChatRoomMgr.getInstance().joinRoom(object : SimpleChatRoomImpl() {
            override fun onJoinGroupSuccess(conversation: TIMConversation, groupId: String) { joined = groupId }
            override fun onGroupCustomInfo(customInfo: String, groupId: String) { notice = customInfo }
        }, "room1")
        await { joined != null }
        // After the join, the room manager's conversation has the group id as its peer.
        assertEquals("room1", TCChatRoomMgr.getInstance().roomConversation.peer)
        // Posted with a null user, so the form carries no imUser or userSig. subtype is the
        // numeric value of the SDK's custom-info system type, and the backend must answer code
        // "200".
        assertEquals("200", status(post("im/group/system", null, "groupId", "room1",
            "subtype", TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO.value.toString(), "userData", notice1)))
        await { notice != null }
        assertEquals(notice1, notice)
        MessageReceiver.roomParserEnabled = false
    }

    /**
     * Logs other in over HTTP and returns data.session from the answer.
     */
    private fun otherLogin(): String =
        JsonParser.parseString(post("im/login", other)).asJsonObject["data"].asJsonObject["session"].asString

    /**
     * The answer's top-level code, read as a string, for example "200".
     */
    private fun status(answer: String) = JsonParser.parseString(answer).asJsonObject["code"].asString

    /**
     * With a user, imUser and userSig go first, unencoded. kv is read in (name, value) pairs, and
     * only the values are URL-encoded. With a null user the form starts with "&", as in
     * &groupId=room1&type=…. An odd count of kv throws on the missing value.
     */
    private fun post(path: String, user: Accounts.User?, vararg kv: String): String {
        val form = StringBuilder()
        if (user != null) form.append("imUser=${user.uid}&userSig=${user.sig}")
        for (i in kv.indices step 2) form.append("&${kv[i]}=${URLEncoder.encode(kv[i + 1], "UTF-8")}")
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toString().toByteArray()) }
        // Reads the whole answer as UTF-8. An HTTP error status makes inputStream throw, so the
        // test fails at the call.
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    private fun await(done: () -> Boolean) = HomeScreens.waitUntil(done)
}
