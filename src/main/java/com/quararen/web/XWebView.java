/*
 * WebView subclass that, when constructed, applies the current XWebHelper config provider and
 * installs XWebClient and XWebChromeClient, so every instance shares the global interceptors and
 * schemes. Both loadUrl overloads pass the URL through the registered UriInterceptor before
 * loading. Long presses are offered to the WebInterceptors. The host forwards activity results and
 * back presses through handleActivityResult and goBackIfPossible, and page events reach it through
 * LifeCallback.
 */
package com.quararen.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.quararen.logger.LogUtil;

import java.util.Map;
import java.util.Set;

public class XWebView extends WebView {

    protected XWebClient webClient;
    protected XWebChromeClient chromeClient;
    private String TAG = "XWebView";
    private LifeCallback lifeCallback;
    /**
     * Returning true from this listener consumes the long press; false lets normal long-press
     * handling continue.
     */
    private View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final WebView webView = (WebView) v;

            final HitTestResult result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }

            return handleLongClick(result);
        }
    };

    public XWebView(Context context) {
        super(context);
        initView();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        applyWebConfig();
        setBackgroundColor(Color.TRANSPARENT);
        setOnLongClickListener(longClickListener);
    }

    @SuppressLint("JavascriptInterface")
    private void applyWebConfig() {
        WebConfigProvider configProvider = XWebHelper.getInstance().getConfigProvider();
        if (configProvider != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The Safe Browsing setter exists only from API 26, hence the guard; Safe Browsing
                // is turned off whatever the provider says.
                getSettings().setSafeBrowsingEnabled(false);
            }
            getSettings().setAllowContentAccess(configProvider.isAllowContentAccess());
            getSettings().setCacheMode(configProvider.getCacheMode());
            getSettings().setMediaPlaybackRequiresUserGesture(configProvider.isMediaPlaybackRequiresUserGesture());
            // user agent
            String userAgent = configProvider.getUserAgent();
            // A null or empty value keeps the WebView's default user agent.
            if (!TextUtils.isEmpty(userAgent)) {
                getSettings().setUserAgentString(userAgent);
            }
            // js interface
            Map<String, Object> jsMap = configProvider.getJavascriptInterfaces(getContext());
            if (jsMap != null) {
                for (String key : jsMap.keySet()) {
                    // Each entry's key becomes the name under which the page's JavaScript reaches
                    // that object.
                    addJavascriptInterface(jsMap.get(key), key);
                }
            }
        }
        // The clients are installed even with no provider; the chrome client keeps the view's
        // context for launching the file chooser.
        webClient = new XWebClient();
        setWebViewClient(webClient);
        chromeClient = new XWebChromeClient(getContext());
        setWebChromeClient(chromeClient);
    }

    LifeCallback getLifeCallback() {
        return lifeCallback;
    }

    protected boolean handleLongClick(final HitTestResult result) {
        final Set<WebInterceptor> interceptors = XWebHelper.getInstance().getInterceptors();
        for (WebInterceptor interceptor : interceptors) {
            if (interceptor.shouldInterceptLongClick(result)) {
                return true;
            }
        }

        return false;
    }

    public void loadUrlWithParams(String url, Map<String, String> params) {
        final Uri uri = Uri.parse(url);
        final Uri.Builder builder = uri.buildUpon();

        if (params != null) {
            for (String key : params.keySet()) {
                final String value = params.get(key);
                builder.appendQueryParameter(key, value);
            }
        }

        final String finalUrl = builder.build().toString();
        // This goes through the loadUrl override below, so the UriInterceptor also sees the added
        // parameters.
        loadUrl(finalUrl);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            // true means the request code belonged to the file chooser or to sound recording, so
            // the activity can skip its own handling.
            return chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public boolean goBackIfPossible() {
        // Returns whether a back step happened, so a back-press handler can fall back to its
        // default when it gets false.
        boolean status = canGoBack();
        if (status) {
            goBack();
        }
        return status;
    }

    public void setLifeCallback(LifeCallback lifeCallback) {
        this.lifeCallback = lifeCallback;
    }

    @Override
    public void loadUrl(String url) {

        Uri uri = Uri.parse(url);
        final XWebHelper webHelper = XWebHelper.getInstance();
        final UriInterceptor uriInterceptor = webHelper.getUriInterceptor();
        if (uriInterceptor != null) {
            // The interceptor receives a builder already holding the parsed URL, and the Uri it
            // returns replaces that URL entirely.
            uri = uriInterceptor.intercept(uri.buildUpon());
        }
        String finalUrl = uri.toString();
        LogUtil.tag(TAG).logf("gotoUrl: " + finalUrl);
        super.loadUrl(finalUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        final XWebHelper webHelper = XWebHelper.getInstance();
        final UriInterceptor uriInterceptor = webHelper.getUriInterceptor();
        if (uriInterceptor != null) {
            // Same rewriting as the single-argument form; the headers pass through unchanged.
            uri = uriInterceptor.intercept(uri.buildUpon());
        }
        String finalUrl = uri.toString();

        LogUtil.tag(TAG).logf("gotoUrl: " + finalUrl + " head:%s", headers);
        super.loadUrl(finalUrl, headers);
    }


    public interface LifeCallback {
        void onTitleReceived(String title);

        void onPageStarted();

        /**
         * hasError is true if any error callback fired since the matching onPageStarted.
         */
        void onPageFinished(String url, boolean hasError);

        void onProgress(int progress);
    }
}
