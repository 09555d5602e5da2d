package com.quararen.renovace2;

/**
 * Codes the backend puts in its answers.
 */
public class RenovaceCode {
    /**
     * Success.
     */
    public static final int SUCCESS = 200;
}
