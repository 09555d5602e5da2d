/*
 * Checks the follow control in the fans list against the backend. A registered user is first made
 * to follow the signed-in user on the server. Then the fans list (type 0) is opened through the
 * router and the row's follow control is tapped. Afterwards the signed-in user's follows list
 * (type 1) and the other user's fans list are each opened fresh and read row by row.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.moudule.user.fanslistfollow.FansListFollow
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Following someone from a fans list adds them to my follow list and me to their fans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class FansFollowTest {

    /**
     * Routes with the type and uid extras, then builds the recorded intent into a running
     * FansListFollow.
     */
    private fun open(type: Int, uid: Int): FansListFollow {
        val app = RuntimeEnvironment.getApplication()
        PRouter.navigate(app, ARouter.getInstance().build("/userCenter/FansFollow").withInt("type", type).withInt("uid", uid))
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(FansListFollow::class.java, intent).setup().get()
    }

    /**
     * Nicknames of the rows laid out at phone size, in list order.
     */
    private fun names(screen: FansListFollow) =
            screen.findViewById<RecyclerView>(R.id.recycler_view).rows().map { it.findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun followingAddsToMyFollowsAndTheirFans() {
        val me = UserCentre.signIn("13800000701")
        val fan = UserCentre.backend.accounts.register("13800000702", "pw", "Fanny")
        UserCentre.backend.users.follow(fan.uid, me.uid)

        val fans = open(0, me.uid)
        val list = fans.findViewById<RecyclerView>(R.id.recycler_view)
        UserCentre.until("my fans") { names(fans) == listOf("Fanny") }
        list.rows()[0].findViewById<TextView>(R.id.tvFollow).performClick()
        // The follow control switching to selected shows that the follow request has answered.
        UserCentre.until("followed back") { list.rows()[0].findViewById<TextView>(R.id.tvFollow).isSelected }

        val follows = open(1, me.uid)
        UserCentre.until("my follows") { names(follows) == listOf("Fanny") }
        val theirFans = open(0, fan.uid)
        // Waits for any row first, so that a failure below shows the real list rather than a
        // timeout.
        UserCentre.until("their fans") { names(theirFans).isNotEmpty() }
        assertEquals(listOf(me.nickname), names(theirFans))
    }
}
