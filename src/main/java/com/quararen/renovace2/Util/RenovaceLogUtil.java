package com.quararen.renovace2.Util;

import android.util.Log;

/**
 * Log of the HTTP layer, under one tag.
 */
public class RenovaceLogUtil {
    private static final String TAG = "Renovace";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
