/*
 * Logs each request URL and the response body through LogUtil, and, when the request's upLoad
 * header equals "log", also records both under the tag "http" in LogRecoderManager, with the
 * response text cut short.
 */
package com.galmeto.base.config;

import android.text.TextUtils;

import com.fenrinor.logrecorder.LogRecoderManager;
import com.quararen.logger.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应用: 用户日志上传的拦截器
 * 功能描述:请求头 upLoad 为 log 时，将请求与响应的日志上传
 * 利用okhttp中拦截器实现
 */

public class LoggingUpLoaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.nanoTime();
        String result1 = String.format("发送请求 %s ", request.url());
        LogUtil.log(result1);
        if ("log".equals(request.header("upLoad"))) {
            LogRecoderManager.INSTANCE.logWithTag("http", result1);
        }

        Response response = chain.proceed(request);
        System.nanoTime();
        // peekBody copies at most 1 MiB without consuming the body, so the converter later still
        // reads the full response.
        ResponseBody msgBody = response.peekBody(1024 * 1024);
        String result = String.format("接收响应：[%s] %n返回json:%s  ", response.request().url(),
                msgBody.string());
        LogUtil.log(result);
        String json = result;
        if (!TextUtils.isEmpty(json) && json.length() > 300) {
            // Texts longer than 300 characters keep their first 299; a text of exactly 300 is kept
            // whole.
            json = json.substring(0, 299);
        }
        if ("log".equals(request.header("upLoad"))) {
            LogRecoderManager.INSTANCE.logWithTag("http", json);
        }

        return response;
    }
}
