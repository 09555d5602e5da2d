/*
 * Exercises room management from an anchor's me page. myRooms registers and signs in a user, adds
 * the uid to the backend's anchors, and logs in again so the login answer carries the new type. It
 * then loads the user info, taps the room management entry on the me page, and waits for the
 * single own room. One test blacklists two users through live/groupmanage and removes one from the
 * blacklist screen. The other adds a manager by uid and confirms it through live/mymanagergroup.
 */
package com.galmeto.moudule.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import com.galmeto.moudule.user.manage.ManageBlacklistActivity
import com.galmeto.moudule.user.manage.ManageManagerActivity
import com.galmeto.moudule.user.manage.RoomManagerActivity
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An anchor's me page shows the room management (the login answer names the user type); there a managed room's
 * blacklist lists the users blacklisted in that room, and a removal takes its row away; the owner sets managers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class ManageBlacklistTest {

    /** Signs in an anchor and opens the me page's room management with the anchor's own room listed. */
    private fun myRooms(phone: String): Pair<Accounts.User, RoomManagerActivity> {
        val anchor = UserCentre.signIn(phone)
        // Anchor status is added after signIn, so a second login is needed for the stored login
        // model to reflect it; the password matches signIn's default.
        UserCentre.backend.users.anchors.add(anchor.uid)
        UserCentre.login(phone, "secret1")
        UserCentre.loadUserInfo(anchor)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val me = MeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, me).commitNow()
        // Asserts the entry is shown before tapping it, since performClick would still fire on a
        // hidden view.
        assertTrue(me.requireView().findViewById<View>(R.id.clRoomManager).isShown)
        me.requireView().findViewById<View>(R.id.clRoomManager).performClick()
        // The me page starts room management from its host activity, so the intent is read from
        // the host's shadow.
        val rooms = Robolectric.buildActivity(RoomManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        UserCentre.until("my room") { rooms.findViewById<RecyclerView>(R.id.recycler_view).rows().size == 1 }
        return anchor to rooms
    }

    private fun RecyclerView.names() = rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun listsTheUserBlacklistedInTheRoom() {
        val (anchor, rooms) = myRooms("13800001201")
        val troll = UserCentre.backend.accounts.register("13800001202", "pw", "Troll")
        val spammer = UserCentre.backend.accounts.register("13800001205", "pw", "Spammer")
        // Blacklists both users on the server as the anchor before the screen opens, so the screen
        // has two rows to load.
        for (u in listOf(troll, spammer)) UserCentre.post("live/groupmanage", "uid" to anchor.uid, "token" to anchor.token,
                "adminUid" to anchor.uid, "command" to "blacklist", "type" to "add", "dellUid" to u.uid)
        rooms.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.tvBlacklistManage).performClick()

        val screen = Robolectric.buildActivity(ManageBlacklistActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // The names are sorted because the test does not check the server's row order.
        UserCentre.until("blacklisted users listed") { list.names().sorted() == listOf("Spammer", "Troll") }
        // Finds the Troll row by name, so the removal does not depend on row order.
        list.rows()[list.names().indexOf("Troll")].findViewById<View>(R.id.tvUnBlack).performClick()
        // Only Spammer remains, which shows that the tapped row left and the other row stayed.
        UserCentre.until("row removed") { list.names() == listOf("Spammer") }
    }

    @Test
    fun theOwnerMakesAUserAManagerOfTheRoom() {
        val (anchor, rooms) = myRooms("13800001203")
        val helper = UserCentre.backend.accounts.register("13800001204", "pw", "Helper")
        rooms.findViewById<RecyclerView>(R.id.recycler_view).rows()[0].findViewById<View>(R.id.tvSetManager).performClick()

        val screen = Robolectric.buildActivity(ManageManagerActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        // The empty list says so (暂无数据) until a manager is added.
        val empty = screen.findViewById<TextView>(R.id.emptyView)
        UserCentre.until("empty hint") { empty.isShown }
        HomeScreens.assertOnScreen(empty)
        // The manager is added by typing the helper's numeric uid into the search field.
        screen.findViewById<EditText>(R.id.etSearchUid).setText(helper.uid.toString())
        screen.findViewById<View>(R.id.tvAddManager).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        UserCentre.until("new manager listed") { list.names() == listOf("Helper") }
        // The empty hint must hide once the list has a row.
        assertFalse(empty.isShown)
        // The helper's manager groups on the server must include the anchor, matched as a quoted
        // uid in the raw JSON answer.
        assertTrue(UserCentre.post("live/mymanagergroup", "uid" to helper.uid).contains("\"uid\":\"${anchor.uid}\""))
    }
}
