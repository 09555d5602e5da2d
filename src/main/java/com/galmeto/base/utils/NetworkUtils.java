/*
 * Reads the active NetworkInfo from ConnectivityManager. A missing service, no active network, or
 * a network not yet connected all give 0 before the type is checked.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network: 0 none, 1 wifi, 2 mobile, 3 other.
 */
public class NetworkUtils {

    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        // Any type other than wifi or mobile, such as ethernet, falls through to 3.
        return 3;
    }
}
