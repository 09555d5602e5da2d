// Stand-in for the Umeng analytics SDK's MobclickAgent (not usable here: events go to Umeng's servers).
// Every call is accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
