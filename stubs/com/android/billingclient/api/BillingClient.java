// Stand-in for Google Play Billing Library 3.x's BillingClient (not usable here: billing is done by the
// Play Store app). It answers unpaid: the connection succeeds, the store knows no products, nothing is
// owned, and a purchase flow ends with USER_CANCELED. Only a test's own call may add a product
// (products) or an owned purchase (purchases).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Products the stand-in store knows; empty unless a test adds some. */
    public static final List<SkuDetails> products = new ArrayList<>();
    /** Purchases owned and not yet consumed; empty unless a test adds some. */
    public static final List<Purchase> purchases = new ArrayList<>();

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (purchases) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (products) {
            for (SkuDetails details : products) {
                if (params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /** The flow opens and the buyer leaves it unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed;
        synchronized (purchases) {
            removed = purchases.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        }
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken()));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
