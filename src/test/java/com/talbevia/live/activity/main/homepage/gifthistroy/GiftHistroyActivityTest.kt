/*
 * Checks, under Robolectric and against the backend the rule serves, what the gift history
 * screen's first page shows once three gifts are on record, one of them between two other users.
 * The screen is reached through its route, and the activity is then built from the intent that
 * route started.
 */
package com.talbevia.live.activity.main.homepage.gifthistroy

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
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

/** The gift history's sent tab lists what the user sent, newest first, and nothing others sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GiftHistroyActivityTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun sentTabListsWhatTheUserSent() {
        val backend = server.backend
        val me = backend.accounts.register("100", "pw", "me")
        val other = backend.accounts.register("101", "pw", "other")
        // Destructuring takes the two users made from the list; their account numbers come from
        // the index, "200" for amy and "201" for ben.
        val (amy, ben) = listOf("amy", "ben").mapIndexed { i, n -> backend.accounts.register("20$i", "pw", n) }
        backend.live.giftSent(me.uid, amy.uid, 10, "rose")
        backend.live.giftSent(other.uid, ben.uid, 99, "car")
        backend.live.giftSent(me.uid, ben.uid, 20, "ring")
        val app = HomeScreens.start(me)

        PRouter.openRoute(app, "/main/histroy")
        // The intent the route started is read back from the application's shadow and used to
        // create and set up the activity, so it runs with whatever the route put in.
        val activity = Robolectric.buildActivity(GiftHistroyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sent = activity.fragments[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        HomeScreens.waitUntil { sent.childCount > 0 }

        // Only rows holding an arrow are compared, which drops the list's other texts. The later
        // gift, ring for 20, must come before the earlier rose for 10.
        val rows = HomeScreens.texts(sent).filter { it.contains("→") }
        assertEquals(listOf("→ ben: ring (20)", "→ amy: rose (10)"), rows)
    }
}
