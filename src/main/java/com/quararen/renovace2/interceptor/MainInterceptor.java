package com.quararen.renovace2.interceptor;

import com.quararen.renovace2.Renovace;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Sends a service call to the host its config names now: a service keeps the Retrofit it was
 * made with, while the config's base URL may change after the app fetched its host config.
 * Requests to another host than the one the Retrofit was built with keep their URL.
 */
public class MainInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        HttpUrl base = invocation == null ? null : Renovace.getBaseUrl(invocation.method().getDeclaringClass());
        HttpUrl url = request.url();
        HttpUrl built = base == null ? null : Renovace.getBuiltBaseUrl(invocation.method().getDeclaringClass());
        // a full URL that a call hands in (another host) is kept
        if (base == null || !built.host().equals(url.host()) || built.port() != url.port() || (base.scheme().equals(url.scheme()) && base.host().equals(url.host()) && base.port() == url.port())) {
            return chain.proceed(request);
        }
        HttpUrl newUrl = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }
}
