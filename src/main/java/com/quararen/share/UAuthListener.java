/*
 * Receives login or user-info results; ERROR_CODE is the code UShare passes on failure.
 */
package com.quararen.share;

public interface UAuthListener {
    int ERROR_CODE = -1;

    void onSuccess(ULoginBean uLoginBean);

    void onError(int error, String msg);
}
