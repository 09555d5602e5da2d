// Stand-in for Google Play services' GoogleApiAvailability (not usable here). It reports the services
// as present, so the stand-in sign-in runs (and signs in nobody unless a test names an account).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
