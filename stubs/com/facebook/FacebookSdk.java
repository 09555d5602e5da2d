// Stand-in for the Facebook Android SDK's FacebookSdk (not usable here: a client of Facebook's servers).
// Initialising it is accepted; nothing is sent anywhere.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
