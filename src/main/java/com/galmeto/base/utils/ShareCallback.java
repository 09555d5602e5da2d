package com.galmeto.base.utils;

/**
 * Outcome of a share.
 */
public interface ShareCallback {
    void shareSuccess();

    void shareFail();

    void shareCancel();
}
