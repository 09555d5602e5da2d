/* Stand-in for the Tencent IM SDK's TIMSdkConfig (not served here): SDK settings. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int appId;
    int logLevel;
    boolean logPrint = true;
    TIMLogListener logListener;

    public TIMSdkConfig(int appId) {
        this.appId = appId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public TIMSdkConfig setLogListener(TIMLogListener listener) {
        logListener = listener;
        return this;
    }
}
