/*
 * Checks that removing a user on the blacklist screen reaches the server. One account signs in and
 * blacklists a second one directly on the backend. BlackListActivity, started from a plain intent,
 * must then list that single row. Clicking the row's remove control must empty both the server's
 * list and the screen.
 */
package com.galmeto.moudule.user

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.moudule.user.setting.BlackListActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The settings' blacklist: removing a user there removes them on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class BlackListTest {

    /**
     * Posts to live/blacklist with the user's uid and token and returns the array at data.list.
     * Each call fetches again, so it reflects the server's current state.
     */
    private fun serverList(me: backend.Accounts.User) = JsonParser.parseString(
            UserCentre.post("live/blacklist", "uid" to me.uid, "token" to me.token)).asJsonObject
            .getAsJsonObject("data").getAsJsonArray("list")

    @Test
    fun removingAUserRemovesThemOnTheServer() {
        val me = UserCentre.signIn("13800000301")
        val other = UserCentre.backend.accounts.register("13800000302", "pw", "Noisy")
        UserCentre.backend.users.blacklist(me.uid, other.uid)

        val screen = Robolectric.buildActivity(BlackListActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), BlackListActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        UserCentre.until("blacklist row") { list.rows().size == 1 }
        list.rows()[0].findViewById<android.view.View>(R.id.tvUnBlack).performClick()

        UserCentre.until("removed on the server") { serverList(me).size() == 0 }
        UserCentre.until("row removed") { list.rows().isEmpty() }
        // A final read after both waits confirms that the server list stays empty.
        assertEquals(0, serverList(me).size())
    }
}
