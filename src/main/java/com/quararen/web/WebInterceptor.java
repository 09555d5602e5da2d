package com.quararen.web;

import android.net.Uri;
import android.webkit.WebView;

/**
 * 处理自定义url的跳转
 *
 * url示例: file://raw/gif/phoenix.gif
 *
 */
public interface WebInterceptor {

    /**
     * 通过这个uri的处理，处理成我们需要的内容，比如url → String
     *
     * @param webView
     * @param uri
     * @return true: 不处理了，false: 继续其他的解析策略
     */
    boolean shouldInterceptUrl(WebView webView, Uri uri);

    boolean shouldInterceptLongClick(WebView.HitTestResult result);
}
