/*
 * Tests the wallet screens against the signed-in user that UserCentre provides and its backend.
 * Each test seeds the balances, builds a screen, and waits with UserCentre.until for the
 * asynchronous loads to show. It then taps through the screens, building each next screen from the
 * intent the previous one started. Results are checked twice: once in the screen's text, and once
 * in the user object or the backend's pearl table.
 */
package com.galmeto.moudule.user

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.moudule.user.wallet.ExchangeCoinsActivity
import com.galmeto.moudule.user.wallet.MyWalletActivity
import com.galmeto.moudule.user.wallet.RechargeOverseaActivity
import com.talbevia.live.activity.main.homepage.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The wallet: pearls turn into coins at the server's rate; a recharge that isn't paid changes nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UserCentreTestApp::class)
class WalletTest {

    /**
     * Reads a TextView by id as a String, so assertions compare plain text such as "600".
     */
    private fun text(v: android.app.Activity, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun exchangingPearlsChangesBothBalancesAndMoreThanOwnedIsRefused() {
        val me = UserCentre.signIn("13800000601")
        me.coins = 5
        UserCentre.backend.users.pearls[me.uid] = 600L
        val wallet = Robolectric.buildActivity(MyWalletActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MyWalletActivity::class.java)).setup().get()
        // Pearls load asynchronously, so the test waits for "600" before checking layout, which
        // needs the final text in place.
        UserCentre.until("wallet") { text(wallet, R.id.tvZhenzhuNum) == "600" }
        // Each amount shows beside its label: to its right, on the same line.
        for ((label, amount) in listOf(R.id.tvGoldCoinLabel to R.id.tvGoldCoinNum, R.id.tvZhenzhuLabel to R.id.tvZhenzhuNum,
                R.id.tvCashZhenzhuLabel to R.id.tvCashZhenzhuNum)) {
            val l = wallet.findViewById<View>(label)
            val a = wallet.findViewById<View>(amount)
            // Beside means: the amount starts at or after the label's right edge, and the vertical
            // ranges overlap, because each view's top lies above the other's bottom.
            assertTrue("${text(wallet, amount)} is not beside ${text(wallet, label)}",
                    a.left >= l.right && a.top < l.bottom && l.top < a.bottom)
        }
        HomeScreens.tap(wallet.findViewById(R.id.clPearl))
        // nextStartedActivity takes the intent that the pearl tap started, so the exchange screen
        // gets whatever extras the wallet put in it.
        val exchange = Robolectric.buildActivity(ExchangeCoinsActivity::class.java, shadowOf(wallet).nextStartedActivity).setup().get()
        assertEquals("600", text(exchange, R.id.tvBanlancePearl))
        val packs = exchange.findViewById<RecyclerView>(R.id.recyclerview)
        UserCentre.until("packs") { packs.rows().size == 4 }

        packs.rows()[0].performClick()
        exchange.findViewById<View>(R.id.btExchange).performClick()
        // The first pack turns 100 pearls into 10 coins, as the assertions show: coins go from 5
        // to 15 and pearls from 600 to 500.
        UserCentre.until("exchanged") { text(exchange, R.id.tvBanlanceCoins) == "15" }
        assertEquals("500", text(exchange, R.id.tvBanlancePearl))
        assertEquals(15L, me.coins)

        // The fourth pack is expected to cost more than the 500 pearls left, so the server refuses
        // it.
        packs.rows()[3].performClick()
        exchange.findViewById<View>(R.id.btExchange).performClick()
        // A refusal gives no change to wait for, so the test sleeps for a fixed time and then
        // checks that nothing moved.
        Thread.sleep(500)
        UserCentre.until { true }
        assertEquals("15", text(exchange, R.id.tvBanlanceCoins))
        // The refusal is checked on the backend as well as on screen, so a change made only on the
        // server would also fail.
        assertEquals(500L, UserCentre.backend.users.pearls[me.uid])
        assertEquals(15L, me.coins)
    }

    @Test
    fun anUnpaidRechargeLeavesTheCoins() {
        val me = UserCentre.signIn("13800000602")
        me.coins = 42
        val recharge = Robolectric.buildActivity(RechargeOverseaActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), RechargeOverseaActivity::class.java)).setup().get()
        val packs = recharge.findViewById<RecyclerView>(R.id.recyclerview)
        // Both the pack list and the coin balance load separately, so the test waits for both
        // before clicking.
        UserCentre.until("packs and coins") { packs.rows().size == 3 && text(recharge, R.id.my_coins) == "42" }
        // The purchase starts from the row's bt button, not from the row itself.
        packs.rows()[0].findViewById<View>(R.id.bt).performClick()
        Thread.sleep(500)
        UserCentre.until { true }
        // A recharge with no payment must leave 42 coins, both on screen and on the user object.
        assertEquals("42", text(recharge, R.id.my_coins))
        assertEquals(42L, me.coins)
    }
}
