package com.quararen.ut;

import android.os.Build;

public class OsInfoUtil {

    /**
     * Brand and model, e.g. "google Pixel 5".
     */
    public static String getDevice() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Maker, model and board of the device, as shown to the user in feedback.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ", " + Build.HARDWARE + ")";
    }
}
