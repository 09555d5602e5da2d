package com.talbevia.live.activity.ranklist

import android.app.Application
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quararen.prouter.PRouter
import com.talbevia.live.BackendRule
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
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
        backend.live.giftSent(ann.uid, star.uid, 150, "rose")
        val app = HomeScreens.start(viewer)

        PRouter.openPath(app, "/main/RankListActivity")
        val activity = Robolectric.buildActivity(RankListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pages = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<RankListFragment>()
        HomeScreens.viewWithText(activity.window.decorView, activity.getString(R.string.string_rich_rank))!!.performClick()
        val rich = pages.first { it.posi == "recharge" }
        HomeScreens.waitUntil { topThree(rich)[0].isNotEmpty() }

        assertEquals(listOf("bob", "ann", "cat"), topThree(rich))
        assertEquals(listOf("anchorA", "anchorB", ""), topThree(pages.first { it.posi == "consume" }))
    }
}
