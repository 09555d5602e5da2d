/*
 * Reports each stage of one share, tagged with the platform it targets.
 */
package com.quararen.share;

public interface UShareListener {
    void onStart(Platform platform);

    void onSuccess(Platform platform);

    void onCancel(Platform platform);

    void onError(Platform platform, Throwable throwable);
}
