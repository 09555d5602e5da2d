package com.quararen.googlepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both maps are keyed by SKU, so adding a second purchase or detail for the same SKU replaces the
 * earlier one.
 */
public class Inventory {
    Map<String,SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String,Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory(){}

    /**
     * remove saved purchase's information
     */
    public void erasePurchase(String sku){
        // Erasing a SKU that is not held does nothing.
        if(purchaseMap.containsKey(sku)){
            purchaseMap.remove(sku);
        }
    }

    /**
     * which items are bought with given item type
     */
    List<String> getAllOwnedSkusOfType(String itemType){
        List<String> result = new ArrayList<>();
        for(Purchase purchase:purchaseMap.values()){
            // Matching uses equals, so the type must match exactly. The result order follows
            // HashMap iteration, not the order purchases were added.
            if(purchase.getItemType().equals(itemType)){
                result.add(purchase.getSku());
            }
        }
        return result;
    }

    /**
     * @return Saved given sku item purchases information
     */
    public Purchase getPurchase(String sku){
        return purchaseMap.get(sku);
    }

    /**
     * sku details
     * @return Save given sku item information
     */
    public SkuDetails getSkuDetails(String sku){
        return skuDetailsMap.get(sku);
    }

    /**
     * @return saved given sku item
     */
    public boolean hasSkuDetails(String sku){
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * @return purchase information with given sku contains bought
     */
    public boolean hasPurchase(String sku){
        return purchaseMap.containsKey(sku);
    }

    /**
     * @return total new ArrayList
     */
    List<String> getAllOwnedSkus(){
        // This returns a copy, so editing the list leaves the inventory unchanged. The order is
        // unspecified.
        return new ArrayList<String>(purchaseMap.keySet());
    }
    /**
     * add new sku item detail
     * @param d adding item
     */
    void addSkuDetails(SkuDetails d){
        skuDetailsMap.put(d.getSku(),d);
    }

    /**
     * add new purchase item
     * @param p new item
     */
    void addPurchase(Purchase p){
        purchaseMap.put(p.getSku(),p);
    }

    List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }
}
