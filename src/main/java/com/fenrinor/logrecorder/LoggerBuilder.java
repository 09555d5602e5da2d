package com.fenrinor.logrecorder;

/**
 * Makes a ThfLogger for a LogConfig.
 */
public class LoggerBuilder {
    public ThfLogger build(LogConfig config) {
        return new ThfLogger(config);
    }
}
