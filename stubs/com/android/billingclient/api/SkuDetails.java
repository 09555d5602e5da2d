// Stand-in for Google Play Billing Library 3.x's SkuDetails (not usable here): a store product read from
// its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }
}
