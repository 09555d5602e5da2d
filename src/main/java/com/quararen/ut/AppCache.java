package com.quararen.ut;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running Application for code that has no Context of its own. The Application sets
 * itself with setApp(this) at start and clears it with setApp(null) on exit.
 */
public class AppCache {

    private static Application application;

    public static void setApp(Application app) {
        application = app;
    }

    public static Application getApp() {
        return application;
    }

    public static Application getApplication() {
        return getApp();
    }

    public static Context getContext() {
        return getApp();
    }
}
