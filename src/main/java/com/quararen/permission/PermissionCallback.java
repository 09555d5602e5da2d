package com.quararen.permission;

/**
 * The answer to a PermissionHelper request.
 */
public interface PermissionCallback {

    /**
     * Every permission asked for is held.
     */
    void onGranted();

    /**
     * Some were refused: their names, and the reasons given for them, each joined by ",".
     */
    default void onDenied(String permission, String tips) {
    }
}
