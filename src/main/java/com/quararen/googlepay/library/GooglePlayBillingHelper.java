/*
 * Wraps a Play BillingClient for INAPP items and reports outcomes through a GooglePlayCallBack.
 * Callers construct it and call startConnection. When that connection result is OK, the helper
 * reports onConnected and clears the purchases it already holds. querySkuDetails turns item ids
 * into ChargePriceModel lists, and launchPurchaseFlow hands a BillingFlowParams to the client with
 * the caller's activity. Purchase results reach purchaseListener, which checks each signature
 * against publicKey, passes each purchase that passes the check to a ConsumeResponseListener and
 * returns it as a GooglePurchaseModel. destroy drops the client, the listener and the callback.
 */
package com.quararen.googlepay.library;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quararen.googlepay.util.Security;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * description 内购帮助类
 */
public class GooglePlayBillingHelper {
    /**内购的公钥（base64编码），用于校验购买数据的签名
     */
    public final static  String publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAms0mlxGiIbb6qjIupv0IhmPvZGE+OfiJZqCgKC14L/UHkP8ruLSQxN+euBoMZvtZgKgEQicYg7NvLkP6me09x8RpQHP6vsmD48ALNsWPROhibmswyT/RrDAlAq6CSs4ftToVHEp00MFPV954NUR9SuEwB6v5pdsiCZrlH+iZNebqJgfXSPzUv+p8iVs4qohlgHPkoHDUQqcrbKxIthxGxxYhZfCC2x5x6GpT2uQeQHOOo1KRtj6i0iIpnQlhGGh9AFUL6d/ZSbI8VmsRBsq39NDRgisGWwpnGJzVPuhOnjZLjLtbHS9+jRGj9HOESIs7LzTcN/i2nDhTJ+S00EnWCQIDAQAB";
    /**
     * Every use checks this for null, because destroy sets it to null.
     */
    private GooglePlayCallBack callBack;
    /**
     * Null until startConnection runs and again after destroy. querySkuDetails, launchPurchaseFlow
     * and destroy use it without a null check, so they need startConnection first.
     */
    public BillingClient billingClient;
    /**
     * Set to true only by an OK connection result and to false by the state listener's a(); any
     * other result code leaves it unchanged.
     */
    private boolean connected=false;
    public boolean isConnected(){
        return connected;
    }
    /**
     * Weak, so the helper does not keep the Context reachable; startConnection reads it once, so
     * the Context must still be reachable at that point.
     */
    private WeakReference<Context>contextRef;

    public GooglePlayBillingHelper(Context context, GooglePlayCallBack googlePlayCallBack) {
        this.contextRef=new WeakReference<>(context);
        this.callBack=googlePlayCallBack;
    }

    /**
     * 消耗所有已购买的商品
     */
    public void consumeOwnedPurchases() {
        // Returns without doing anything before startConnection or after destroy.
        if (billingClient==null){
            return;
        }
        Purchase.PurchasesResult result = billingClient.b(BillingClient.SkuType.INAPP);
        // Any other response code, or a null list, means nothing is consumed and nothing is
        // reported.
        if (result.b()==BillingClient.BillingResponse.OK ) {
            final List<Purchase> purchases=result.a();
            if(purchases == null) {
                return;
            }
            for (final Purchase purchase : purchases) {
                // The listener body is empty, so each consume result is dropped and is neither
                // retried nor reported.
                billingClient.a(purchase.e(), new ConsumeResponseListener() {
                    @Override
                    public void a(int i, String s) {
                    }
                });
            }
        }
    }
    /**
     * 销毁相关变量
     */
    public void destroy() {
        // Uses billingClient without a check, so it must follow startConnection. Afterwards every
        // callback guard sees a null callBack, and a later startConnection would build a client
        // with a null purchase listener.
        billingClient.a();
        billingClient=null;
        purchaseListener=null;
        callBack=null;
    }

    /**
     * 连接内购服务器
     */
    public void startConnection() {
        // Builds a new client on each call and wires it to purchaseListener, so purchase results
        // reach the listener held in that field.
        billingClient=BillingClient.a(contextRef.get()).a(purchaseListener).a();
        billingClient.a(new BillingClientStateListener() {
            @Override
            public void a(int resultCode) {
                if(resultCode == BillingClient.BillingResponse.OK) {
                    connected=true;
                    if (callBack!=null){
                        callBack.onConnected();
                    }
                    // Runs after onConnected, so owned purchases are cleared only once the
                    // connection result is OK.
                    consumeOwnedPurchases();
                }else if(resultCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE){
                    if (callBack!=null){
                        callBack.onPayError(resultCode);
                    }
                 }
            }
            @Override
            public void a() {
                connected=false;
            }
        });
    }
    /**
     * 请求商品信息
     * @param skuList 商品id列表
     */
    public void querySkuDetails(List<String> skuList) {
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.a(skuList).a(BillingClient.SkuType.INAPP);
        // Results arrive in this listener, not as a return value. A non-OK code or a null list
        // produces no callback at all, while an empty list gives onGetProducts an empty list.
        billingClient.a(params.a(), new SkuDetailsResponseListener() {
            @Override
            public void a(int responseCode, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (responseCode == BillingClient.BillingResponse.OK
                        && skuDetailsList != null) {
                    List<ChargePriceModel>models=new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.k();
                        price = skuDetails.h();
                        Log.e("BillingHelper", "sku is "+sku+" price is "+ price);
                        // Models keep the input order; for example, three details give a
                        // three-item list.
                        models.add(new ChargePriceModel(skuDetails));
                    }
                    if (callBack!=null){
                        callBack.onGetProducts(models);
                    }
                }

            }
        });
    }

    private String price;

    /**
     * 监听Google的支付结果
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void a(int responseCode, @Nullable List<Purchase> purchases) {
            // An OK code with a null list fails this test and falls to the last branch, so
            // onPayError receives the OK code.
            if (responseCode == BillingClient.BillingResponse.OK
                    && purchases != null) {
                List<GooglePurchaseModel>models=new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // The key is rebuilt from publicKey for each purchase. Purchases that fail the
                    // check are left out of both the result list and consumption, without any
                    // report.
                    if(Security.verify(Security.generatePublicKey(publicKey), purchase.b(), purchase.f())) {
                        models.add(new GooglePurchaseModel(purchase));
                        billingClient.a(purchase.e(), new ConsumeResponseListener() {
                            @Override
                            public void a(int responseCode, String purchaseToken) {
                            }
                        });
                    }
                }
                if (callBack!=null){
                    // Called even when no purchase passed the check; for example, one purchase
                    // with a bad signature gives onPaySuccess an empty list.
                    callBack.onPaySuccess(models);
                }
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                if (callBack!=null){
                    callBack.onPayCancel();
                }
            } else {
                // Handle any other error codes.
                if (callBack!=null){
                    callBack.onPayError(responseCode);
                }
            }
        }
    };
    /**
     * 发起支付流程，进入到支付界面
     * @param sku 商品详细信息（json）
     */
    public void launchPurchaseFlow(Activity activity,String sku) {
        SkuDetails skuDetails1 = null;
        try {
            // sku must be a JSON string that SkuDetails can parse. A JSONException is only
            // printed, so no flow starts and no callback fires.
            skuDetails1 = new SkuDetails(sku);
            BillingFlowParams purchaseParams =
                    BillingFlowParams.j()
                            .a(skuDetails1)
                            .a();
            billingClient.a(activity, purchaseParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
