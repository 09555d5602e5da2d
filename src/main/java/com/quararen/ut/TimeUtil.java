/*
 * Gives the current Unix time in seconds and formats millisecond times by a pattern, such as the
 * one in Format.Y_M_D_H_M.
 */
package com.quararen.ut;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public enum Format {
        Y_M_D_H_M("yyyy-MM-dd HH:mm");

        public final String format;

        Format(String format) {
            this.format = format;
        }
    }

    /**
     * Current Unix time in seconds.
     */
    public static long getTimestamp() {
        // Integer division drops the remainder: 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    public static String getDateString(long millis, String pattern) {
        // A new formatter per call, in the default locale and time zone, so no formatter is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
