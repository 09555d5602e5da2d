package com.quararen.prouter.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds the app's handler for a permission that a route needs and the user denied.
 */
public class PermissionDispatcher {

    private static final PermissionDispatcher INSTANCE = new PermissionDispatcher();

    private DeniedHandler deniedHandler;

    public static PermissionDispatcher getInstance() {
        return INSTANCE;
    }

    public void setDeniedHandler(DeniedHandler handler) {
        deniedHandler = handler;
    }

    public interface DeniedHandler {
        void onDenied(FragmentActivity activity, String permission);
    }
}
