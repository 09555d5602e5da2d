/*
 * Checks search and follow on the search screen against the BackendRule backend. Three accounts
 * are registered, and HomeScreens.start signs in the first one and returns the app. The search
 * route's started intent is built into SearchActivity. Typing a query and submitting it with the
 * keyboard's search action fills the result list, and the test then follows the only match. The
 * label change and the backend's follow record must both confirm it.
 */
package com.galmeto.module.search

import android.app.Application
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quararen.prouter.PRouter
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Searching by name finds the anchor, and its follow button follows it on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchActivityTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun searchFindsAnAnchorByNameAndFollowsIt() {
        val backend = server.backend
        val me = backend.accounts.register("100", "pw", "me")
        val luna = backend.accounts.register("200", "pw", "Luna")
        // Max is registered only as a name that must not match. The itemCount of 1 below shows he
        // was left out.
        backend.accounts.register("201", "pw", "Max")
        val app = HomeScreens.start(me)

        PRouter.openPath(app, "/search/search")
        val activity = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_search_edit)
        input.setText("Lun")
        // The query is sent by the keyboard's search action, so setting the text alone triggers
        // nothing here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = activity.findViewById<RecyclerView>(R.id.search_recycler_view)
        // Waits until the first row is bound with a nickname view, not merely until a child
        // exists.
        HomeScreens.waitUntil { list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.tvNickName) != null }

        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Luna", list.getChildAt(0).findViewById<TextView>(R.id.tvNickName).text.toString())
        list.getChildAt(0).findViewById<TextView>(R.id.tvFollow).performClick()
        // The label turns to the followed string only once the follow request has been answered,
        // and the backend then has to record it too.
        HomeScreens.waitUntil { list.getChildAt(0).findViewById<TextView>(R.id.tvFollow).text == activity.getString(R.string.str_followed) }
        assertTrue(backend.live.follows(me.uid, luna.uid))
    }
}
