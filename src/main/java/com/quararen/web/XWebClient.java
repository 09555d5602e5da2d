/*
 * Decides, for each navigation, whether registered WebInterceptors or an external app take the URL
 * instead of the WebView, and tracks whether a page load hit any error. Interceptors are tried
 * first; then URLs using schemes registered in XWebHelper are opened with a VIEW intent.
 * hasLoadError is cleared in onPageStarted, set by every error callback, and reported to the
 * XWebView's LifeCallback in onPageFinished.
 */
package com.quararen.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quararen.logger.LogUtil;

class XWebClient extends WebViewClient {
    private String TAG = "XWebView";
    /**
     * Covers the last load started in the attached WebView; errors on subresources also set it, so
     * a single failed image marks the whole page.
     */
    private boolean hasLoadError = false;

    private boolean handleExternalScheme(final WebView view, final String url) {
        for (String pro : XWebHelper.getInstance().getSchemes()) {

            String schemeLine = pro.concat("://");
            if (url.startsWith(schemeLine)) {
                try {
                    final Uri uri = Uri.parse(url);
                    // A URL with no host moves on to the next scheme; if no scheme takes it, false
                    // is returned and the WebView loads it itself.
                    if (TextUtils.isEmpty(uri.getHost())) {
                        continue;
                    }
                    view.getContext().startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Throwable e) {
                    // Any failure, such as no app handling the URI, shows a toast, but the URL is
                    // still reported as handled, so the WebView does not load it.
                    Toast.makeText(view.getContext(), R.string.webview_not_open_page, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }

        return false;
    }


    private boolean interceptUrl(WebView view, String url) {

        // Interceptors come from a HashSet, so their order is unspecified; the first one that
        // returns true ends the loop.
        for (WebInterceptor interceptor : XWebHelper.getInstance().getInterceptors()) {
            if (interceptor.shouldInterceptUrl(view, Uri.parse(url))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (view instanceof XWebView && ((XWebView) view).getLifeCallback() != null) {
            ((XWebView) view).getLifeCallback().onPageFinished(url, hasLoadError);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.tag(TAG).log("onPageStarted: " + url);
        hasLoadError = false;
        if (view instanceof XWebView && ((XWebView) view).getLifeCallback() != null) {
            ((XWebView) view).getLifeCallback().onPageStarted();
        }
        // Interceptors run here as well, so one may see the same URL from shouldOverrideUrlLoading
        // and again here. When an interceptor claims it, super.onPageStarted is skipped, but the
        // LifeCallback has already been told the page started.
        if (interceptUrl(view, url)) {
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        hasLoadError = true;
        // API23之前没有描述
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (error != null && error.getDescription() != null) {
                LogUtil.tag(TAG).log(error.getErrorCode() + ", " + error.getDescription());
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        hasLoadError = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtil.tag(TAG).log(errorResponse.getStatusCode() + ", " + errorResponse.getReasonPhrase());
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.tag(TAG).log("shouldOverrideUrlLoading: " + url);
        // true stops the WebView from loading the URL; the external-scheme check runs only when no
        // interceptor took it.
        return interceptUrl(view, url) || handleExternalScheme(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        hasLoadError = true;
        LogUtil.tag(TAG).log(", " + errorCode + ", " + description);
    }
}
