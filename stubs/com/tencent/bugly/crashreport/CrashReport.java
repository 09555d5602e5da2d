// Stand-in for the Bugly crash reporting SDK's CrashReport (not usable here: reports go to Bugly's
// servers). The user data is accepted and nothing is sent.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setUserId(String userId) {
    }
}
