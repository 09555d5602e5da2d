package com.quararen.ut;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running Application for code that has no Context of its own. The Application sets
 * itself with b(this) at start and clears it with b(null) on exit.
 */
public class AppCache {

    private static Application application;

    public static void b(Application app) {
        application = app;
    }

    public static Application a() {
        return application;
    }

    public static Application getApp() {
        return a();
    }

    public static Application getApplication() {
        return a();
    }

    public static Context getContext() {
        return a();
    }
}
