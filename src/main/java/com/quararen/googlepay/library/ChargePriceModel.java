/*
 * Carries one purchasable item as four strings that the billing helper hands to
 * GooglePlayCallBack.onGetProducts. The helper fills it from a SkuDetails through the
 * package-private constructor, while the public no-arg constructor and setters let other code fill
 * it by hand. Its fields are all Strings, so Serializable covers the whole object, and toString
 * prints all four values.
 */
package com.quararen.googlepay.library;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

/**
 * description 商品信息类
 */
public class ChargePriceModel implements Serializable{
    /**商品id*/
    private String sku;
    /** 价格*/
    private String price;
    /**钻石数量*/
    private String diamond;
    /** 商品详细信息*/
    private String skuDetails;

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

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setPrice(String price) {
        this.price = price;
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
     * Leaves all four fields null, so values come only from the setters.
     */
    public ChargePriceModel() {
    }

    /**
     * Package-private, so only code in this package, such as querySkuDetails, builds it from a
     * SkuDetails. Each field is read from a different accessor, and a null details argument throws
     * NullPointerException at once.
     */
    ChargePriceModel(SkuDetails details) {
        this.skuDetails=details.g();
        this.price=details.h();
        this.sku=details.k();
        this.diamond=details.m();
    }
}
