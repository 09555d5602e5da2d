package com.fenrinor.logrecorder;

/**
 * Makes a ThfLogger from a LogConfig.
 */
public class LoggerBuilder {

    public ThfLogger build(LogConfig config) {
        return new ThfLogger(config);
    }
}
