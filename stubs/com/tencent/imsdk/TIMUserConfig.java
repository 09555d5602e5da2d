/* Stand-in for the Tencent IM SDK's TIMUserConfig (not served here): per-login listeners and settings. */
package com.tencent.imsdk;

/**
 * Four setters return this for chaining; the copy constructor copies field by field, so both
 * configs share the same listener and settings objects.
 */
public class TIMUserConfig {
    TIMConnListener connListener;
    TIMRefreshListener refreshListener;
    TIMUserStatusListener userStatusListener;
    TIMGroupSettings groupSettings;
    boolean autoReportDisabled;
    boolean readReceipt;

    public TIMUserConfig() {
    }

    public TIMUserConfig(TIMUserConfig other) {
        connListener = other.connListener;
        refreshListener = other.refreshListener;
        userStatusListener = other.userStatusListener;
        groupSettings = other.groupSettings;
        autoReportDisabled = other.autoReportDisabled;
        readReceipt = other.readReceipt;
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        autoReportDisabled = disable;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public void setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
    }

    public void setReadReceiptEnabled(boolean enabled) {
        readReceipt = enabled;
    }
}
