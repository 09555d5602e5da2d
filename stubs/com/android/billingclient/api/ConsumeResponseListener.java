// Stand-in for Google Play Billing Library 3.x's ConsumeResponseListener (not usable here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
