/*
 * Wraps another request body and passes its type and length through unchanged; while the body is
 * written, each chunk that reaches the real sink is counted and the running total goes to the
 * UploadListener.
 */
package com.quararen.renovace2.request.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports to the listener how many of its bytes have been written.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final UploadListener listener;

    public ProgressRequestBody(RequestBody body, UploadListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write, so every report carries the same total; a 10000-byte body written
        // as 8192 then 1808 bytes reports (8192, 10000, false), then (10000, 10000, true).
        final long total = contentLength();
        // A new counter on each writeTo, so a body written a second time counts again from 0.
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, total, written == total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // The buffer keeps bytes until flushed; without this the last chunk would not reach the
        // counting sink and the final report would not be made.
        buffered.flush();
    }
}
