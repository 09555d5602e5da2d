// Stand-in for Google Play Billing Library 3.x's PurchasesUpdatedListener (not usable here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
