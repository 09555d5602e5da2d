package com.galmeto.moudule.user

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The me tab, hosted alone: the signed-in user's name and follow and fan counts come from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class MeFragmentTest {

    @Test
    fun showsNameAndCountsFromServer() {
        val me = UserCentre.signIn("13800000101", nickname = "Mia")
        val fan = UserCentre.backend.accounts.register("13800000102", "pw", "Fan")
        val star = UserCentre.backend.accounts.register("13800000103", "pw", "Star")
        UserCentre.backend.users.follow(fan.uid, me.uid)
        UserCentre.backend.users.follow(me.uid, star.uid)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val view = fragment.requireView()
        UserCentre.until("user info") { view.findViewById<TextView>(R.id.tvUserName).text == "Mia" }
        assertEquals("ID:${me.uid}", view.findViewById<TextView>(R.id.tvUserID).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tvFollowNumber).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tvFansNumber).text.toString())
    }
}
