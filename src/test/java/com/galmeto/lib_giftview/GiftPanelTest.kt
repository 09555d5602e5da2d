/*
 * Runs the room's gift dialog under Robolectric against the BackendRule server. signIn stores a
 * registered user's uid, token and coins in UserInfoManager, and GiftDialogFragment is then shown
 * to the anchor in a bare FragmentActivity. The tests reach the gift grid through the dialog's
 * first child fragment, then its GiftViewFragment, then the first RecyclerView with children. They
 * click a gift and the send button, then check coins on the server account, in the panel and in
 * UserInfoManager. Other tests cover a short balance (store or first-recharge bag, ending in the
 * pay_cancel toast), the backpack tab and the width of the tab indicator. waitFor runs the main
 * looper between checks.
 */
package com.galmeto.lib_giftview

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import com.galmeto.base.BackpackListener
import com.galmeto.base.GiftModuleListener
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.lib_giftview.fragment.BackpackFragment
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment
import com.galmeto.lib_giftview.fragment.GiftViewFragment
import com.galmeto.live.room.GiftDialogFragment
import com.galmeto.live.room.giftAnimation.anim.AnimationFactory
import com.galmeto.live.room.giftAnimation.anim.GiftShowView
import com.galmeto.live.room.giftAnimation.anim.IgiftView
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.talbevia.live.BackendRule
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment
import com.galmeto.base.dialog.special.SpecialGiftBagDialogFragment

/** A viewer picks a gift in the room's gift panel and sends it: the server moves the price from the viewer to the anchor, and the panel and the room's gift banner show it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GiftPanelTest {
    /**
     * JUnit makes a new test instance for each test, and with it a new BackendRule.
     */
    @get:Rule
    val server = BackendRule()

    /** Signs a registered user in as the app keeps it, with the balance the server holds. */
    fun signIn(u: Accounts.User) {
        // Each call gives the Robolectric application to AppCache, the environment config, the
        // router and the image loader.
        val app: Application = RuntimeEnvironment.getApplication()
        AppCache.setApp(app)
        EnvironmentConfig.init(app)
        PRouter.init(app, false)
        ImageLoader.init(app)
        // The login model carries uid and token. The user info carries uid and coins as strings,
        // so 1000 coins become "1000", plus an empty VipBean.
        UserInfoManager.updateLoginModel(LoginModel().apply { uid = u.uid; token = u.token })
        UserInfoManager.updateUserInfo(UserInfo().apply { uid = u.uid.toString(); nickname = u.nickname; coin = u.coins.toString(); vip = UserInfo.VipBean() })
    }

    /**
     * Polls what() for up to 10 s of wall-clock time, sleeping 5 ms and then running queued
     * main-looper tasks in each round. It returns quietly at the deadline, and the assertions
     * after it report the failure.
     */
    fun waitFor(what: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun giftSentMovesCoinsFromViewerToAnchor() {
        val accounts = server.backend.accounts
        val anchor = accounts.register("100", "pw", "anchor")
        // coins is set on the server's own account object. The assertions later read that same
        // object.
        val viewer = accounts.register("200", "pw", "viewer").apply { coins = 1000 }
        signIn(viewer)
        // Each DataBean the panel reports through onSendGiftCompleted.
        val sent = mutableListOf<GiftAnimationModel.DataBean>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The room's banner for normal gifts, fed as the room feeds it.
        val banner = GiftShowView(activity)
        activity.setContentView(banner)
        // The factory gets a one-element list holding the banner, so every enqueued gift plays
        // there.
        val banners = AnimationFactory(mutableListOf<IgiftView>(banner))
        val room = object : GiftModuleListener {
            override fun onSendGiftStart(totalNum: Int, grabsBean: GiftModel.GrabsBean) {}
            override fun onSendGiftError(msg: String) {}
            override fun onClickRedpacket() {}
            // Records the result, then feeds the banner the same model the room builds: num as a
            // string and grabsBean.silver as the last argument.
            override fun onSendGiftCompleted(num: Int, mutil: Int, grabsBean: GiftModel.GrabsBean, obj: GiftAnimationModel.DataBean, senderId: String, content: String, otherSendto: Boolean) {
                sent += obj
                banners.enqueue(GiftAnimationModel().sendToLiverModel(senderId, obj, grabsBean, UserInfoManager.getUserInfo(), "$num", mutil, "0", grabsBean.silver))
            }
            override fun onCloseGiftView() {}
        }
        // Every test opens the dialog with the same arguments: the anchor's uid in first and
        // fourth place, the name "anchor", and both flags false.
        val dialog = GiftDialogFragment.newInstance(anchor.uid.toString(), "anchor", "", anchor.uid.toString(), "", false, false)
        // The cast gives the null its type for setListeners, so no backpack listener is set.
        dialog.setListeners(room, null as BackpackListener?)
        dialog.show(activity.supportFragmentManager)

        var panel: GiftAminViewFragment? = null
        var grid: RecyclerView? = null
        // Each round re-reads the whole chain: the dialog must be added, its first child is the
        // panel, the panel holds a GiftViewFragment, and that fragment holds a populated grid. The
        // wait ends once the grid has a first cell.
        waitFor {
            panel = if (dialog.isAdded) dialog.childFragmentManager.fragments.firstOrNull() as GiftAminViewFragment? else null
            val lucky = panel?.childFragmentManager?.fragments?.firstOrNull { it is GiftViewFragment }
            grid = lucky?.view?.let { findGrid(it) }
            grid?.getChildAt(0) != null
        }
        // Clicking the first cell selects the gift. The looper is idled so the selection is in
        // place before send is tapped.
        grid!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        panel!!.requireView().findViewById<View>(R.id.btnSendGift).performClick()
        val senderName = banner.findViewById<TextView>(com.galmeto.live.R.id.tvGiftSenderName)
        // The banner's sender name is the last effect of a send, so waiting for it also covers the
        // server call and the callback.
        waitFor { senderName.text.toString() == "viewer" }

        // One Rose at 10 coins: the viewer pays 10, the anchor earns 10.
        assertEquals("990", sent.single().remainCoins)
        // This checks the deduction on the server account itself: 1000 − 10 = 990.
        assertEquals(990L, viewer.coins)
        // shells is the anchor's earnings on the server: 10 from one Rose.
        assertEquals(10L, server.backend.gifts.shells(anchor.uid))
        // The panel's balance label and the stored UserInfo.coin both show the new balance as a
        // string.
        assertEquals("990", panel!!.requireView().findViewById<TextView>(R.id.tvCoin).text.toString())
        assertEquals("990", UserInfoManager.getUserInfo()!!.coin)
        assertEquals("viewer", senderName.text.toString())
    }

    @Test
    fun tooFewCoinsOpenTheStoreAndAnUnpaidPurchaseLeavesTheBalance() {
        val accounts = server.backend.accounts
        val anchor = accounts.register("100", "pw", "anchor")
        // 5 coins, below the Rose's 10, so the send cannot go through.
        val viewer = accounts.register("200", "pw", "viewer").apply { coins = 5 }
        signIn(viewer)
        // Sets setIs_reward_exGift(true) on the stored login model. Compared with the next test,
        // which skips this, it sends a short balance to the store instead of the first-recharge
        // bag.
        UserInfoManager.updateLoginModel(UserInfoManager.getLoginModel()!!.apply { setIs_reward_exGift(true) })
        // BillingClient.products is a shared list. Adding three packs here makes the store list
        // three items, and the list is cleared at the end of the test.
        for (sku in listOf("coins_100", "coins_600", "coins_1300")) BillingClient.products += SkuDetails("""{"productId":"$sku","price":"$1"}""")
        val activity = sendARose(anchor)

        // The Rose costs 10: the store's coin packs open instead of a send.
        var packs: RecyclerView? = null
        // Waits for the dialog tagged payMoneyDialogFragment to show a coin list with at least one
        // item.
        waitFor {
            val pay = activity.supportFragmentManager.findFragmentByTag("payMoneyDialogFragment") as PayMoneyDialogFragment?
            packs = pay?.view?.findViewById(R.id.recycleview_coin)
            (packs?.adapter?.itemCount ?: 0) > 0
        }
        assertEquals(3, packs!!.adapter!!.itemCount)
        // Runs two seconds of the main looper's delayed work before the click guard is reset and
        // buy is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // the click guard keeps the last click time across tests; the emulated clock starts again in each
        com.galmeto.base.utils.Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        (packs!!.parent as View).findViewById<View>(R.id.tv_buy).performClick()
        // The buy flow ends in the pay_cancel toast. The checks after it confirm that nothing
        // moved.
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.pay_cancel) }

        assertEquals(activity.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast())
        // The balance stays 5 on the server and in UserInfo, and the anchor earned nothing.
        assertEquals(5L, viewer.coins)
        assertEquals("5", UserInfoManager.getUserInfo()!!.coin)
        assertEquals(0L, server.backend.gifts.shells(anchor.uid))
        // Empties the shared product list, so the next test starts with none.
        BillingClient.products.clear()
    }

    /** Before a first recharge (the login answer's flag), too few coins open the first-recharge bag the server offers, whose button goes to the store. */
    @Test
    fun tooFewCoinsBeforeAFirstRechargeOpenTheServersGiftBagAndItsStore() {
        val accounts = server.backend.accounts
        val anchor = accounts.register("100", "pw", "anchor")
        val viewer = accounts.register("200", "pw", "viewer").apply { coins = 5 }
        signIn(viewer)
        // A single product, ex_gift, for the bag's recharge button.
        BillingClient.products += SkuDetails("""{"productId":"ex_gift","price":"$0.99"}""")
        // Without the exGift flag, the short balance opens SpecialGiftBagDialogFragment. It is
        // looked up by its simple class name used as the tag.
        val activity = sendARose(anchor)
        var bag: View? = null
        waitFor {
            bag = activity.supportFragmentManager.findFragmentByTag(SpecialGiftBagDialogFragment::class.java.simpleName)?.view
            // text.toString() on a missing view gives "null", so the wait keeps going until the
            // bag shows this title.
            bag?.findViewById<TextView>(R.id.tv_title)?.text.toString() == "First recharge pack"
        }
        // The bag's coin line must read "300 coins".
        assertEquals("300 coins", bag!!.findViewById<TextView>(R.id.tv_coin).text.toString())
        HomeScreens.assertOnScreen(bag!!.findViewById(R.id.tv_title))
        HomeScreens.assertOnScreen(bag!!.findViewById(R.id.tv_coin))
        // HomeScreens.tap on the recharge button leads to the same cancelled purchase as the store
        // test.
        HomeScreens.tap(bag!!.findViewById(R.id.bt_recharge))
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.pay_cancel) }
        assertEquals(activity.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast())
        // The server balance is untouched by the cancelled purchase.
        assertEquals(5L, viewer.coins)
        BillingClient.products.clear()
    }

    /** The backpack tab lists the user's props from the server; one used with 使用 is applied by the app and leaves the backpack. */
    @Test
    fun aPropUsedFromTheBackpackLeavesIt() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        val viewer = server.backend.accounts.register("200", "pw", "viewer")
        signIn(viewer)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = GiftDialogFragment.newInstance(anchor.uid.toString(), "anchor", "", anchor.uid.toString(), "", false, false)
        dialog.show(activity.supportFragmentManager)
        var panel: GiftAminViewFragment? = null
        waitFor {
            panel = if (dialog.isAdded) dialog.childFragmentManager.fragments.firstOrNull() as GiftAminViewFragment? else null
            // Here the wait only needs the gift grid to be found, not a first cell in it.
            panel?.childFragmentManager?.fragments?.firstOrNull { it is GiftViewFragment }?.view?.let { findGrid(it) } != null
        }
        // Switches to the backpack tab, whose BackpackFragment is added as another child of the
        // panel.
        panel!!.requireView().findViewById<View>(R.id.tv_backpack).performClick()
        var props: RecyclerView? = null
        waitFor {
            // findGrid needs child views, so props stays null until the backpack rows are laid
            // out.
            props = panel!!.childFragmentManager.fragments.firstOrNull { it is BackpackFragment }?.view?.let { findGrid(it) }
            props != null
        }
        // The first row's prop name must read 双倍经验药水.
        assertEquals("双倍经验药水", props!!.getChildAt(0).findViewById<TextView>(R.id.tv_prop_name).text.toString())
        // Selects the prop and lets the looper settle, then taps the use button.
        props!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        HomeScreens.tap(panel!!.requireView().findViewById(R.id.btn_use_prop))
        waitFor { ShadowToast.getTextOfLatestToast() == "使用了双倍经验药水" }

        assertEquals("使用了双倍经验药水", ShadowToast.getTextOfLatestToast())
        // Afterwards the server's backpack must list only 直升令, so the used prop is gone.
        assertEquals(listOf("直升令"), server.backend.gifts.backpack(viewer.uid).map { it["prop"] })
    }

    /** The pink line under the panel's tabs shows, a quarter of the screen wide. */
    @Test
    fun theTabIndicatorIsAQuarterOfTheScreenWide() {
        val anchor = server.backend.accounts.register("100", "pw", "anchor")
        signIn(server.backend.accounts.register("200", "pw", "viewer"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = GiftDialogFragment.newInstance(anchor.uid.toString(), "anchor", "", anchor.uid.toString(), "", false, false)
        dialog.show(activity.supportFragmentManager)
        // isShown needs the line and all of its parents visible and attached, so the wait covers
        // the dialog's layout too.
        var line: View? = null
        waitFor {
            line = if (!dialog.isAdded) null else (dialog.childFragmentManager.fragments.firstOrNull() as GiftAminViewFragment?)?.view?.findViewById(R.id.iv_bottom_line)
            line?.isShown == true
        }
        // A height above zero means the line was laid out with a size.
        assertTrue(line!!.height > 0)
        // The width must equal the integer quarter of the display width; a width of 1080 px, for
        // example, gives 270.
        assertEquals(activity.resources.displayMetrics.widthPixels / 4, line!!.width)
    }

    /** Opens the gift panel to the anchor, picks the first gift (a Rose, 10 coins) and taps send. */
    private fun sendARose(anchor: Accounts.User): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = GiftDialogFragment.newInstance(anchor.uid.toString(), "anchor", "", anchor.uid.toString(), "", false, false)
        dialog.show(activity.supportFragmentManager)
        var panel: GiftAminViewFragment? = null
        var grid: RecyclerView? = null
        waitFor {
            panel = if (dialog.isAdded) dialog.childFragmentManager.fragments.firstOrNull() as GiftAminViewFragment? else null
            grid = panel?.childFragmentManager?.fragments?.firstOrNull { it is GiftViewFragment }?.view?.let { findGrid(it) }
            grid?.getChildAt(0) != null
        }
        // Picks the first gift and taps send. The activity is returned so callers can find the
        // dialogs the send opens.
        grid!!.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        panel!!.requireView().findViewById<View>(R.id.btnSendGift).performClick()
        return activity
    }

    /**
     * Depth-first search that returns v if it is a RecyclerView with at least one child, otherwise
     * the first such view among its descendants in child order. It returns null while the lists
     * are still empty.
     */
    private fun findGrid(v: View): RecyclerView? {
        if (v is RecyclerView && v.childCount > 0) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findGrid(v.getChildAt(i))?.let { return it }
        return null
    }
}
