/*
 * Drives the hot home page, the PK list tab and the home fragment under Robolectric, against the
 * rule's backend. Anchors go live by posting to the backend's start-live endpoint, and the viewer
 * is registered and started through HomeScreens. Each page is then attached to a bare
 * FragmentActivity. Checks read the rendered list rows as texts. Navigation is checked through the
 * routes HomeScreens exposes, reading the path and the extras each one carried.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Accounts
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.quararen.ut.SpUtil
import com.talbevia.live.BackendRule
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.HomeFragment
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The hot page lists the rooms anchors opened, filters them by language, and guards entering: password, blacklist.
 * The home's following tab, empty, sends the user to the hot page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HotHomePageFragmentTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Set by hotPage, or by a test that skips it. The blacklist test needs the uid that hotPage
     * registers.
     */
    private lateinit var viewer: Accounts.User

    private fun goLive(name: String, vararg params: Pair<String, String>): Accounts.User {
        // The account number is "2", then the name's length, then the name: "anchorEn" gives
        // "28anchorEn" and "anchorEn2" gives "29anchorEn2". Names used in one test must differ to
        // get distinct numbers.
        val anchor = server.backend.accounts.register("2" + name.length + name, "pw", name)
        // Extra pairs, such as language or secret, travel with the start-live request made as the
        // anchor. The anchor is returned so later requests can be made as them.
        HomeScreens.post(server.backend.url() + "live/startlive", anchor, *params)
        return anchor
    }

    /** The hot page on screen, with the language list the splash screen stores. */
    private fun hotPage(languages: String = """[{"name":"All","language":""},{"name":"English","language":"en"},{"name":"中文","language":"zh"}]"""):
            Pair<FragmentActivity, HotHomePageFragment> {
        // Registers the viewer as "100" on every call, so a test that calls hotPage must not
        // register the viewer again.
        viewer = server.backend.accounts.register("100", "pw", "viewer")
        HomeScreens.start(viewer)
        // The language list is stored before the page is attached, so it is in place when the page
        // starts.
        SpUtil.instance(SPConstant.AppConfig.spName).putString("languageList", languages)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HotHomePageFragment()
        // commitNow runs the transaction synchronously on the set-up activity, so requireView
        // works as soon as it returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return activity to page
    }

    /**
     * Keeps the texts of the top list that start with "anchor" and sorts them, so the page's own
     * order doesn't matter. Without a top list in the view, the result is empty.
     */
    private fun topNames(page: HotHomePageFragment) = page.requireView().findViewById<RecyclerView>(R.id.recyclertop)
        ?.let { top -> HomeScreens.texts(top).filter { it.startsWith("anchor") }.sorted() } ?: listOf()

    private fun tapTopRoom(page: HotHomePageFragment, name: String) {
        // Clicks the first top-list row whose texts include the name; first throws if no row does.
        val top = page.requireView().findViewById<RecyclerView>(R.id.recyclertop)
        (0 until top.childCount).map { top.getChildAt(it) }.first { name in HomeScreens.texts(it) }.performClick()
    }

    @Test
    fun hotListShowsTheLiveRoomsAndFiltersThemByLanguage() {
        // Two English rooms and one Chinese room, so the filter should cut three names to two.
        goLive("anchorEn", "language" to "en")
        goLive("anchorZh", "language" to "zh")
        goLive("anchorEn2", "language" to "en")
        val (_, page) = hotPage()
        HomeScreens.waitUntil { topNames(page).size == 3 }
        assertEquals(listOf("anchorEn", "anchorEn2", "anchorZh"), topNames(page))

        // A tap on the top view is expected to show the language list, and the wait lasts until
        // its English entry is rendered.
        page.requireView().findViewById<android.view.View>(R.id.top).performClick()
        HomeScreens.waitUntil { HomeScreens.viewWithText(page.requireView().findViewById(R.id.rvLanguage), "English") != null }
        val languages = page.requireView().findViewById<RecyclerView>(R.id.rvLanguage)
        (0 until languages.childCount).map { languages.getChildAt(it) }.first { "English" in HomeScreens.texts(it) }.performClick()
        // After English is picked, only the two "en" rooms may remain.
        HomeScreens.waitUntil { topNames(page).size == 2 }
        assertEquals(listOf("anchorEn", "anchorEn2"), topNames(page))
    }

    /** A stored list with no "All" entry, shorter than the page's default pick, still lists the rooms. */
    @Test
    fun shortLanguageListWithoutAllStillListsTheRooms() {
        goLive("anchorEn", "language" to "en")
        // Two entries and neither of them "All"; the single English room must still be listed.
        val (_, page) = hotPage("""[{"name":"English","language":"en"},{"name":"中文","language":"zh"}]""")
        HomeScreens.waitUntil { topNames(page).isNotEmpty() }
        assertEquals(listOf("anchorEn"), topNames(page))
    }

    /** The hot page shows the server's banner; its tap opens the page the banner links to, which the server serves. */
    @Test
    fun hotPageShowsTheBannerAndItsTapOpensItsPage() {
        val (_, page) = hotPage()
        fun picture() = page.requireView().findViewById<android.view.View>(R.id.iv_banner_img)
        // The click goes to the image's parent once the image is shown, as the tappable banner
        // item.
        HomeScreens.waitUntil { picture()?.isShown == true }
        (picture().parent as android.view.View).performClick()
        HomeScreens.waitUntil { HomeScreens.routes.any { it.path == "/web/web" } }
        // The web route's extras carry a WebTransportModel under "web_url_model". Its url is
        // fetched for real, and the body must contain an html tag.
        val link = (HomeScreens.routes.last().extras.getSerializable("web_url_model") as WebTransportModel).url
        assertTrue(java.net.URL(link).readText().contains("<html>"))
    }

    /** The PK tab lists the PK two live anchors are in; a tap on a side enters that anchor's room. */
    @Test
    fun pkTabListsTheRunningPkAndEntersARoomOfIt() {
        val left = goLive("anchorLeft")
        val right = goLive("anchorRight")
        // Left sends the request to right, then a receive with status 1 is posted (also as left)
        // for the same pair, so the backend holds a running PK between them.
        HomeScreens.post(server.backend.url() + "live/sendPKRequest", left, "ruid" to right.uid.toString())
        HomeScreens.post(server.backend.url() + "live/receivePKRequest", left, "ruid" to right.uid.toString(), "status" to "1")
        viewer = server.backend.accounts.register("100", "pw", "viewer")
        HomeScreens.start(viewer)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = PKListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // One PK gives one row, holding both anchors' names, left before right.
        HomeScreens.waitUntil { list.childCount == 1 }
        assertEquals(listOf("anchorLeft", "anchorRight"), HomeScreens.texts(list).filter { it.startsWith("anchor") })
        // ivRight comes from the com.galmeto.live R class. A click on that side must route to the
        // viewer room with right as host.
        list.getChildAt(0).findViewById<android.view.View>(com.galmeto.live.R.id.ivRight).performClick()
        HomeScreens.waitUntil { HomeScreens.routes.any { it.path == "/liveroom/ViewerLiveRoomActivity" } }
        // host.uid is a string, so the backend's uid is compared as text.
        assertEquals(right.uid.toString(), HomeScreens.routes.last().extras.getParcelable<LiveModel>("liveModel")!!.host.uid)
    }

    @Test
    fun followingTabWithNoFollowedLiveSwitchesToHotFromItsEmptyView() {
        goLive("anchorUnfollowed")
        viewer = server.backend.accounts.register("100", "pw", "viewer")
        HomeScreens.start(viewer)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // As the main screen does, which hands the home its refresh listener.
        val home = HomeFragment().apply { attachRefreshListener(object : HomeFragment.RefreshListener {
            override fun onRefresh(isTop: Boolean) {}
        }) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val pages = home.requireView().findViewById<ViewPager>(R.id.vpHomePages)
        // A click on the follows tab title must move the pager to item 3. This is checked at once,
        // without waiting.
        HomeScreens.viewWithText(home.requireView(), activity.getString(R.string.string_my_follows))!!.performClick()
        assertEquals(3, pages.currentItem)

        // The following fragment may not exist yet, so the test waits for one with a view. single
        // then fails if more than one is present.
        HomeScreens.waitUntil { activity.supportFragmentManager.fragments.any { it is FocusonFragment && it.view != null } }
        val following = activity.supportFragmentManager.fragments.filterIsInstance<FocusonFragment>().single()
        val goToHot = following.requireView().findViewById<android.view.View>(R.id.bt_focus_gotohot)
        // The only live anchor is not followed, so the empty view with its go-to-hot button has to
        // appear.
        HomeScreens.waitUntil { goToHot.isShown }
        goToHot.performClick()
        // The button must bring the pager back to item 0, the hot page.
        HomeScreens.waitUntil { pages.currentItem == 0 }
    }

    @Test
    fun passwordRoomAsksForThePasswordAndRefusesAWrongOne() {
        // A secret of "123456" makes the room ask for a password.
        goLive("anchorLocked", "secret" to "123456")
        val (activity, page) = hotPage()
        HomeScreens.waitUntil { topNames(page).isNotEmpty() }

        // Each attempt taps the room again and fills whichever SecretDialog the fragment manager
        // lists first.
        fun enterWith(password: String) {
            tapTopRoom(page, "anchorLocked")
            HomeScreens.waitUntil { activity.supportFragmentManager.fragments.any { it is SecretDialog } }
            val dialog = activity.supportFragmentManager.fragments.first { it is SecretDialog } as SecretDialog
            dialog.requireView().findViewById<EditText>(R.id.secret_pwd).setText(password)
            dialog.requireView().findViewById<TextView>(R.id.btnConfirm).performClick()
        }
        enterWith("654321")
        // A wrong password must give the "wrong password" toast and no route to the viewer room.
        HomeScreens.waitUntil { ShadowToast.getTextOfLatestToast() == "wrong password" }
        assertTrue(HomeScreens.routes.none { it.path == "/liveroom/ViewerLiveRoomActivity" })

        enterWith("123456")
        HomeScreens.waitUntil { HomeScreens.routes.any { it.path == "/liveroom/ViewerLiveRoomActivity" } }
        val extras = HomeScreens.routes.last().extras
        assertEquals("anchorLocked", extras.getParcelable<LiveModel>("liveModel")!!.host.username)
        // Entering with the right password must also pass an EntenModel and the fromType "rm".
        assertNotNull(extras.getSerializable("entenModel") as EntenModel?)
        assertEquals("rm", extras.getSerializable("fromType"))
    }

    @Test
    fun anchorWhoBlacklistedTheViewerRefusesEntry() {
        val anchor = goLive("anchorStrict")
        val (activity, page) = hotPage()
        // This has to come after hotPage, because the viewer's uid exists only once hotPage
        // registers it. The anchor acts as their own admin.
        HomeScreens.post(server.backend.url() + "live/groupmanage", anchor, "adminUid" to anchor.uid.toString(),
            "command" to "blacklist", "type" to "add", "dellUid" to viewer.uid.toString())
        HomeScreens.waitUntil { topNames(page).isNotEmpty() }

        tapTopRoom(page, "anchorStrict")
        // The refusal appears as a CommonTipDialog, with no route to the room. The backend's room
        // must also list no viewers.
        HomeScreens.waitUntil { activity.supportFragmentManager.fragments.any { it is CommonTipDialog } }
        assertTrue(HomeScreens.routes.none { it.path == "/liveroom/ViewerLiveRoomActivity" })
        assertTrue(server.backend.live.room(anchor.uid).viewers.isEmpty())
    }
}
