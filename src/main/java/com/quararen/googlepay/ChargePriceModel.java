package com.quararen.googlepay;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable; all of them are strings or a boolean.
 */
public class ChargePriceModel implements Serializable {
    private String sku;

    private String price;


    private String diamond;


    /**
     * launchBillingFlow parses this value with new SkuDetails, so it must hold JSON. A parse
     * failure is only printed and no flow starts.
     */
    private String skuDetails;

    /**
     * Not set by the SkuDetails constructor and left out of toString.
     */
    private boolean isSelect = false;


    public ChargePriceModel() {
    }

    public String getDiamond() {
        return diamond;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuDetails() {
        return skuDetails;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuDetails(String skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String toString() {
        return "ChargePriceModel{" +
                "sku='" + sku + '\'' +
                ", price='" + price + '\'' +
                ", diamond='" + diamond + '\'' +
                ", skuDetails='" + skuDetails + '\'' +
                '}';
    }

    /**
     * Package-private; fills the four string fields from one SkuDetails and leaves isSelect false.
     */
    ChargePriceModel(SkuDetails skuDetails) {
        this.skuDetails = skuDetails.getOriginalJson();
        price = skuDetails.getPrice();
        sku = skuDetails.getSku();
        diamond = skuDetails.getTitle();
    }

}
