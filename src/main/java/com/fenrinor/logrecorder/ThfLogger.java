/*
 * Appends one timestamped line per call to a text file and, when enabled, mirrors it to logcat at
 * info priority, both as set in a LogConfig. write is the single output path, and writeException
 * only turns a stack trace into text and passes it on. The file path is rebuilt from the config on
 * every write, so changing the config redirects later lines.
 */
package com.fenrinor.logrecorder;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to the log file of its LogConfig (and logcat when asked).
 */
public class ThfLogger {

    private final LogConfig config;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public ThfLogger(LogConfig config) {
        this.config = config;
    }

    public File getFile() {
        return new File(config.getLogDir(), config.getFileName() + ".txt");
    }

    public void write(String tag, String message) {
        String t = tag == null ? config.getTag() : tag;
        // Log.INFO is 4, so a level of 5 or more (WARN, ERROR) silences console output, while the
        // default 0 or any level up to INFO lets it through.
        if (config.isPrintToConsole() && Log.INFO >= config.getLevel()) Log.i(t, message);
        if (!config.isWriteToFile()) return;
        // Writes are serialized per logger, so lines from different threads do not interleave, and
        // the SimpleDateFormat, which is not thread-safe, is only used inside this block.
        synchronized (this) {
            File file = getFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            // The true flag opens the file in append mode, so earlier lines are kept.
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(timeFormat.format(new Date()) + " " + t + ": " + message + "\n");
            } catch (IOException e) {
                Log.e(config.getTag(), "log write failed", e);
            }
        }
    }

    public void writeException(String tag, String content, Exception e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        write(tag, content + "\n" + trace);
    }
}
