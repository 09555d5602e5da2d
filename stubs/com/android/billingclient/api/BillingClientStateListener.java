// Stand-in for Google Play Billing Library 3.x's BillingClientStateListener (not usable here).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
