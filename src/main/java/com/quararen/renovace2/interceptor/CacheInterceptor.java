package com.quararen.renovace2.interceptor;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When a GET cannot reach the server, answers it from the client's cache if a copy is there;
 * otherwise the network error stands.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            if (!"GET".equals(request.method())) {
                throw e;
            }
            Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
            if (cached.isSuccessful()) {
                return cached;
            }
            cached.close();
            throw e;
        }
    }
}
