package com.galmeto.moudule.user

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.moudule.user.manage.ManageBlacklistActivity
import com.galmeto.moudule.user.manage.RoomManagerActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An anchor's me page shows the room management (the login answer names the user type); there a managed room's
 * blacklist lists the users blacklisted in that room, and a removal takes its row away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class ManageBlacklistTest {

    @Test
    fun listsTheUserBlacklistedInTheRoom() {
        val anchor = UserCentre.signIn("13800001201")
        UserCentre.backend.users.anchors.add(anchor.uid)
        UserCentre.login("13800001201", "secret1")
        UserCentre.loadUserInfo(anchor)
        val troll = UserCentre.backend.accounts.register("13800001202", "pw", "Troll")
        val spammer = UserCentre.backend.accounts.register("13800001203", "pw", "Spammer")
        for (u in listOf(troll, spammer)) UserCentre.post("live/groupmanage", "uid" to anchor.uid, "token" to anchor.token,
                "adminUid" to anchor.uid, "command" to "blacklist", "type" to "add", "dellUid" to u.uid)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val me = MeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        assertTrue(me.requireView().findViewById<View>(R.id.clRoomManager).isShown)
        me.requireView().findViewById<View>(R.id.clRoomManager).performClick()
        val rooms = Robolectric.buildActivity(RoomManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val roomList = rooms.findViewById<RecyclerView>(R.id.recycler_view)
        UserCentre.until("my room") { roomList.rows().size == 1 }
        roomList.rows()[0].findViewById<View>(R.id.tvBlacklistManage).performClick()

        val screen = Robolectric.buildActivity(ManageBlacklistActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        fun names() = list.rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() }
        UserCentre.until("blacklisted users listed") { names().sorted() == listOf("Spammer", "Troll") }
        list.rows()[names().indexOf("Troll")].findViewById<View>(R.id.tvUnBlack).performClick()
        UserCentre.until("row removed") { names() == listOf("Spammer") }
    }
}
