/*
 * Writes two log lines per exchange: the request line before the call goes on, then a failure line
 * or the status, URL and elapsed time, with a text or JSON body appended. The body is only peeked,
 * so the response passed on can still be read in full.
 */
package com.quararen.renovace2.interceptor;

import com.quararen.renovace2.Util.RenovaceLogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Logs each exchange on the wire: request line, status, time and a text body. Request bodies
 * are not read here (an upload body reports progress as it is written).
 */
public class RenovaceLogInterceptor implements Interceptor {
    /**
     * peekBody copies at most this many bytes (64 KiB), so a larger body is logged only up to its
     * first 65536 bytes.
     */
    private static final long MAX_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RenovaceLogUtil.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            RenovaceLogUtil.log("<-- HTTP FAILED: " + e);
            // Rethrown after logging, so the caller sees the same exception as without this
            // interceptor.
            throw e;
        }
        // Counts from just before proceed until it returns, which OkHttp does once the headers
        // arrive; reading the body is not included.
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(request.url()).append(" (").append(ms).append("ms)");
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type != null && ("text".equals(type.type()) || type.subtype().contains("json"))) {
            sb.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        RenovaceLogUtil.log(sb.toString());
        return response;
    }
}
