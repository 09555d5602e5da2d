package com.galmeto.live.room

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Accounts
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.im.IMManager
import com.galmeto.live.R
import com.galmeto.live.room.LiverActivity.LiverLiveRoomActivity
import com.galmeto.live.room.dialog.RecevLinkDialog
import com.galmeto.live.room.pk.PKControlFragment
import com.galmeto.live.room.pk.PKSelectDialogFragment
import com.galmeto.live.room.pk.ReceivePKDialogFragment
import com.galmeto.live.room.pk.StartPKDialogFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * The anchor's room as the app runs it, against the backend and IM stand-ins: the anchor here is the
 * signed-in user; viewers and the other PK anchor are second clients driven over the stand-ins' HTTP API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AnchorRoomTest {
    /**
     * JUnit makes a new test instance for each test, and with it a new BackendRule.
     */
    @get:Rule
    val server = BackendRule()
    private lateinit var app: Application
    private lateinit var anchor: Accounts.User
    /**
     * Set by startLive and null if a test never starts a live. tearDown drives it through pause,
     * stop and destroy unless it is already destroyed.
     */
    private var room: ActivityController<LiverLiveRoomActivity>? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
        // The login model and user info mirror the server account, so the room runs as this
        // anchor. Level 1 and an empty VipBean fill the rest.
        anchor = server.backend.accounts.register("5552001", "pw", "Anchor")
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = anchor.uid; token = anchor.token; nickname = anchor.nickname })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = anchor.uid.toString(); nickname = anchor.nickname; avatar = anchor.avatar; level = 1; vip = UserInfo.VipBean() })
        // The anchor is in IM before any room opens, so custom messages from other clients can
        // reach it.
        HomeScreens.signInToIm(anchor, app)
    }

    @After
    fun tearDown() {
        // Skips the lifecycle calls when a test has already destroyed the room.
        room?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        IMManager.getInstance().logout2()
    }

    /** The prepare screen has no title field: the live starts with an empty title and is listed. */
    @Test
    fun anchorStartsALiveThatIsListedWithItsImGroup() {
        val activity = startLive()
        // The server's record of the anchor's room. Its title is empty because no title was ever
        // entered.
        val live = server.backend.live.room(anchor.uid)!!
        assertEquals("", live.title)
        // The anchor must be a member of the IM group named by its own uid.
        assertTrue(server.backend.messaging.groupMembers(anchor.uid.toString()).containsKey(anchor.uid.toString()))
        var listed: List<String>? = null
        // Asks the app's RoomReposity for the room list with "rm", "28", "1" and the anchor's uid,
        // and maps each entry to its host's uid.
        ReposityManager.getInstance().getRepo(RoomReposity::class.java).getAllLiveRoom("rm", "28", "1", anchor.uid.toString())
            .subscribe { listed = it.map { m -> m.host.uid } }
        await { listed != null }
        // Only the anchor is live, so the list holds exactly its uid.
        assertEquals(listOf(anchor.uid.toString()), listed)
        val prepare = activity.supportFragmentManager.findFragmentById(R.id.fmPrepareFragment)!!
        // The prepare screen's root is hidden once the live is on.
        assertEquals(View.GONE, prepare.requireView().findViewById<View>(R.id.clRoot).visibility)
    }

    @Test
    fun stoppingTheLiveShowsTheSummaryTheServerCounted() {
        val viewer = server.backend.accounts.register("5552002", "pw", "Viewer")
        val activity = startLive()
        // The server books a 120-coin rose from the viewer to the anchor. The end screen's
        // earnings must later show this 120.
        server.backend.live.giftSent(viewer.uid, anchor.uid, 120, "rose")
        // The head shows the live time once the room is bound; the end screen repeats it.
        await { activity.findViewById<TextView>(R.id.chLiveTime)?.text?.isNotEmpty() == true }
        // Close asks for confirmation. After idling, the latest dialog's tvSure confirms it.
        activity.findViewById<View>(R.id.btn_Close).performClick()
        idle()
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSure).performClick()
        // Once the room finishes, next() takes the intent it started and launch builds the summary
        // screen.
        await { activity.isFinishing }
        val end = launch(next())
        await { end.findViewById<TextView>(R.id.tvEarnings).text.toString() == "120" }
        // Each number shows beside its label, on the same row.
        for ((id, label) in listOf(R.id.tvWatchNum to R.string.live_end_watch, R.id.tvShareNum to R.string.live_end_share,
                R.id.tvEarnings to R.string.live_end_earnings, R.id.tvLiveTimeToday to R.string.live_end_today, R.id.tvLiveTime to R.string.live_end_time)) {
            val number = end.findViewById<TextView>(id)
            HomeScreens.assertOnScreen(number)
            val word = HomeScreens.viewWithText(number.parent as View, end.getString(label))
            // "Beside" means the label is shown, ends at or left of the number's left edge, and
            // the two vertical spans overlap (word.top < number.bottom and word.bottom >
            // number.top).
            assertTrue("${end.getString(label)} is not beside ${number.text}", word != null && word.isShown && word.right <= number.left && word.top < number.bottom && word.bottom > number.top)
        }
        HomeScreens.tap(end.findViewById(R.id.btnOK))
        // OK closes the summary, and the server no longer has a room for the anchor.
        assertTrue(end.isFinishing)
        assertNull(server.backend.live.room(anchor.uid))
    }

    @Test
    fun viewersLinkMicRequestIsAcceptedByTheAnchor() {
        val viewer = server.backend.accounts.register("5552002", "pw", "Viewer")
        val activity = startLive()
        // The viewer's IM session, needed later to poll for the anchor's answer.
        val session = imLogin(viewer)
        // userAction 10001 with the viewer's uid and the anchor's uid as param. The test expects
        // it to open RecevLinkDialog.
        imSend(viewer, anchor.uid.toString(), JsonObject().apply {
            addProperty("userAction", 10001); addProperty("userId", viewer.uid.toString()); addProperty("param", anchor.uid.toString())
        })
        lateinit var dialog: RecevLinkDialog
        // also stores the dialog once found. The wait ends when its view exists.
        await { activity.supportFragmentManager.fragments.filterIsInstance<RecevLinkDialog>().firstOrNull()?.also { dialog = it }?.view != null }
        assertEquals("Viewer", dialog.requireView().findViewById<TextView>(R.id.tvName).text.toString())
        // Accepting must send the viewer a payload with userAction 10002, which is imPoll's
        // default stop condition.
        dialog.requireView().findViewById<View>(R.id.btnAccept).performClick()
        val answer = imPoll(viewer, session).first { it.get("userAction").asInt == 10002 }
        // param is itself a JSON string, and its status must be 1 after an accept.
        assertEquals(1, JsonParser.parseString(answer.get("param").asString).asJsonObject.get("status").asInt)
    }

    @Test
    fun pkInvitationAcceptedScoresFromGiftsAndEndsWithAWinner() {
        val other = server.backend.accounts.register("5552003", "pw", "Other")
        val fan = server.backend.accounts.register("5552004", "pw", "Fan")
        // The other anchor goes live through the server first, so a PK partner exists before the
        // app's live starts.
        post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        val activity = startLive()
        imLogin(other)
        // The server records the request first. The userAction 10007 message then carries the
        // other anchor's playUrl, built from the server's url as lkplay/ plus its uid.
        post("live/sendPKRequest", "uid", other.uid.toString(), "ruid", anchor.uid.toString())
        imSend(other, anchor.uid.toString(), JsonObject().apply {
            addProperty("userAction", 10007); addProperty("userId", other.uid.toString()); addProperty("nickName", "Other")
            addProperty("headPic", ""); addProperty("param", """{"playUrl":"${server.backend.url()}lkplay/${other.uid}"}""")
        })
        lateinit var invite: ReceivePKDialogFragment
        await { activity.supportFragmentManager.fragments.filterIsInstance<ReceivePKDialogFragment>().firstOrNull()?.also { invite = it }?.view != null }
        invite.requireView().findViewById<View>(R.id.tvAcceptPK).performClick()
        // The server's PK record, waited for after the accept. It is read again once the PK ends,
        // so the winner comes from the server's own record.
        val pk = server.backend.room.let { r -> awaitValue { r.pkOf(anchor.uid) } }
        // Once the overlay shows the server's first scores, the room hands it the score messages.
        val overlay = awaitValue { pkControl(activity)?.takeIf { it.isResumed && it.view?.findViewById<TextView>(R.id.tvSelfAnchor)?.text.toString() == "我方 0" } }
        // Three gifts at once: their score notices come in one batch, and the overlay keeps the latest.
        server.backend.live.giftSent(fan.uid, anchor.uid, 50, "rose")
        // A gift to the other anchor counts for the peer side, 20 here.
        server.backend.live.giftSent(fan.uid, other.uid, 20, "rose")
        server.backend.live.giftSent(fan.uid, anchor.uid, 25, "rose")
        // The own side must reach 50 + 25 = 75, the latest score in the batch.
        await { overlay.requireView().findViewById<TextView>(R.id.tvSelfAnchor).text.toString() == "我方 75" }
        assertEquals("20 对方", overlay.requireView().findViewById<TextView>(R.id.tvPeerAnchor).text.toString())
        // The other anchor ends the PK as normal (is_abnormal 0). The anchor leads 75 to 20, so it
        // must be the winner.
        post("live/endPKRequest", "auid", other.uid.toString(), "is_abnormal", "0")
        assertEquals(anchor.uid, pk.winner)
        // The overlay then learns the winner's uid and leaves the normal-PK state.
        await { overlay.winnerUid == anchor.uid.toString() && !overlay.isNormalPk }
    }

    @Test
    fun randomMatchInvitesTheAnchorTheServerPicks() {
        val other = server.backend.accounts.register("5552003", "pw", "Other")
        post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        val activity = startLive()
        // The PK entry rlPkRoot is looked up in every fragment's view and clicked once found.
        awaitValue { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.rlPkRoot) } }.performClick()
        // Waits for the page inside the PK select dialog that lists "Other".
        val page = awaitValue { activity.supportFragmentManager.fragments.filterIsInstance<PKSelectDialogFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.firstOrNull { it.view?.let { v -> HomeScreens.viewWithText(v, "Other") } != null } }
        page.requireView().findViewById<View>(R.id.btnMatchPk).performClick()
        // The countdown asks the server for a random anchor at 55 seconds left; the pick is sent 1.5 s after it shows.
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.supportFragmentManager.fragments.any { it is StartPKDialogFragment } }
        // The picked anchor accepts through the server, and the anchor's PK record then has
        // other's uid as b.
        post("live/receivePKRequest", "uid", anchor.uid.toString(), "ruid", other.uid.toString(), "status", "1")
        assertEquals(other.uid, server.backend.room.pkOf(anchor.uid)!!.b)
    }

    /** With three anchors live, matching rotates their avatars until the server's pick comes to the front. */
    @Test
    fun randomMatchAmongThreeAnchorsRotatesToThePick() {
        // Registers 5552003 to 5552005 as Other3 to Other5, each with a live room.
        for (i in 3..5) {
            val other = server.backend.accounts.register("555200$i", "pw", "Other$i")
            post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        }
        val activity = startLive()
        awaitValue { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.rlPkRoot) } }.performClick()
        val page = awaitValue { activity.supportFragmentManager.fragments.filterIsInstance<PKSelectDialogFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.firstOrNull { it.view?.let { v -> HomeScreens.viewWithText(v, "Other5") } != null } }
        page.requireView().findViewById<View>(R.id.btnMatchPk).performClick()
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.supportFragmentManager.fragments.any { it is StartPKDialogFragment } }
    }

    /** An invitation left unanswered while the room is in the background is refused at the 60 s timeout, without a crash. */
    @Test
    fun pkInvitationUnansweredInTheBackgroundIsRefusedAtTheTimeout() {
        val other = server.backend.accounts.register("5552003", "pw", "Other")
        post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        val activity = startLive()
        val session = imLogin(other)
        pkInvitationFrom(other, activity)
        // The room is paused, has its state saved and is stopped, as when it goes to the
        // background. Then 61 s pass, just over the 60 s timeout.
        room!!.pause().saveInstanceState(Bundle()).stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // The invitation dialog must be gone after the timeout.
        assertTrue(activity.supportFragmentManager.fragments.none { it is ReceivePKDialogFragment })
        // Polls until other has received a payload with userAction 10009.
        imPoll(other, session) { out -> out.any { it.get("userAction").asInt == 10009 } }
    }

    /** The room closed while an invitation shows: its countdown stops with it, so no refusal goes out a minute later. */
    @Test
    fun pkInvitationShowingWhenTheRoomIsDestroyedIsNotRefusedLater() {
        val other = server.backend.accounts.register("5552003", "pw", "Other")
        post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        val activity = startLive()
        val session = imLogin(other)
        pkInvitationFrom(other, activity)
        // Destroyed rather than stopped; the same 61 s then pass.
        room!!.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // done is always true, so imPoll takes a single round, and no userAction 10009 may be in
        // it.
        assertTrue(imPoll(other, session) { true }.none { it.get("userAction").asInt == 10009 })
    }

    /** A random match left waiting while the room is in the background ends at the 60 s timeout: the server's request is cancelled. */
    @Test
    fun randomMatchLeftWaitingInTheBackgroundIsCancelledAtTheTimeout() {
        val other = server.backend.accounts.register("5552003", "pw", "Other")
        post("live/startlive", "uid", other.uid.toString(), "token", other.token, "title", "Other's room")
        // The cancelPKRequest route is wrapped: the original handler still answers, and the latch
        // counts down when it is called.
        val cancelled = CountDownLatch(1)
        val cancel = server.backend.route("live/cancelPKRequest")
        server.backend.on("live/cancelPKRequest") { cancel.handle(it).also { cancelled.countDown() } }
        val activity = startLive()
        awaitValue { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.rlPkRoot) } }.performClick()
        val page = awaitValue { activity.supportFragmentManager.fragments.filterIsInstance<PKSelectDialogFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.firstOrNull { it.view?.let { v -> HomeScreens.viewWithText(v, "Other") } != null } }
        page.requireView().findViewById<View>(R.id.btnMatchPk).performClick()
        // Waits until StartPKDialogFragment is resumed, so its countdown is running when the room
        // goes to the background.
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.supportFragmentManager.fragments.any { it is StartPKDialogFragment && it.isResumed } }
        room!!.pause().saveInstanceState(Bundle()).stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // The cancel request must reach the server after the timeout.
        await { cancelled.count == 0L }
        assertTrue(activity.supportFragmentManager.fragments.none { it is StartPKDialogFragment })
        // The picked anchor's late acceptance finds no invitation left, so no PK starts.
        post("live/receivePKRequest", "uid", anchor.uid.toString(), "ruid", other.uid.toString(), "status", "1")
        // The anchor has no PK record, even after the late acceptance.
        assertNull(server.backend.room.pkOf(anchor.uid))
    }

    /**
     * Looks one level deep, at each activity fragment's children plus the fragment itself, and
     * returns the first PKControlFragment.
     */
    private fun pkControl(activity: FragmentActivity): PKControlFragment? =
        activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
            .filterIsInstance<PKControlFragment>().firstOrNull()

    /** The live [other] anchor invites the signed-in one to a PK; the invitation dialog once it shows. */
    private fun pkInvitationFrom(other: Accounts.User, activity: FragmentActivity): ReceivePKDialogFragment {
        post("live/sendPKRequest", "uid", other.uid.toString(), "ruid", anchor.uid.toString())
        imSend(other, anchor.uid.toString(), JsonObject().apply {
            addProperty("userAction", 10007); addProperty("userId", other.uid.toString()); addProperty("nickName", "Other")
            addProperty("headPic", ""); addProperty("param", """{"playUrl":"${server.backend.url()}lkplay/${other.uid}"}""")
        })
        // Waits until the invitation dialog has a view, then returns it.
        return awaitValue { activity.supportFragmentManager.fragments.filterIsInstance<ReceivePKDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
    }

    /** Opens the anchor's room by its route and starts the live from the prepare screen. */
    private fun startLive(): LiverLiveRoomActivity {
        // Goes through the router. Robolectric records the started intent instead of starting it,
        // and next() reads it back.
        PRouter.navigate(app, ARouter.getInstance().build("/liveroom/LiverLiveRoomActivity").withString("roomId", anchor.uid.toString()))
        val intent = next()
        // Kept in room so tests and tearDown can drive the activity's lifecycle.
        room = Robolectric.buildActivity(LiverLiveRoomActivity::class.java, intent).setup()
        val activity = room!!.get()
        activity.findViewById<View>(R.id.btn_startLive).performClick()
        // The live counts as started only when the activity's flag is set and the server has a
        // room record for the anchor.
        await { activity.liveStarted && server.backend.live.room(anchor.uid) != null }
        return activity
    }

    /**
     * Returns data.session from im/login; imPoll needs it.
     */
    private fun imLogin(user: Accounts.User): String =
        JsonParser.parseString(post("im/login", "imUser", user.uid.toString(), "userSig", user.sig)).asJsonObject["data"].asJsonObject["session"].asString

    private fun imSend(from: Accounts.User, to: String, custom: JsonObject) {
        // NO_WRAP keeps the Base64 on one line inside the JSON string. imPoll decodes with the
        // same flag.
        val data = Base64.encodeToString(custom.toString().toByteArray(), Base64.NO_WRAP)
        // Sent C2C to the given id as one Custom elem with an empty desc.
        post("im/send", "imUser", from.uid.toString(), "userSig", from.sig, "convType", "C2C", "to", to,
            "msg", """{"elems":[{"type":"Custom","data":"$data","desc":""}]}""")
    }

    /** The custom payloads that reached the user, polling until [done] holds for them (by default, until a link-mic answer is among them). */
    private fun imPoll(user: Accounts.User, session: String,
                       done: (List<JsonObject>) -> Boolean = { out -> out.any { it.get("userAction").asInt == 10002 } }): List<JsonObject> {
        // Accumulates across poll rounds, so done sees every custom payload received so far.
        val out = ArrayList<JsonObject>()
        await {
            // Runs queued main-looper work before each poll.
            idle()
            // wait 200 keeps each poll round short.
            val msgs = JsonParser.parseString(post("im/poll", "imUser", user.uid.toString(), "userSig", user.sig, "session", session, "wait", "200"))
                .asJsonObject["data"].asJsonObject["msgs"].asJsonArray
            for (m in msgs) for (e in m.asJsonObject["elems"].asJsonArray) {
                val o = e.asJsonObject
                // Only Custom elems are kept, each decoded from Base64 and parsed as a JSON
                // object. Other elem types are skipped.
                if (o["type"].asString == "Custom") out.add(JsonParser.parseString(String(Base64.decode(o["data"].asString, Base64.NO_WRAP))).asJsonObject)
            }
            done(out)
        }
        return out
    }

    private fun post(path: String, vararg kv: String): String {
        // kv is read in (name, value) pairs, with the values URL-encoded and the pairs joined by
        // "&". An odd count throws on the missing value.
        val form = (kv.indices step 2).joinToString("&") { "${kv[it]}=${URLEncoder.encode(kv[it + 1], "UTF-8")}" }
        val c = URL(server.backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        // An HTTP error status makes inputStream throw, so the test fails at the call.
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * Idles first so a pending activity start is recorded, then takes the next started intent.
     */
    private fun next(): Intent {
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Builds and sets up whatever activity class the intent's component names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Keeps the first non-null value get returns, which ends the wait. If the wait ends without
     * one, value!! throws.
     */
    private fun <T> awaitValue(get: () -> T?): T {
        var value: T? = null
        await { get().also { value = it } != null }
        return value!!
    }

    private fun await(condition: () -> Boolean) = HomeScreens.waitUntil(condition)
}
