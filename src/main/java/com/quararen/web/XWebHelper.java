/*
 * Process-wide registry, created lazily under a class lock, holding the schemes, hosts,
 * interceptors, config provider and URI rewriter that the web classes consult. Registration
 * methods change the shared collections directly, and the getters hand back the live objects, so
 * any change applies to later navigations straight away.
 */
package com.quararen.web;

import android.content.Context;

import com.quararen.ut.MainThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XWebHelper {
    private static XWebHelper instance;
    private XWebView webView;
    private List<String> schemes;
    private List<String> hosts;
    private Set<WebInterceptor> interceptors;
    private WebConfigProvider configProvider;
    /**
     * Held weakly, so once the caller drops its interceptor, getUriInterceptor returns null and
     * loadUrl stops rewriting URLs.
     */
    private WeakReference<UriInterceptor> uriInterceptorRef;


    private XWebHelper() {

        // This default provider is in place from the start; setConfigProvider only affects
        // XWebViews built afterwards, because settings are applied in the constructor.
        configProvider = new DefaultWebConfigProvider();
        schemes = new ArrayList<>();
        hosts = new ArrayList<>();
        interceptors = new HashSet<>();
    }

    public static XWebHelper getInstance() {
        synchronized (XWebHelper.class) {
            if (instance == null) {
                instance = new XWebHelper();
            }
            return instance;
        }
    }

    public void registerInterceptor(WebInterceptor interceptor, boolean toRegister) {
        if (toRegister) {
            // Stored in a set, so registering the same interceptor twice keeps a single entry.
            interceptors.add(interceptor);
        } else {
            interceptors.remove(interceptor);
        }
    }

    public void removeScheme(String scheme) {
        schemes.remove(scheme);
    }

    public void addScheme(String scheme) {
        // The lists allow duplicates, and remove drops only the first equal entry, so a scheme
        // added twice is still matched after one removeScheme.
        schemes.add(scheme);
    }

    public void addSchemes(List<String> schemeList) {
        schemes.addAll(schemeList);

    }

    public void removeHost(String host) {
        hosts.remove(host);
    }

    public void addHost(String scheme) {
        hosts.add(scheme);
    }

    public void addHosts(List<String> hosts) {
        this.hosts.addAll(hosts);
    }

    List<String> getSchemes() {
        return schemes;
    }

    List<String> getHosts() {
        return hosts;
    }

    UriInterceptor getUriInterceptor() {
        return uriInterceptorRef != null ? uriInterceptorRef.get() : null;
    }

    Set<WebInterceptor> getInterceptors() {
        return interceptors;
    }

    WebConfigProvider getConfigProvider() {
        return configProvider;
    }

    public XWebView getWebView() {
        return webView;
    }

    public void initWebView(final Context context) {
        // The view is created after a 200 ms delay, so getWebView returns null until that task has
        // run.
        MainThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView = new XWebView(context);
            }
        }, 200);
    }

    public void setUriInterceptor(UriInterceptor uriInterceptor) {
        uriInterceptorRef = new WeakReference<>(uriInterceptor);
    }

    public void setConfigProvider(WebConfigProvider configProvider) {
        this.configProvider = configProvider;
    }
}
