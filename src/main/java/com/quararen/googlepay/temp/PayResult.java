/*
 * Plain mutable holder for a payment outcome: an int code, a long timestamp, a message, and order
 * id, sku, receipt and extra strings. There is no constructor logic, so a new object starts with
 * zeros and nulls.
 */
package com.quararen.googlepay.temp;

public class PayResult {
    private int code;
    /**
     * No unit is fixed here; the getter returns whatever the setter received, unchanged.
     */
    private long  timestamp;
    private  String message;
    private  String orderId;
    private String sku;
    private String receipt;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getReceipt() {
        return receipt;
    }

    public int getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {

        return extra;
    }

    /**
     * An ordinary instance field despite being declared after its getter; it stays null until
     * setExtra is called.
     */
    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
