/*
 * Drives a guild group red envelope from send to detail page against the backend of BackendRule,
 * under Robolectric. The first test sets up an owner, four members and a guild with its chat
 * group. The owner sends 3000 coins in three shares, and three members, signed in one after
 * another, each open a share through RedEnvelopesOpenDialog. A fourth member then finds none left
 * and follows the link to the detail screen. The second test opens the send screen through the
 * router and checks the amount field against a 2000-coin balance. Both tests rely on setUp running
 * first and on signIn to switch the current user.
 */
package com.galmeto.module.redenvelopes

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.GuildEndpoints
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.EnvelopesConfig
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMMessageExt
import com.talbevia.live.activity.main.homepage.HomeScreens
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A guild group red envelope: sent, opened by the members until none is left, and its detail page; the send screen
 * keeps the amount within the balance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RedEnvelopesTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own BackendRule instance
     * and reaches accounts, guilds and messaging through server.backend.
     */
    @get:Rule
    val server = BackendRule()
    private lateinit var app: Application

    /**
     * Runs before each test and hands the same application to AppCache, EnvironmentConfig and
     * PRouter, so they are ready before any view model, dialog or route is built.
     */
    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
    }

    @Test
    fun sharesAreOpenedUntilNoneIsLeftAndTheDetailAddsUpToTheAmount() {
        val accounts = server.backend.accounts
        val owner = accounts.register("5550001", "pw", "Owner")
        // Four members with numbers 5550002 to 5550005: the first three take shares and the fourth
        // arrives after they are gone.
        val members = (2..5).map { accounts.register("555000$it", "pw", "Member$it") }
        // The guild reuses the owner's uid as its id and gets a chat group created on the
        // messaging backend under the guild's name.
        val guild = GuildEndpoints.Guild().apply {
            id = owner.uid
            name = "Falcons"
            groupId = server.backend.messaging.adminCreateGroup(owner.uid.toString(), name)
        }
        // Put straight into the backend's guild map, so the server knows the guild without any
        // client call.
        server.backend.guilds.guilds[guild.id] = guild
        members.forEach {
            // Each member enters the guild map with the value false and joins the chat group with
            // the role Member.
            guild.members[it.uid] = false
            server.backend.messaging.adminSetMember(guild.groupId, it.uid.toString(), "Member")
        }
        // Set before signIn so that the local user info also shows the 5000 coins.
        owner.coins = 5000

        signIn(owner)
        val send = RedEnvelopesViewModel(app, null)
        // Asks for 3000 coins split into 3 shares with a greeting, all passed as strings the way a
        // form would give them.
        send.sendGroupRedEnvelope(guild.groupId, "3000", "3", "Good luck")
        // The send completes later, so the test waits until the LiveData holds the created
        // envelope.
        await { send.sendLiveData.value != null }
        val info: RedEnvelopesInfo = send.sendLiveData.value!!
        // 5000 - 3000 = 2000: the whole amount leaves the owner's balance at send time, before any
        // share is opened.
        assertEquals(2000L, owner.coins)

        // One bare activity hosts every dialog, and one TIMMessage is shared by all of them, so
        // its custom int carries the envelope status from one dialog to the next.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val message = TIMMessage()
        var dialog: RedEnvelopesOpenDialog? = null
        // Each dialog checks the envelope as it shows; the member opens it once that check is answered.
        val check = server.backend.route("q103/checkRedPackStatus")
        val checks = java.util.concurrent.atomic.AtomicInteger()
        server.backend.on("q103/checkRedPackStatus") { r -> check.handle(r).also { checks.incrementAndGet() } }
        for (member in members.take(3)) {
            signIn(member)
            // The count is taken before the dialog shows, so the wait below only passes on this
            // dialog's own check.
            val checked = checks.get()
            dialog = RedEnvelopesOpenDialog(host, message, info, null).also { it.show() }
            await { checks.get() > checked }
            // A visible result view means the open call came back with a share for this member.
            dialog.findViewById<View>(R.id.openBtn).performClick()
            await { dialog.findViewById<View>(R.id.openResultView).visibility == View.VISIBLE }
            // Dismissed so that the next member gets a new dialog for the same message and
            // envelope.
            dialog.dismiss()
        }
        // Once three of three shares are taken, the message's custom int holds the Opened status.
        assertEquals(RedEnvelopesStatus.Opened.value, TIMMessageExt(message).customInt)

        signIn(members[3])
        val late = RedEnvelopesOpenDialog(host, message, info, null).also { it.show() }
        val why = late.findViewById<TextView>(R.id.resultDesTv)
        // For the fourth member the check finds no share left, so the dialog reveals the reason
        // text and marks the message RevOver.
        await { why.visibility == View.VISIBLE }
        assertEquals("红包已被抢完", why.text.toString())
        assertEquals(RedEnvelopesStatus.RevOver.value, TIMMessageExt(message).customInt)

        late.findViewById<View>(R.id.detailTv).performClick()
        idle()
        // The detail link only records a started intent. The test builds the named activity class
        // from that intent itself.
        val intent: Intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val detail = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val rows = detail.findViewById<RecyclerView>(R.id.recyclerView)
        await { rows.adapter!!.itemCount == 4 } // the header and three shares
        // Positions 1 to 3 skip the header at 0. findViewByPosition needs the rows laid out, which
        // the wait above provides.
        val shares = (1..3).map { rows.layoutManager!!.findViewByPosition(it)!! }
        // The rows list the takers in the same order in which they opened their shares.
        assertEquals(members.take(3).map { it.nickname }, shares.map { it.findViewById<TextView>(R.id.nameTv).text.toString() })
        // The coin suffix is stripped from each amount, and the three amounts must add up to
        // exactly 3000, for example 1200 + 900 + 900.
        assertEquals(3000, shares.sumOf { it.findViewById<TextView>(R.id.coinTv).text.toString().removeSuffix("金币").toInt() })
        // Exactly one of the three rows is flagged as the luckiest share.
        assertEquals(1, shares.count { it.findViewById<View>(R.id.bestLuckyTv).visibility == View.VISIBLE })
        // Each taker's row shows its name, time and amount to the user, the rows one under another below the header.
        shares.forEach { row -> listOf(R.id.nameTv, R.id.timeTv, R.id.coinTv).forEach { HomeScreens.assertOnScreen(row.findViewById(it)) } }
        // On the server, the three takers' balances together equal the 3000 sent.
        assertEquals(members.take(3).map { it.coins }.sum(), 3000L)
    }

    @Test
    fun sendScreenRefusesAnAmountAboveTheBalance() {
        val owner = server.backend.accounts.register("5550001", "pw", "Owner")
        // 2000 is the boundary: 2001 is one coin over and must be refused, while 2000 must be
        // allowed.
        owner.coins = 2000
        signIn(owner)
        // The config the group chat's red envelope action opens the screen with.
        val config = EnvelopesConfig("@TGS#1").apply { showMarkWord = true; defaultMarkWord = "恭喜发财"; isShowBottonLayout = true }
        // Routes to /redenvelopes/send with the config under the key EnvelopesConfig. The intent
        // the router starts is then built by hand below.
        PRouter.navigate(app, ARouter.getInstance().build("/redenvelopes/send").withSerializable("EnvelopesConfig", config))
        idle()
        val intent: Intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val send = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val amount = send.findViewById<EditText>(R.id.editGold)
        val sendButton = send.findViewById<View>(R.id.btnSendRed)
        // The share count is filled first, so only the amount decides whether the button is
        // enabled.
        send.findViewById<EditText>(R.id.editNum).setText("3")
        amount.setText("2001")
        // Running the main looper lets the text change post its toast and its button update before
        // the asserts.
        idle()
        assertEquals("您的金币不足，请先儲值", ShadowToast.getTextOfLatestToast())
        assertFalse(sendButton.isEnabled)

        // The field is cleared first so it holds exactly 2000 and not text appended to 2001.
        amount.text.clear()
        amount.setText("2000")
        idle()
        assertTrue(sendButton.isEnabled)
        // Enabling the button sends nothing: no envelope is stored and the balance is unchanged.
        assertTrue(server.backend.guilds.envelopes.isEmpty())
        assertEquals(2000L, owner.coins)
    }

    /**
     * Stores the account's uid, token, nickname and coin balance in UserInfoManager as the current
     * user. The view model and dialogs act as whoever was signed in last.
     */
    private fun signIn(user: Accounts.User) {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = user.uid; token = user.token; nickname = user.nickname })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = user.uid.toString(); nickname = user.nickname; coin = user.coins.toString() })
    }

    /**
     * Runs the tasks already queued on the main looper once, without waiting for later work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Used wherever a result arrives only after a backend round trip, not on the next looper pass.
     */
    private fun await(condition: () -> Boolean) = HomeScreens.waitUntil(condition)
}
