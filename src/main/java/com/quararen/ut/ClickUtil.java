package com.quararen.ut;

import android.os.SystemClock;

public class ClickUtil {

    private static final long MIN_INTERVAL = 1000L;
    private static long lastClickTime;

    /**
     * False for a click that comes within a second of the last accepted one.
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
