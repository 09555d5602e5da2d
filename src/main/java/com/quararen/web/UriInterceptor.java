package com.quararen.web;

import android.net.Uri;

/**
 * Rewrites every URL an XWebView loads (set with XWebHelper.setUriInterceptor): gets the URL as a
 * builder and gives back the URL to load.
 */
public interface UriInterceptor {
    Uri intercept(Uri.Builder builder);
}
