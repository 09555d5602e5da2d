// Stand-in for the antifake library's EmulatorDetectUtil (not served here; the real check is native
// code). It reports that the app does not run in an emulator.
package com.snail.antifake.jni;

import android.content.Context;

public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return false;
    }
}
