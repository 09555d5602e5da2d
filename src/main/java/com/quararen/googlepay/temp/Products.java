/*
 * Holds a product's display name and id as two mutable strings, both null until their setters run,
 * with no validation.
 */
package com.quararen.googlepay.temp;

public class Products {
    private String productName;
    private String productId;

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
