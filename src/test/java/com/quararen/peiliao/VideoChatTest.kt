/*
 * Runs one-to-one video calls end to end, with the app signed in as either caller A or anchor B. A
 * Peer plays the other side through its own RtmClient for invitations and an RtcEngine for the
 * channel, and it talks to the backend directly with post. signIn starts the splash screen and
 * follows it to MainActivity. follow builds each screen the app starts and keeps its controller in
 * screens. idle and waitUntil move both real and looper time so asynchronous work can finish.
 * tearDown destroys the screens, logs out and releases every Peer, and ends any active room.
 */
package com.quararen.peiliao

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.peiliao.call.page.PeiLiaoNoCoinDialog
import com.quararen.peiliao.call.page.activity.LiverEndActivity
import com.quararen.peiliao.call.page.activity.VideoChatActivity
import com.quararen.peiliao.call.page.activity.ViewerCallEndActivity
import com.quararen.peiliao.gift.GiftDialogFragment
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.prouter.PRouter
import com.quararen.share.ShareConfig
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.MainActivity
import com.talbevia.live.activity.splash.SplashActivity
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The application as the program's base class sets it up (the app's own class sets process-wide singletons it can't set twice). */
class CallTestApp : BaseApplication() {
    /**
     * Does nothing, so no SDK setup runs on the main process.
     */
    override fun initSDKOnMainProcess() {}
    override fun getChanic() = "test"
    override fun getAppId() = 8
    override fun newShareConfig() = ShareConfig("")
}

/**
 * One-to-one video calls between a user A who pays and a chat anchor B: the app runs as one of
 * them, the other one's client is driven over the same RTM and RTC stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CallTestApp::class)
class VideoChatTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Registered afresh in setUp for every test.
     */
    private lateinit var a: backend.Accounts.User
    private lateinit var b: backend.Accounts.User
    /**
     * Reads the current application each time it is used.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The other side's client: RTM invitations and an RTC engine. */
    inner class Peer(val uid: Int) : RtmCallEventListener {
        // The client-level events are ignored; only call events matter here, and they go to this
        // Peer.
        val client: RtmClient = RtmClient.createInstance(app, "app", object : RtmClientListener {
            override fun onConnectionStateChanged(state: Int, reason: Int) {}
            override fun onMessageReceived(message: RtmMessage?, peerId: String?) {}
            override fun onTokenExpired() {}
            override fun onPeersOnlineStatusChanged(peersStatus: MutableMap<String, Int>?) {}
        })
        // These lists are written by SDK callbacks and read by the polling test thread, so they
        // use copy-on-write lists.
        val received = CopyOnWriteArrayList<RemoteInvitation>()
        val answers = CopyOnWriteArrayList<String>()
        var rtc: RtcEngine? = null
        val offline = CopyOnWriteArrayList<Int>()

        init {
            // Registering here lets tearDown release every client that was created.
            peers.add(this)
            client.rtmCallManager.setEventListener(this)
            // Logs in under the uid's string form, the id the app addresses invitations to.
            client.login(null, uid.toString(), null)
        }

        // Each join creates a new engine; a user leaving the channel is recorded in offline.
        fun join(channel: String) {
            rtc = RtcEngine.create(app, "app", object : IRtcEngineEventHandler() {
                override fun onUserOffline(uid: Int, reason: Int) {
                    offline.add(uid)
                }
            })
            rtc!!.enableVideo()
            rtc!!.joinChannel(null, channel, "", uid)
        }

        /** Accepts as the called side's app does: answers the invitation and reports it to the server. */
        fun accept(inv: RemoteInvitation) {
            client.rtmCallManager.acceptRemoteInvitation(inv, null)
            // The invitation's content is {"code":..., "data":{...}}; checkCode comes from the
            // data object.
            val check = JSONObject(inv.content).getJSONObject("data")
            post("qlive/connectChating", "sender=$uid&receiver=${inv.callerId}&code=1001&checkCode=${check.getString("checkCode")}")
        }

        fun call(calleeId: String): LocalInvitation {
            // The server's access check returns the channelId and the other fields the invitation
            // carries, wrapped with code 1000.
            val check = JSONObject(post("qlive/checkChatAccess", "sender=$uid&receiver=$calleeId")).getJSONObject("data")
            val inv = client.rtmCallManager.createLocalInvitation(calleeId)
            inv.content = JSONObject().put("code", 1000).put("data", check).toString()
            inv.channelId = check.getString("channelId")
            client.rtmCallManager.sendLocalInvitation(inv, null)
            return inv
        }

        override fun onRemoteInvitationReceived(invitation: RemoteInvitation) {
            received.add(invitation)
        }

        override fun onLocalInvitationAccepted(invitation: LocalInvitation?, response: String?) {
            answers.add("accepted")
        }

        override fun onLocalInvitationRefused(invitation: LocalInvitation?, response: String?) {
            answers.add("refused")
        }

        override fun onLocalInvitationReceivedByPeer(invitation: LocalInvitation?) {}
        override fun onLocalInvitationCanceled(invitation: LocalInvitation?) {}
        override fun onLocalInvitationFailure(invitation: LocalInvitation?, errorCode: Int) {}
        override fun onRemoteInvitationAccepted(invitation: RemoteInvitation?) {}
        override fun onRemoteInvitationRefused(invitation: RemoteInvitation?) {}
        // A cancel from the caller is recorded as an answer.
        override fun onRemoteInvitationCanceled(invitation: RemoteInvitation?) {
            answers.add("canceled")
        }

        override fun onRemoteInvitationFailure(invitation: RemoteInvitation?, errorCode: Int) {}
    }

    @Before
    fun setUp() {
        // The application was made before the server's address was set: read it again.
        EnvironmentConfig.init(app)
        ShadowLog.stream = System.out
        // Every media source reports 1000 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        a = server.backend.accounts.register("5550001", "pw", "Alice")
        b = server.backend.accounts.register("5550002", "pw", "Bob")
        // Makes B an anchor; in these tests the first minute of a call moves 20 coins from A to B.
        server.backend.peiliao.setLiver(b.uid, 20)
    }

    private val peers = ArrayList<Peer>()
    private val screens = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        // Screens are destroyed newest first; runCatching covers screens already destroyed during
        // a test.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        peers.forEach { it.rtc?.leaveChannel(); it.client.logout(null); it.client.release() }
        // Ends a call the test left open, so the next test starts with no active room.
        if (PeiLiaoRoomManager.isRoomActive()) {
            PeiLiaoRoomManager.setInRoom(true)
            PeiLiaoRoomManager.leveRoom(true)
        }
        UserInfoManager.onLogout()
        // Gives the callbacks from logout and release time to run before the next test.
        idle(300)
    }

    /** Starts the app as user, who logged in before: splash, auto-login, the main screen (which starts the calls). */
    private fun signIn(user: backend.Accounts.User, coins: Long) {
        // The same balance goes to the backend user and to the local user info.
        user.coins = coins
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token; nickname = user.nickname })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname; coin = coins.toString(); medals = UserInfo.MedalsBean().apply { img = "" } })
        // Building the splash screen starts the auto-login; follow then waits for MainActivity.
        screens.add(Robolectric.buildActivity(SplashActivity::class.java).setup())
        follow(MainActivity::class.java)
        idle(500)
    }

    /**
     * Sends a form POST to the backend and returns the response body as text, as the other side's
     * client would.
     */
    private fun post(path: String, form: String): String {
        val c = java.net.URL(server.backend.url() + path).openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** Runs the main looper for ms of real and simulated time. */
    private fun idle(ms: Long) {
        // Each round moves the looper 20 ms and sleeps 20 ms, so looper timers and background
        // threads both advance; 500 ms takes about 25 rounds.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun waitUntil(what: String, cond: () -> Boolean) {
        // Checks the condition roughly every 50 ms and fails after 10 seconds.
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            idle(50)
        }
    }

    /** Builds the activity the program started last, up to resumed. */
    private fun <T : Activity> follow(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("start of ${cls.simpleName}") {
            // nextStartedActivity removes the intent, so a start of another class is dropped here.
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == cls.name }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()
    }

    private fun callFromApp(): VideoChatActivity {
        PRouter.navigate(app, ARouter.getInstance().build("/peiliao/VideoChatActivity")
            .withString("peerId", b.uid.toString()).withBoolean("isActiveCall", true))
        return follow(VideoChatActivity::class.java)
    }

    /**
     * Looks through top-level fragments and one level of their child fragments.
     */
    private fun FragmentActivity.dialog(cls: Class<out DialogFragment>): DialogFragment? =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .firstOrNull { cls.isInstance(it) } as DialogFragment?

    private fun connectedCall(): Pair<VideoChatActivity, Peer> {
        signIn(a, 100)
        val peerB = Peer(b.uid)
        // Gives B's client time to log in before the call.
        idle(300)
        return acceptedCall(peerB) to peerB
    }

    /** A calls B from the app, B's client accepts: both are in the call's channel and A pays the first minute. */
    private fun acceptedCall(peerB: Peer): VideoChatActivity {
        // Counting first means only an invitation newer than earlier ones is taken.
        val calls = peerB.received.size
        val screen = callFromApp()
        waitUntil("invitation at B") { peerB.received.size > calls }
        val inv = peerB.received.last()
        val check = JSONObject(inv.content).getJSONObject("data")
        assertEquals(b.uid.toString(), check.getString("auid"))
        peerB.accept(inv)
        peerB.join(inv.channelId)
        waitUntil("video content") { screen.findViewById<View>(R.id.rlVdioContent).visibility == View.VISIBLE }
        // A goes from 100 to 80 coins for the first minute, and B gets 20.
        waitUntil("first minute charged") { a.coins == 80L }
        assertEquals(20L, b.coins)
        return screen
    }

    @Test
    fun callerAndAcceptedCalleeShareTheChannel() {
        val (screen, _) = connectedCall()
        // While the call is joined, the call container is hidden.
        assertTrue(PeiLiaoRoomManager.isJoining())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fgCallCotainer).visibility)
    }

    @Test
    fun calleeAcceptsAndSeesTheRecordWhenTheCallerHangsUp() {
        // Here the app is B, with no coins; A calls from a Peer with 100 coins on the backend.
        signIn(b, 0)
        val peerA = Peer(a.uid)
        a.coins = 100
        idle(300)
        val inv = peerA.call(b.uid.toString())
        val screen = follow(VideoChatActivity::class.java)
        waitUntil("answer buttons") { screen.findViewById<View>(R.id.ll_accept_request)?.visibility == View.VISIBLE }
        waitUntil("caller's details") { screen.findViewById<TextView>(R.id.tv_view_name)?.text == "Alice" }
        screen.findViewById<View>(R.id.ll_accept_request).performClick()
        waitUntil("accepted at A") { peerA.answers.contains("accepted") }
        peerA.join(inv.channelId)
        waitUntil("video content") { screen.findViewById<View>(R.id.rlVdioContent).visibility == View.VISIBLE }
        // The paying side's client deducts the first minute, as A's app does on B's first frame.
        val flag = JSONObject(inv.content).getJSONObject("data").getString("flag")
        post("luckylive/chattingDeduction", "sender=${a.uid}&receiver=${b.uid}&flag=$flag&new=1")
        assertEquals(20L, b.coins)
        // Keeps the call going for over a second, so the record shows a time starting "00:00:0".
        idle(1200)
        // A leaving the channel ends the call on B's side, which opens LiverEndActivity.
        peerA.rtc!!.leaveChannel()
        val end = follow(LiverEndActivity::class.java)
        waitUntil("call record") { end.findViewById<View>(R.id.tvCoins).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.called_earn, "20"), end.findViewById<TextView>(R.id.tvCoins).text)
        assertTrue(end.findViewById<TextView>(R.id.tvTime).text.startsWith("00:00:0"))
    }

    @Test
    fun giftInTheCallMovesCoinsToTheAnchor() {
        val (screen, _) = connectedCall()
        // The gift costs 10 coins: A drops from 80 to 70 and B rises from 20 to 30.
        screen.findViewById<View>(R.id.ivGift).performClick()
        waitUntil("gift panel") { screen.dialog(GiftDialogFragment::class.java) != null }
        val dialog = screen.dialog(GiftDialogFragment::class.java)!!
        // The gift list has loaded once a gift name view exists.
        waitUntil("gift list") { dialog.view?.findViewById<View>(R.id.tvGiftName) != null }
        dialog.view!!.findViewById<View>(R.id.rootGiftView).performClick()
        dialog.view!!.findViewById<View>(R.id.btnSendGift).performClick()
        waitUntil("gift paid") { a.coins == 70L }
        assertEquals(30L, b.coins)
    }

    @Test
    fun callerHangsUpAndSeesTheCallsLength() {
        val (screen, peerB) = connectedCall()
        // Read while the call is on, so the call can be looked up on the server afterwards.
        val flag = PeiLiaoRoomManager.sessionInfo.flagId
        idle(1500)
        // Closing asks for confirmation in a CommonTipDialog.
        screen.findViewById<View>(R.id.btn_Close).performClick()
        idle(100)
        screen.dialog(com.galmeto.base.dialog.CommonTipDialog::class.java)!!.requireView()
            .findViewById<View>(R.id.btnConfirm).performClick()
        val end = follow(ViewerCallEndActivity::class.java)
        assertTrue(end.findViewById<TextView>(R.id.tvTime).text.contains("00:0"))
        waitUntil("B sees A leave") { peerB.offline.contains(a.uid) }
        // A nonzero end time shows the server closed the call; it recorded the 20 coins charged.
        waitUntil("call ended on the server") { server.backend.peiliao.call(flag).end != 0L }
        assertEquals(20L, server.backend.peiliao.call(flag).chatCoins)
    }

    @Test
    fun refusalEndsTheCallersCallAndTheNextCallOpensOneEndScreen() {
        signIn(a, 100)
        val peerB = Peer(b.uid)
        idle(300)
        val screen = callFromApp()
        waitUntil("invitation at B") { peerB.received.isNotEmpty() }
        val inv = peerB.received[0]
        // B refuses with code 1003; A's screen closes with the refusal toast and no charge.
        inv.response = "{\"code\":1003}"
        peerB.client.rtmCallManager.refuseRemoteInvitation(inv, null)
        waitUntil("screen closed") { screen.isFinishing }
        assertEquals(app.getString(R.string.call_refused), ShadowToast.getTextOfLatestToast())
        assertEquals(100L, a.coins)
        // The closed screen, once gone, opens no end screen when the next call ends.
        screens.last().pause().stop().destroy()
        acceptedCall(peerB)
        // B leaving ends the second call from B's side.
        peerB.rtc!!.leaveChannel()
        waitUntil("end screen") { shadowOf(app).peekNextStartedActivity() != null }
        idle(500)
        // Drains every started intent; exactly one end screen must have opened.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(listOf(ViewerCallEndActivity::class.java.name), started)
    }

    @Test
    fun callerWithoutCoinsGetsTheNoCoinDialogAndNoInvitation() {
        // 5 coins is less than the 20 a first minute costs.
        signIn(a, 5)
        val peerB = Peer(b.uid)
        idle(300)
        val screen = callFromApp()
        waitUntil("no-coin dialog") { screen.dialog(PeiLiaoNoCoinDialog::class.java) != null }
        idle(1000)
        assertTrue(peerB.received.isEmpty())
        assertNull(screen.dialog(GiftDialogFragment::class.java))
    }

    @Test
    fun volumeKeysReachTheSystemDuringTheCallWhileBackIsHeld() {
        val (screen, _) = connectedCall()
        // false means the screen does not consume volume up.
        assertFalse("volume up is left to the system", screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        // Back is consumed during the call and does not finish the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(screen.isFinishing)
    }

    /** The user answers the permission dialog the screen opened last, for the microphone. */
    private fun VideoChatActivity.answerMicrophone(result: Int) {
        // The permission dialog shows as an activity started for a result; only RECORD_AUDIO may
        // be requested.
        val dialog = shadowOf(this).nextStartedActivityForResult
        assertEquals("the microphone is asked for", listOf(Manifest.permission.RECORD_AUDIO),
            dialog?.intent?.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.toList())
        // Delivers the user's answer as the permission activity's result.
        shadowOf(this).receiveResult(dialog.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.RECORD_AUDIO))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
        idle(100)
    }

    @Test
    fun callerWhoDeniesTheMicrophoneOnceIsAskedAgainAndTheCallGoesOut() {
        signIn(a, 100)
        val peerB = Peer(b.uid)
        idle(300)
        // The microphone starts out denied, so opening the call asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = callFromApp()
        // The user denies the microphone without "never ask again"; the granted camera shows no rationale.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        screen.answerMicrophone(PackageManager.PERMISSION_DENIED)
        // Granted before the second answer, so the screen's own permission check then passes.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screen.answerMicrophone(PackageManager.PERMISSION_GRANTED)
        waitUntil("invitation at B") { peerB.received.isNotEmpty() }
    }
}
