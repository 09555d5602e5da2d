/*
 * Callback set for one upload; only onResponse must be written, while start, error and progress
 * default to doing nothing.
 */
package com.quararen.renovace2.request.upload;

import okhttp3.Response;

public abstract class UploadListener {

    public void onStart() {
    }

    public abstract void onResponse(Response response);

    /**
     * 错误
     */
    public void onError(Throwable e) {
    }

    /**
     * 上传进度
     */
    public void onProgress(long bytesWritten, long contentLength, boolean isDone) {

    }
}
