package com.quararen.prouter;

/**
 * Result of a navigation started through {@link PRouter}.
 */
public interface PRouterCallBack {

    /** The target was found and opened. */
    void onSuccess();

    /** Navigation failed: {@link TYPE#LOST} when no route matches the path, {@link TYPE#INTERRUPT} when it was stopped. */
    void onFail(TYPE type, String msg);

    enum TYPE {
        LOST,
        INTERRUPT
    }
}
