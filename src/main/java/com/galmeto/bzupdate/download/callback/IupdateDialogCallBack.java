package com.galmeto.bzupdate.download.callback;

/**
 * What the update downloaders report to the update dialog: start, progress (bytes so far, total),
 * the result, a cancel, and that the APK was already downloaded before.
 */
public interface IupdateDialogCallBack {

    void onStart();

    void onProgress(Long current, Long total);

    void onFinish();

    void onResult(boolean result);

    void onCancel();

    default void onAlreadyDownloaded() {
    }
}
