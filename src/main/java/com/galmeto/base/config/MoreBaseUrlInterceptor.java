/*
 * Sends requests whose "urlname" header is "upload" to a fixed upload base, replacing only scheme,
 * host and port so that path and query, "_sign" included, are kept, and strips the header first.
 * Requests without the header, or with another value, proceed unchanged.
 */
package com.galmeto.base.config;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用:多baseUrl的拦截器,使用的时候再请求头上使用urlname来标识好拦截的baseURL
 * 功能描述:使用的时候给service上@Header("urlname") String urlname 去标识
 * 利用okhttp中拦截器实现
 */

public class MoreBaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        Request.Builder builder = request.newBuilder();
        List<String> headerValues = request.headers("urlname");
        if (headerValues.size() != 0) {
            //删除原来的
            builder.removeHeader("urlname");
            //取出对应的url
            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl = null;
            if ("upload".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse("http://upload.example/");
            } else {
                // Unrecognised values proceed with the original request, so the urlname header is
                // still sent.
                return chain.proceed(request);
            }

            //重建新的HttpUrl，需要重新设置的url部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())//更换网络协议
                    .host(newBaseUrl.host())//更换主机名
                    .port(newBaseUrl.port())//更换端口
                    .build();

            // The base URL's own path is not used: a request for /v1/a?b=1 keeps that path and
            // query on the new host.
            return chain.proceed(builder.url(newFullUrl).build());

        } else {
            return chain.proceed(request);
        }
    }
}
