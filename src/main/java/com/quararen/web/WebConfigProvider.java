/*
 * Source of WebView settings that XWebView reads once, while it is constructed, through the
 * provider that XWebHelper currently holds.
 */
package com.quararen.web;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 的各种配置信息提供者
 *
 */
public interface WebConfigProvider {

    @Retention(RetentionPolicy.SOURCE)
    @interface CacheMode {
    }

    // play_requires_user_gesture 默认true,设成false 可自动播放
    boolean isMediaPlaybackRequiresUserGesture();

    String getUserAgent();

    @CacheMode
    int getCacheMode();

    /**
     * Keys are the names the page's JavaScript uses to reach each object; returning null adds no
     * interface.
     */
    Map<String, Object> getJavascriptInterfaces(Context context);

    boolean isJavaScriptEnabled();

    boolean isAllowContentAccess();
}
