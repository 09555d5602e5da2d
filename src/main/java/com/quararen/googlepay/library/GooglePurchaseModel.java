/*
 * Serializable record of one purchase that passed the signature check, built by the helper's
 * purchaseListener and handed to onPaySuccess. The public no-arg constructor and setters allow
 * filling it field by field instead.
 */
package com.quararen.googlepay.library;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;

/**
 * description 谷歌支付完成可用数据
 */
public class GooglePurchaseModel implements Serializable {
    /**商品id*/
    private String sku;
    /**支付信息凭证*/
    private String receipt;
    /**支付信息凭证的签名*/
    private String inappSignature;
    /**谷歌生成的订单号*/
    private String orderId;

    /**
     * receipt and inappSignature take purchase.b() and purchase.f(), the same pair the helper
     * passes to Security.verify; a null purchase throws NullPointerException.
     */
    public GooglePurchaseModel(Purchase purchase) {
        this.sku=purchase.g();
        this.receipt=purchase.b();
        this.inappSignature=purchase.f();
        this.orderId=purchase.a();
    }

    public GooglePurchaseModel() {
    }

    public String getInappSignature() {
        return inappSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSku() {
        return sku;
    }


    public void setInappSignature(String inappSignature) {
        this.inappSignature = inappSignature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }


}
