package com.galmeto.im;

/**
 * Holds the app's chat session listener for the message views.
 */
public class IMUIKit {
    private static SessionEventListener sessionEventListener;

    public static void setSessionEventListener(SessionEventListener listener) {
        sessionEventListener = listener;
    }

    public static SessionEventListener getSessionEventListener() {
        return sessionEventListener;
    }
}
