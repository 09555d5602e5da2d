/*
 * Tests RechargeControl.goToRecharge and the first-recharge offer under Robolectric. The first
 * test stores the login model twice. With the reward flag on, the callback runs and no gift bag
 * dialog is added. With the flag off, the callback is not run again and the gift bag dialog
 * appears under its class name. The second test signs up and logs in a user through UserCentre. It
 * then waits until pressing charge in the offer dialog gives one recharge of type "gift" for that
 * user.
 */
package com.galmeto.base.dialog.special

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.R
import com.galmeto.base.dialog.FirstChargeDialog
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.UserCentre
import com.galmeto.moudule.user.UserCentreTestApp
import com.quararen.ut.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The login model's flag picks the path: the web page side (here its callback) or the gift bag dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RechargeControlTest {

    @Test
    fun flagChoosesWebPathOrGiftBag() {
        AppCache.setApp(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val fm = activity.supportFragmentManager

        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 7; token = "t"; setIs_reward_exGift(true) })
        var called = 0
        RechargeControl.goToRecharge(activity, fm, callback = { called++ })
        // Idles the main looper so that anything goToRecharge posted has run before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(1, called)
        assertNull(fm.findFragmentByTag(SpecialGiftBagDialogFragment::class.java.simpleName))

        UserInfoManager.updateLoginModel(LoginModel().apply { uid = 7; token = "t"; setIs_reward_exGift(false) })
        RechargeControl.goToRecharge(activity, fm, callback = { called++ })
        ShadowLooper.idleMainLooper()
        // Still 1: the counter carries over from the first call, so this confirms the callback was
        // not run on the gift bag path.
        assertEquals(1, called)
        assertNotNull(fm.findFragmentByTag(SpecialGiftBagDialogFragment::class.java.simpleName))
    }

    /** A user who bought the gift bag opens the recharge page from the first-recharge offer: the app's navigation hook has the server count it. */
    @Test
    @Config(application = UserCentreTestApp::class)
    fun aRechargePageOpenedAfterTheGiftBagIsCounted() {
        // The user is marked as having bought the gift bag before logging in, so the offer is
        // opened by such a user.
        val me = UserCentre.signIn("13800003501").apply { exGift = true }
        UserCentre.login("13800003501", "secret1")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val offer = FirstChargeDialog().show(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        offer.requireView().findViewById<View>(R.id.tvCharge).performClick()
        UserCentre.until("counted") { UserCentre.backend.gifts.recharges(me.uid, "gift") == 1 }
    }
}
