/*
 * Tests the me tab, hosted in a bare FragmentActivity by meTab, against data seeded directly on
 * the backend. The count test makes one user follow the signed-in user and the signed-in user
 * follow another, so each count is 1. The logout test follows the settings entry's intent into
 * SettingActivity and checks that logout clears the login, starts the login screen and finishes
 * the settings screen. The fans rank tests seed contributions, open MyFansRankActivity from the me
 * tab's entry, and read its fragment's list or its header total.
 */
package com.galmeto.moudule.user

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.biz.login.LoginActivity
import com.galmeto.moudule.user.fansrank.MyFansRankActivity
import com.galmeto.moudule.user.setting.SettingActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The me tab, hosted alone: the signed-in user's name and follow and fan counts come from the server;
 * its settings entry logs out to the login screen; its fans rank lists the fans the server ranks.
 */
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

        val fragment = meTab()

        val view = fragment.requireView()
        // Waits on the name because the info request answers off the main thread; the ID and the
        // counts below are read without a further wait.
        UserCentre.until("user info") { view.findViewById<TextView>(R.id.tvUserName).text == "Mia" }
        assertEquals("ID:${me.uid}", view.findViewById<TextView>(R.id.tvUserID).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tvFollowNumber).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tvFansNumber).text.toString())
    }

    @Test
    fun logoutFromTheSettingsReturnsToTheLoginScreen() {
        UserCentre.signIn("13800000104")
        val fragment = meTab()
        fragment.requireView().findViewById<View>(R.id.clSetting).performClick()
        val app = RuntimeEnvironment.getApplication()
        val settingIntent = shadowOf(app).nextStartedActivity
        // The intent's target class is checked before the screen is built from that intent.
        assertEquals(SettingActivity::class.java.name, settingIntent.component!!.className)

        val setting = Robolectric.buildActivity(SettingActivity::class.java, settingIntent).setup().get()
        setting.findViewById<View>(R.id.llLoginOut).performClick()
        assertFalse(UserInfoManager.hasLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(setting.isFinishing)
    }

    @Test
    fun fansRankListsTheServersFans() {
        val me = UserCentre.signIn("13800000105")
        val fan = UserCentre.backend.accounts.register("13800000106", "pw", "Generous")
        // One contributor, with an amount of 99, should give exactly one rank row.
        UserCentre.backend.users.contribute(fan.uid, me.uid, 99)
        val rank = fansRank()
        UserCentre.until("the fan in the rank") {
            // Reads the rank list inside the activity's first fragment. Each ?. keeps the
            // condition false rather than throwing while the fragment or its view does not exist
            // yet.
            rank.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.rows()
                ?.map { it.findViewById<TextView>(R.id.tvNickName)?.text.toString() } == listOf("Generous")
        }
    }

    @Test
    fun fansRankHeaderShowsTheSumOfTheFansContributions() {
        val me = UserCentre.signIn("13800000107")
        UserCentre.backend.users.contribute(UserCentre.backend.accounts.register("13800000108", "pw", "Big").uid, me.uid, 800)
        UserCentre.backend.users.contribute(UserCentre.backend.accounts.register("13800000109", "pw", "Small").uid, me.uid, 300)
        val rank = fansRank()
        // 800 + 300 gives the 1100 at the end of the header text, which is found through the
        // window's decor view.
        UserCentre.until("the total") { rank.window.decorView.findViewById<TextView>(R.id.tvTotalZhenzhuNum).text.toString() == "累计贡献：1100" }
    }

    /** Opens the fans rank from the me tab's entry. */
    private fun fansRank(): MyFansRankActivity {
        // Builds a fresh me tab in its own host. Its entry starts the rank screen on the
        // application, and that recorded intent builds the activity.
        meTab().requireView().findViewById<View>(R.id.clFansRank).performClick()
        return Robolectric.buildActivity(MyFansRankActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    }

    /** The me tab, hosted alone. */
    private fun meTab() = MeFragment().also {
        // commitNow attaches the fragment at once, so requireView works as soon as meTab returns.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, it).commitNow()
    }
}
