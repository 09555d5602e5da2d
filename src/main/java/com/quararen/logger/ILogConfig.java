package com.quararen.logger;

/**
 * Installed with LogUtil.init: receives every line LogUtil writes, to keep it besides logcat
 * (e.g. in a log file).
 */
public interface ILogConfig {
    /**
     * priority is android.util.Log's (Log.DEBUG, Log.INFO, ...).
     */
    void save(int priority, String tag, String msg);
}
