package com.quararen.googlepay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Owns one BillingClient. The connection starts in the constructor and is never restarted, so the
 * instance cannot be reused after destroy.
 */
public class GooglePlayBillingHelper {

    /**
     * Set only by the setup callbacks. queryPurchases does nothing until setup succeeds, and a
     * disconnect turns this off again with no reconnect.
     */
    private boolean connected = false;

    private BillingClient billingClient;

    private Activity activity;

    private GooglePlayCallBack callBack;

    private String publicKey;

    /**
     * Overwritten for each SKU in a details response, so it holds the price of the last one.
     */
    private String skuPrice;

    public GooglePlayBillingHelper(Activity activity, String base64PublicKey, GooglePlayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        this.publicKey = base64PublicKey;
        startConnection();
    }

    /**
     * With a null activity, billingClient stays null and no callback fires.
     */
    private void startConnection() {
        if (activity == null) {
            return;
        }

        // The client keeps the listener object given here; setting the field to null in destroy
        // does not remove it from the client.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {

            // Only code 0 marks the client connected. Any other code goes to onPayError, and
            // connected stays false.
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // 0 = OK
                if (billingResult.getResponseCode() == 0) {
                    connected = true;
                    if (callBack != null) {
                        callBack.onConnected();
                    }

                } else {
                    if (callBack != null) {
                        callBack.onPayError(billingResult.getResponseCode());
                    }

                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });

    }

    /**
     * @param skuDetail    必须要是json 格式
     * @param passBackInfo 透传的
     */
    private void launchBillingFlow(Activity activity, String skuDetail, String passBackInfo, String passBackInfoSign) {
        // Invalid JSON is only printed; no billing flow starts and no callback fires.
        try {
            SkuDetails oldSku = new SkuDetails(skuDetail);

            BillingFlowParams flowParams = BillingFlowParams
                    .newBuilder()
                    .setObfuscatedAccountId(passBackInfo)
                    .setObfuscatedProfileId(passBackInfoSign)
                    .setSkuDetails(oldSku)
                    .build();

            billingClient.launchBillingFlow(activity, flowParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * billingClient_purchasesUpdatedListener
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Purchases that fail signature verification are dropped, so onPaySuccess can get an empty
        // list. Code 0 with a null list falls through to onPayError with code 0.
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            //当支付成功所调用的 (0 = OK)
            if (billingResult.getResponseCode() == 0 && list != null) {

                List<GooglePurchaseModel> googlePurchaseList = new ArrayList<>();
                //这里要去验证签名
                for (Purchase purchase : list) {

                    String signedData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    String base64PublicKey = Security.getPublicKey(publicKey);
                    boolean isVerifySuccess = Security.verifyPurchase(base64PublicKey, signedData, signature);
                    if (isVerifySuccess) {
                        googlePurchaseList.add(new GooglePurchaseModel(purchase));
                    }
                }

                if (callBack != null) {
                    callBack.onPaySuccess(googlePurchaseList);
                }
            } else if (billingResult.getResponseCode() == 1) {
                // 1 = 用户取消
                if (callBack != null) {
                    callBack.onPayCancel();
                }
            } else {
                if (callBack != null) {
                    callBack.onPayError(billingResult.getResponseCode());
                }
            }
        }
    };

    /**
     * 获取sku详细的信息
     *
     * @param goodsSkuList sku的list
     */
    private void querySkuDetails(List<String> goodsSkuList, String passBackInfo, String passBackInfoSign) {

        // Only one-time in-app products are queried.
        SkuDetailsParams.Builder skuParams = SkuDetailsParams.newBuilder();
        skuParams.setSkusList(goodsSkuList)
                .setType("inapp");

        billingClient.querySkuDetailsAsync(skuParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                if (billingResult.getResponseCode() == 0 && list != null) {

                    List<ChargePriceModel> chargePriceModels = new ArrayList<>();
                    for (SkuDetails skuDetails : list) {
                        String sku = skuDetails.getSku();
                        skuPrice = skuDetails.getPrice();
                        Log.e("billingsku", "sku is " + sku + " price is " + skuPrice);
                        ChargePriceModel chargePriceModel = new ChargePriceModel(skuDetails);
                        chargePriceModels.add(chargePriceModel);
                    }

                    // Only the first returned SKU starts a billing flow; the other models are
                    // built and then discarded. An empty result starts nothing and reports
                    // nothing.
                    if (chargePriceModels.size() > 0 && activity != null) {
                        launchBillingFlow(activity, chargePriceModels.get(0).getSkuDetails(), passBackInfo, passBackInfoSign);
                    }

                } else {
                    if (callBack != null) {
                        callBack.onPayError(billingResult.getResponseCode());
                    }
                }

            }
        });

    }

    /**
     * 查询消耗商品 ，并且检测是否需要补充商品
     *
     * @param sku  商品id
     */
    private void restorePurchases(String sku, String passBackInfo, String passBackInfoSign) {

        if (billingClient == null) {
            return;
        }
        // Only in-app purchases are considered. Each unconsumed one blocks the flow below.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        //判断请求结果
        if (purchasesResult.getResponseCode() == 0) {
            //判断返回值
            if (purchasesResult.getPurchasesList() == null || purchasesResult.getPurchasesList().size() == 0) {
                //如果返回值为空，说明没有没有消耗的商品，需要查询商品信息，重新补充
                if (sku != null) {
                    // With no outstanding purchase, a purchase flow for sku starts. A null sku
                    // ends silently.
                    List<String> products = new ArrayList<>();
                    products.add(sku);
                    querySkuDetails(products, passBackInfo, passBackInfoSign);
                }
            } else {
                // Outstanding purchases are reported instead of starting a new one, so a new flow
                // starts only once earlier purchases are consumed. Only verified purchases are
                // reported, and the list may be empty.
                List<GooglePurchaseModel> googlePurchaseList = new ArrayList<>();
                //如果返回值不为空，就需要去验证签名
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    String signedData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();

                    String base64PublicKey = Security.getPublicKey(publicKey);
                    boolean isVerifySuccess = Security.verifyPurchase(base64PublicKey, signedData, signature);

                    if (isVerifySuccess) {
                        googlePurchaseList.add(new GooglePurchaseModel(purchase));
                    }

                }

                callBack.queryUnConsumeOrder(googlePurchaseList);
            }
        } else {

            if (callBack != null) {
                callBack.onPayError(purchasesResult.getResponseCode());
            }

        }

    }


    /**
     * 上报消耗google 商品
     */
    public void consumePurchase(final GooglePurchaseModel googlePurchaseModel) {
        // The token should come from a verified purchase. A non-zero result is only logged; no
        // callback reports the failure.
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(googlePurchaseModel.getPurchaseToken())
                .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == 0) {
                    if (callBack != null) {
                        callBack.consumeSuccess();
                    }
                }

                Log.d("billingconsume", billingResult.getResponseCode() + "--" + s);

            }
        });

    }

    /**
     * 用完Google play的回调后就要销毁这个对象，释放资源
     */
    public void destroy() {

        // After this, billingClient is null, and any later call that uses it will fail.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        purchasesUpdatedListener = null;
        callBack = null;
        activity = null;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Entry point for a purchase: it checks unconsumed purchases first and buys sku only when none
     * remain. It does nothing while not connected.
     */
    public void queryPurchases(String sku, String passBackInfo, String passBackInfoSign) {

        if (connected) {
            restorePurchases(sku, passBackInfo, passBackInfoSign);
        }
    }

    public void pay(String sku, String passBackInfo, String passBackInfoSign) { queryPurchases(sku, passBackInfo, passBackInfoSign); }
}
