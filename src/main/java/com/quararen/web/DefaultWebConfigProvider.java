/*
 * Baseline configuration that XWebHelper uses until setConfigProvider replaces it: media may
 * autoplay without a user gesture, cache mode is LOAD_DEFAULT, and content access stays on.
 */
package com.quararen.web;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.Map;

/**
 * 的各种配置信息提供者
 *
 */
public class DefaultWebConfigProvider implements WebConfigProvider {

    @Override
    public boolean isMediaPlaybackRequiresUserGesture() {
        return false;
    }

    @Override
    public String getUserAgent() {
        // null leaves the WebView's own user agent in place, since XWebView only sets a non-empty
        // value.
        return null;
    }

    @Override
    public int getCacheMode() {
        return WebSettings.LOAD_DEFAULT;
    }

    @Override
    public Map<String, Object> getJavascriptInterfaces(Context context) {
        return null;
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return true;
    }

    @Override
    public boolean isAllowContentAccess() {
        return true;
    }
}
