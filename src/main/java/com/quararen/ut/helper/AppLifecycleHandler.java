/*
 * Counts started minus stopped activities and logs when the count leaves zero or returns to it,
 * marking the app's moves to the foreground and the background.
 */
package com.quararen.ut.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quararen.logger.LogUtil;

/**
 * Follows whether the app is in the foreground (some activity started) or the background.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Each register call adds a new handler with its own count, so registering twice logs each
     * change twice.
     */
    private int startedCount;

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new AppLifecycleHandler());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and nothing is logged.
        if (startedCount++ == 0) {
            LogUtil.debug("app foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            LogUtil.debug("app background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
