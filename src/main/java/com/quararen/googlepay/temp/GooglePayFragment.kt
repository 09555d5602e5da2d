/*
 * Receives the result of a purchase flow started from this fragment and passes it to one
 * PayCallBack. GooglePayHelper adds it without a view, sets the callback, then starts the buy
 * intent with REQUEST_PURCHASE. onActivityResult parses the returned purchase JSON into a
 * PayResult for onPaySuccess, or calls onPayFailed with a code.
 */
package com.quararen.googlepay.temp

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import org.json.JSONException
import org.json.JSONObject

class GooglePayFragment : Fragment() {
    companion object {
        const val REQUEST_PURCHASE = 1001
    }

    /**
     * Null until set; every call below uses ?. so a missing callback drops the result.
     */
    private var payCallBack: PayCallBack? = null
    fun setPayCallBack(payCallBack: PayCallBack?) {
        this.payCallBack = payCallBack
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PURCHASE) {
            // With no data Intent the callback receives neither success nor failure.
            if (data == null) {
                return
            }
            // Defaults to 0 when the extra is absent, so a non-OK result without it reports
            // onPayFailed(0).
            val responseCode: Int = data.getIntExtra("RESPONSE_CODE", 0)
            val purchaseData: String? = data.getStringExtra("INAPP_PURCHASE_DATA")
            val dataSignature: String? = data.getStringExtra("INAPP_DATA_SIGNATURE")
            if (resultCode == Activity.RESULT_OK) {
                // A missing key makes getString, getLong or getInt throw JSONException, which is
                // reported as onPayFailed(-1) instead of a partial result.
                try {
                    val jo = JSONObject(purchaseData)
                    val sku: String = jo.getString("productId")
                    val orderId: String = jo.getString("orderId")
                    val packageName: String = jo.getString("packageName")
                    val purchaseTime: Long = jo.getLong("purchaseTime")
                    val purchaseState: Int = jo.getInt("purchaseState")
                    val developerPayload: String = jo.getString("developerPayload")
                    val purchaseToken: String = jo.getString("purchaseToken")
                    val result: PayResult = PayResult()
                    result.setExtra(developerPayload)
                    result.setOrderId(orderId)
                    result.setSku(packageName)
                    result.setReceipt(sku)
                    result.setCode(purchaseState)
                    result.setMessage(purchaseToken)
                    payCallBack?.onPaySuccess(result)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    payCallBack?.onPayFailed(-1)
                }
            } else {
                payCallBack?.onPayFailed(responseCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and the callback stored in it, across activity recreation so a
        // pending purchase result still reaches the callback.
        retainInstance = true
    }

    fun getPayCallBack() = payCallBack
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
