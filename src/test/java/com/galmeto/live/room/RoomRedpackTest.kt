/*
 * Drives a red packet through a real room flow against the backend held by the rule: one member
 * sends it, then another opens it. The sender signs in and fills the send dialog, whose callback
 * hands back the packet model. That model is then queued on a RedpackView shown to a second
 * signed-in member. The test then checks four things: the coins on the dialog that opens, the
 * server's record of the packet, both accounts' balances, and the single chat message the view
 * reports. Each step waits on the main looper before checking, because requests answer
 * asynchronously.
 */
package com.galmeto.live.room

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Accounts
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.redpack.RedpackView
import com.galmeto.module.redenvelopes.RedpackRoomSendDialog
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A member sends a red packet in the room; another member opens it and gets a share of it from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomRedpackTest {
    /**
     * A fresh backend for this test, whose accounts and gift records are read directly to check
     * what the app sent.
     */
    @get:Rule
    val server = BackendRule()

    /**
     * Makes [u] the app's current user by storing its uid, token and coin balance, so requests
     * made after this go out as that user; it must be called again to switch users.
     */
    private fun signIn(u: Accounts.User) {
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = u.uid; token = u.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = u.uid.toString(); coin = u.coins.toString() })
    }

    /**
     * Polls [what] for up to 10 seconds, sleeping 5 ms and running the main looper's pending work
     * each round; it does not fail on timeout, so the assertions after each call are what catch a
     * condition that never held.
     */
    private fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun redPacketSentInTheRoomIsOpenedForAShare() {
        val app: Application = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        // App cache, environment config and router are set up before any dialog or view is built.
        PRouter.init(app, false)
        val accounts = server.backend.accounts
        val anchor = accounts.register("100", "pw", "anchor")
        // 3000 coins cover the 1000-coin packet, so the balance checked below is 3000 - 1000 =
        // 2000.
        val sender = accounts.register("200", "pw", "sender").apply { coins = 3000 }
        val member = accounts.register("300", "pw", "member")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        signIn(sender)
        var sent: RedpacketModel? = null
        val send = RedpackRoomSendDialog.newInstance(anchor.uid.toString(), "anchor") { _: DialogFragment, model: RedpacketModel -> sent = model }
        send.show(activity.supportFragmentManager, "send")
        // Lets the dialog's show transaction run so its view exists before fields are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val count = send.requireView().findViewById<EditText>(R.id.redpackCountEt)
        val amount = send.requireView().findViewById<EditText>(R.id.redpackAmountEt)
        HomeScreens.assertOnScreen(count)
        count.setText("5")
        HomeScreens.assertOnScreen(amount)
        amount.setText("1000")
        HomeScreens.tap(send.requireView().findViewById(R.id.sendBtn))
        // The send callback fires only once the server accepted the packet, so the balance check
        // waits for it.
        waitFor { sent != null }
        assertEquals(2000L, sender.coins)

        // Switches to the member, so that the open request goes out as someone other than the
        // sender.
        signIn(member)
        val room = RedpackView(activity)
        val messages = mutableListOf<String>()
        room.setMessageCallback { _, text -> messages += text }
        activity.setContentView(room)
        room.showOrQueue(sent)
        var open: View? = null
        // The open button appears only after the queued packet's view is laid out and visible, so
        // both visibility and isShown are checked.
        waitFor {
            open = room.findViewById(R.id.openBtn)
            open?.visibility == View.VISIBLE && open!!.isShown
        }
        HomeScreens.tap(open!!)
        // The opening posts one chat message through the callback; its arrival marks the share as
        // received.
        waitFor { messages.isNotEmpty() }
        // The share shows in the dialog that opens, which its button closes.
        val result = activity.supportFragmentManager.findFragmentByTag("getRoomOpenDialog") as DialogFragment
        assertEquals(member.coins.toString(), result.requireView().findViewById<TextView>(R.id.moneyTv).text.toString())
        HomeScreens.assertOnScreen(result.requireView().findViewById(R.id.moneyTv))
        HomeScreens.tap(result.requireView().findViewById(R.id.confirmBtn))
        waitFor { !result.isAdded }
        assertTrue(!result.isAdded)

        val packet = server.backend.gifts.redpack(sent!!.flag)
        // Five shares of 1000 coins: this range leaves at least one coin for each of the other
        // four shares.
        assertTrue(member.coins in 1..996)
        assertEquals(member.coins, packet.opened[member.uid])
        // What the packet has left equals the 1000 sent minus the member's share; for example, a
        // 37-coin share leaves 963.
        assertEquals(1000 - member.coins, packet.left)
        // The message is the formatted open text with the member's share, followed by the sender's
        // name in quotes.
        assertEquals(activity.getString(R.string.str_open_packet, member.coins.toString()) + "\"sender\"", messages.single())
    }
}
