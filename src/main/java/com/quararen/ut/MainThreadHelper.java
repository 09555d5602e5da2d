package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one main-looper Handler.
 */
public class MainThreadHelper {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        HANDLER.removeCallbacks(r);
    }

    public static void remove(Runnable r) {
        removeCallbacks(r);
    }

    /**
     * Runs r at once when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            HANDLER.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }
}
