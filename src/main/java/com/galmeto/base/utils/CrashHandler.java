/*
 * A single instance, reached through getInstance, becomes the JVM-wide default uncaught-exception
 * handler once init runs, and it keeps the handler installed before it. On a crash it logs under
 * the tag "crash" with the thread name, then hands the same thread and throwable on.
 */
package com.galmeto.base.utils;

import android.content.Context;

import com.fenrinor.logrecorder.LogRecoderManager;

/**
 * Writes an uncaught exception to the log recorder, then lets the previous handler end the
 * process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Skipping when already installed stops a second init from saving this handler as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Errors and other throwables that are not Exceptions are wrapped, since the logger takes
        // an Exception.
        LogRecoderManager.INSTANCE.logExceptionWithTag("crash", "uncaught in " + t.getName(),
                e instanceof Exception ? (Exception) e : new Exception(e));
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }
}
