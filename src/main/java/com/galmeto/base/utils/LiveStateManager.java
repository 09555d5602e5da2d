package com.galmeto.base.utils;

/**
 * Id of the liver whose room is open ("" when none).
 */
public class LiveStateManager {

    private static String liverId = "";

    public static String getLiverId() {
        return liverId;
    }

    public static void setLiverId(String id) {
        liverId = id;
    }
}
