// Stand-in for the Facebook Android SDK's AppEventsLogger (not usable here: app events go to Facebook's
// servers). Activation is accepted and nothing is logged anywhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
