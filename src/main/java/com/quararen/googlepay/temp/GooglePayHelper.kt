/*
 * Wraps the in-app billing AIDL service for one FragmentActivity: it binds the service, lists
 * product prices, and launches purchases whose results come back through GooglePayFragment.
 * bindBillingService starts an asynchronous bind, and billingService stays null until
 * onServiceConnected fills it, so queryProducts and launchPurchase only work after that.
 * launchPurchase attaches a fragment by tag, hands it the PayCallBack and starts the buy intent
 * from it, so the activity result lands in that fragment.
 */
package com.quararen.googlepay.temp

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.android.vending.billing.IInAppBillingService

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import org.json.JSONObject

class GooglePayHelper (private val activity: FragmentActivity, private val developerPayload: String) {
    /**
     * Equals the class simple name, so every helper on the same activity finds and reuses one
     * fragment, and the latest launchPurchase callback replaces earlier ones.
     */
    private val fragmentTag = GooglePayHelper::class.java.simpleName
    private fun findPayFragment(): GooglePayFragment?{
        return activity.supportFragmentManager.findFragmentByTag(fragmentTag) as GooglePayFragment?
    }

    private fun getOrCreatePayFragment(): GooglePayFragment{
        var fragment = findPayFragment()
        if (fragment == null){
            fragment = GooglePayFragment()
            val fragmentManager = activity.supportFragmentManager
            fragmentManager.beginTransaction()
                .add(fragment, fragmentTag)
                .commitAllowingStateLoss()
            // Runs the add at once so the fragment is attached before startIntentSenderForResult,
            // and a later call finds it by tag instead of adding a second one.
            fragmentManager.executePendingTransactions()
        }
        return fragment
    }

    private var billingService: IInAppBillingService? = null
    fun getActivity() = activity
    fun getBillingService() = billingService
    fun getServiceConnection() = serviceConnection
    fun getFragmentTag() = fragmentTag
    @Throws(Exception::class)
    fun bindBillingService() {
        // developerPayload is sent with every buy intent, so an empty value is rejected before
        // binding.
        if (TextUtils.isEmpty(developerPayload)) {
            throw Exception("developerPayload is not init")
        }
        val serviceIntent =
            Intent("com.android.vending.billing.InAppBillingService.BIND")
        serviceIntent.setPackage("com.android.vending")
        // The bind completes asynchronously; billingService is set only later, in
        // onServiceConnected.
        activity.bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    fun unbindBillingService() {
        // Unbinds only while a service object is held; after onServiceDisconnected has cleared it,
        // this does nothing.
        if (billingService != null) {
            activity.unbindService(serviceConnection)
        }
    }

    fun setBillingService(service: IInAppBillingService?){
        billingService = service
    }

    /**
     * unbindService expects the same object that was passed to bindService, so replace the
     * connection before bindBillingService, not between bind and unbind.
     */
    fun setServiceConnection(conn: ServiceConnection){
        serviceConnection = conn
    }

    private var serviceConnection: ServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            setBillingService(IInAppBillingService.Stub.asInterface(service))
        }

        override fun onServiceDisconnected(name: ComponentName) {
            setBillingService(null)
        }
    }

    @SuppressLint("CheckResult")
    fun queryProducts(ids: ArrayList<String>): Observable<List<Products>> {
        // The query runs at subscription time on the subscribing thread and emits exactly one
        // list, then completes.
        return Observable.create(object: ObservableOnSubscribe<List<Products>> {
            override fun subscribe(emitter: ObservableEmitter<List<Products>>) {
                val goodlist: MutableList<Products> = ArrayList()
                val querySkus = Bundle()
                querySkus.putStringArrayList("ITEM_ID_LIST", ids)
                val skuDetails: Bundle? = billingService?.getSkuDetails(
                    3,
                    activity.packageName,
                    "inapp",
                    querySkus
                )
                // A null service or a non-zero response code leaves the list empty rather than
                // signalling an error; for example, querying before the bind completes emits an
                // empty list.
                val response: Int? = skuDetails?.getInt("RESPONSE_CODE")
                if (response == 0) {
                    val responseList: ArrayList<String>? = skuDetails!!.getStringArrayList("DETAILS_LIST")
                    for (thisResponse in responseList!!) {
                        // A malformed entry throws JSONException out of subscribe, which
                        // Observable.create delivers to the subscriber as onError.
                        val gooProduce = JSONObject(thisResponse)
                        val productId = gooProduce.getString("productId")
                        val price = gooProduce.getString("price")

                        val products = Products()
                        // The price string is stored through setProductName.
                        products.setProductName(price)
                        products.setProductId(productId)
                        goodlist.add(products)
                    }
                }
                emitter.onNext(goodlist)
                emitter.onComplete()
            }
        })
    }

    @Throws(Exception::class)
    fun launchPurchase(
        goodsId: String,
        callback: PayCallBack) {
        // Thrown when called before onServiceConnected or after a disconnect.
        if (billingService == null) {
            throw Exception("mService is not bind")
        }
        val buyIntentBundle: Bundle? = billingService?.getBuyIntent(
            3,
            activity.packageName,
            goodsId,
            "inapp",
            developerPayload
        )
        // If the service returns no bundle, or one without BUY_INTENT, the !! here or below throws
        // NullPointerException.
        val pendingIntent: PendingIntent? = buyIntentBundle!!.getParcelable("BUY_INTENT")
        val payFragment = getOrCreatePayFragment()
        // The callback is set before the intent starts so the fragment's onActivityResult can
        // report to it.
        payFragment.setPayCallBack(callback)
        payFragment.startIntentSenderForResult(
            pendingIntent!!.intentSender, GooglePayFragment.REQUEST_PURCHASE, Intent(), 0, 0, 0, null
        )
    }
}
