/*
 * Checks GooglePlayBillingHelper against the purchases and products it finds in BillingClient's
 * shared lists. Each test instance makes an RSA key pair and passes the Base64 public key to the
 * helper as the app's key. Recorder turns every callback into a string in arrival order, so one
 * assertEquals checks the whole sequence. connectedHelper idles the main looper so that
 * "connected" is always the first event.
 */
package com.quararen.googlepay

import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.security.Signature

/** Owned purchases are reported only when signed with the app's key; a purchase flow for a product ends unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GooglePlayBillingHelperTest {

    /**
     * 1024-bit RSA pair; the public half, Base64 without line breaks, is the key the helper
     * verifies with.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
    private val appKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)

    /**
     * Signs the JSON's bytes with SHA1withRSA, by default with this test's private key.
     */
    private fun sign(json: String, key: java.security.PrivateKey = keys.private): String =
        Signature.getInstance("SHA1withRSA").run {
            initSign(key); update(json.toByteArray()); Base64.encodeToString(sign(), Base64.NO_WRAP)
        }

    private class Recorder : GooglePlayCallBack {
        val events = mutableListOf<String>()
        override fun onConnected() { events += "connected" }
        override fun onPayError(errorCode: Int) { events += "error $errorCode" }
        override fun onPaySuccess(purchaseModelList: MutableList<GooglePurchaseModel>) { events += "paid ${purchaseModelList.map { it.orderId }}" }
        override fun onPayCancel() { events += "cancel" }
        override fun queryUnConsumeOrder(purchaseModelList: MutableList<GooglePurchaseModel>) { events += "unconsumed ${purchaseModelList.map { it.orderId }}" }
        override fun consumeSuccess() { events += "consumed" }
    }

    /**
     * Idling lets the connection callback arrive before the helper is returned.
     */
    private fun connectedHelper(recorder: Recorder): GooglePlayBillingHelper {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = GooglePlayBillingHelper(activity, appKey, recorder)
        shadowOf(Looper.getMainLooper()).idle()
        return helper
    }

    @After
    fun clearStore() {
        // The purchase list is shared across tests, so it is emptied after each one.
        BillingClient.purchases.clear()
    }

    @Test
    fun purchaseWithBadSignatureIsRefused() {
        val good = """{"orderId":"GPA.1","productId":"coins_100","purchaseToken":"t1"}"""
        val forged = """{"orderId":"GPA.2","productId":"coins_100","purchaseToken":"t2"}"""
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair().private
        // Three purchases are stored: one validly signed, one signed with a different key, and one
        // whose JSON was altered after signing, so its signature covers the original text.
        BillingClient.purchases += Purchase(good, sign(good))
        BillingClient.purchases += Purchase(forged, sign(forged, otherKey))
        BillingClient.purchases += Purchase(good.replace("coins_100", "coins_999"), sign(good))
        val recorder = Recorder()

        connectedHelper(recorder).queryPurchases("coins_100", "acc", "sig")

        // Only GPA.1 passes verification and is reported as unconsumed; both bad ones are dropped.
        assertEquals(listOf("connected", "unconsumed [GPA.1]"), recorder.events)
    }

    @Test
    fun purchaseFlowEndsUnpaid() {
        val recorder = Recorder()
        val helper = connectedHelper(recorder)
        // The product is offered only during this flow and is removed right after.
        BillingClient.products += com.android.billingclient.api.SkuDetails("""{"productId":"coins_100","price":"$0.99"}""")

        helper.pay("coins_100", "acc", "sig")
        shadowOf(Looper.getMainLooper()).idle()
        BillingClient.products.clear()

        // With the product found, the flow reports a cancel and never a payment.
        assertEquals(listOf("connected", "cancel"), recorder.events)
    }
}
