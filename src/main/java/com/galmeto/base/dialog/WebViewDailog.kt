package com.galmeto.base.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.DialogFragment

/**
 * Shows the page whose URL is in the argument "fragmentData" (the captcha page); the page hands
 * its result string to jsBridge.getData, which is passed to the listener and closes the dialog.
 */
class WebViewDailog : DialogFragment() {

    private var listener: ((String) -> Unit)? = null

    fun setOnDialogListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun getData(data: String) {
                Handler(Looper.getMainLooper()).post {
                    listener?.invoke(data)
                    dismissAllowingStateLoss()
                }
            }
        }, "jsBridge")
        arguments?.getString("fragmentData")?.let { webView.loadUrl(it) }
        return webView
    }
}
