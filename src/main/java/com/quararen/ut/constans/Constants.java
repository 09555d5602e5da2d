package com.quararen.ut.constans;

public class Constants {

    /**
     * Debug build: set by the Application at start.
     */
    public static boolean DEBUG;
}
