package com.quararen.logger;

import android.util.Log;

/**
 * Logcat lines under the tag "LogUtil" (or a given tag), also handed to the ILogConfig set with init.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";
    private static ILogConfig config;

    public static void init(ILogConfig logConfig) {
        config = logConfig;
    }

    static void print(int priority, String tag, String msg) {
        String text = String.valueOf(msg);
        Log.println(priority, tag, text);
        ILogConfig c = config;
        if (c != null) {
            c.save(priority, tag, text);
        }
    }

    public static void debug(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    /**
     * A logger for one tag.
     */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String msg) {
            print(Log.DEBUG, tag, msg);
        }

        public void info(String msg) {
            print(Log.INFO, tag, msg);
        }

        /**
         * String.format(format, args); the text as it stands when there are no args.
         */
        public void logf(String format, Object... args) {
            log(args == null || args.length == 0 ? format : String.format(format, args));
        }
    }
}
