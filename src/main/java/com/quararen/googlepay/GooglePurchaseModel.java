package com.quararen.googlepay;

import com.android.billingclient.api.Purchase;

import java.io.Serializable;

/**
 * GooglePlayBillingHelper wraps only purchases that pass signature verification. getPurchaseToken
 * supplies the token for consumePurchase.
 */
public class GooglePurchaseModel implements Serializable{

    private String sku;

    /**
     * receipt and inappSignature come from the same Purchase members that the helper passes to
     * Security.verifyPurchase as the signed data and the signature.
     */
    private String receipt;

    private String inappSignature;

    private String orderId;

    private String purchaseToken;


    public GooglePurchaseModel(Purchase purchase) {
        this.sku = purchase.getSku();
        this.receipt = purchase.getOriginalJson();
        this.inappSignature = purchase.getSignature();
        this.orderId = purchase.getOrderId();
        this.purchaseToken = purchase.getPurchaseToken();
    }

    public String getInappSignature() {
        return inappSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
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

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Leaves all fields null until the setters are called.
     */
    public GooglePurchaseModel() {
    }
}
