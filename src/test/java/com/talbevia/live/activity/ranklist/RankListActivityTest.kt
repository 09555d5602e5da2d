/*
 * Seeds gifts from three senders to two anchors, opens the ranking screen by its path and builds
 * the activity from the intent that was started. Pages are found among the activity's fragments by
 * their posi value. On the consume page the test checks that the top controls don't overlap and
 * that each period choice sets the page's type. It then switches to the rich tab and compares the
 * podium names of both pages.
 */
package com.talbevia.live.activity.ranklist

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quararen.prouter.PRouter
import com.talbevia.live.BackendRule
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ranking screen's rich tab puts the senders in order of what they sent, its star tab the anchors by what they got. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RankListActivityTest {
    @get:Rule
    val server = BackendRule()

    /**
     * The podium names sit in the fragment's header view, read in first, second, third order.
     */
    private fun topThree(fragment: RankListFragment) = listOf(R.id.tvTopOneName, R.id.tvTopTwoName, R.id.tvTopThreeName)
        .map { fragment.header.findViewById<TextView>(it).text.toString() }

    @Test
    fun richTabOrdersSendersByWhatTheySent() {
        val backend = server.backend
        val viewer = backend.accounts.register("100", "pw", "viewer")
        val (star, other) = listOf("anchorA", "anchorB").mapIndexed { i, n -> backend.accounts.register("20$i", "pw", n) }
        val (ann, bob, cat) = listOf("ann", "bob", "cat").mapIndexed { i, n -> backend.accounts.register("30$i", "pw", n) }
        backend.live.giftSent(ann.uid, star.uid, 100, "rose")
        backend.live.giftSent(bob.uid, other.uid, 300, "car")
        backend.live.giftSent(cat.uid, star.uid, 200, "ring")
        // Ann sends twice, 100 + 150 = 250, which puts her between bob's 300 and cat's 200. On the
        // receiving side anchorA gets 100 + 200 + 150 = 450 and anchorB gets 300.
        backend.live.giftSent(ann.uid, star.uid, 150, "rose")
        val app = HomeScreens.start(viewer)

        PRouter.openPath(app, "/main/RankListActivity")
        val activity = Robolectric.buildActivity(RankListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pages = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RankListFragment>()
        // The bar lies over the pages: the back button, the tab titles, the period choices and the podium show apart.
        val stars = pages.first { it.posi == "consume" }
        // Waiting on the second name means both anchors have been filled in before anything is
        // measured.
        HomeScreens.waitUntil { topThree(stars)[1].isNotEmpty() }
        val periods = listOf(R.id.rbDay, R.id.rbWeek, R.id.rbMonth).map { stars.header.findViewById<View>(it) }
        val controls = listOf(activity.findViewById<View>(R.id.ivBack), activity.findViewById(R.id.magicRankTab)) + periods +
            listOf(R.id.ivTopOne, R.id.ivTopTwo).map { stars.header.findViewById<View>(it) }
        HomeScreens.assertOnScreen(controls[0])
        // Each control's position in the window plus its width and height make a rectangle. Every
        // pair of rectangles is then tested with Rect.intersects.
        val bounds = controls.map { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        for (i in controls.indices) for (j in i + 1 until controls.size)
            assertFalse("${controls[i]} and ${controls[j]} overlap", Rect.intersects(bounds[i], bounds[j]))
        // Day is tapped last, after week and month, so the change to "daily" is seen as a real
        // switch. rbDay maps to "daily", not "day".
        for ((period, type) in listOf(R.id.rbWeek to "week", R.id.rbMonth to "month", R.id.rbDay to "daily")) {
            HomeScreens.tap(stars.header.findViewById(period))
            assertEquals(type, stars.type)
        }
        HomeScreens.viewWithText(activity.window.decorView, activity.getString(R.string.string_rich_rank))!!.performClick()
        val rich = pages.first { it.posi == "recharge" }
        HomeScreens.waitUntil { topThree(rich)[0].isNotEmpty() }

        assertEquals(listOf("bob", "ann", "cat"), topThree(rich))
        // Only two anchors received gifts, so the star podium's third name stays empty.
        assertEquals(listOf("anchorA", "anchorB", ""), topThree(pages.first { it.posi == "consume" }))
    }
}
