package com.fenrinor.logrecorder;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to the configured file (logDir/fileName.txt) and, when asked, to the
 * console.
 */
public class ThfLogger {

    private final LogConfig config;
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    ThfLogger(LogConfig config) {
        this.config = config;
    }

    public void write(String tag, String message) {
        print(tag, message, null);
    }

    public void writeException(String tag, String content, Exception e) {
        print(tag, content, e);
    }

    private synchronized void print(String tag, String message, Exception e) {
        String fullTag = tag == null ? config.tag : config.tag + "/" + tag;
        if (config.printToConsole) {
            Log.println(e == null ? Log.INFO : Log.ERROR, fullTag, message + (e == null ? "" : "\n" + Log.getStackTraceString(e)));
        }
        if (!config.writeToFile) {
            return;
        }
        File dir = new File(config.logDir);
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, config.fileName + ".txt"), true))) {
            out.println(time.format(new Date()) + " " + fullTag + ": " + message);
            if (e != null) {
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // a log line that can't be written is dropped
        }
    }
}
