// Stand-in for Google Play services' CommonStatusCodes (not usable here).
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int TIMEOUT = 15;
    public static final int CANCELED = 16;
}
