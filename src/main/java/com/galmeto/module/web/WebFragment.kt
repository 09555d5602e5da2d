/*
 * Hosts one XWebView per view lifetime and loads the page from the transport model once both the
 * view and the model exist. load runs from onViewCreated and again from setTransportModel, so the
 * two can happen in either order. The interceptor is registered with XWebHelper in onCreateView
 * and unregistered in onDestroyView. onDestroyView also destroys the view and clears the
 * reference, so later load or back calls do nothing. Activity results are passed on to the view.
 */
package com.galmeto.module.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.helper.UserInfoManager
import com.quararen.web.WebInterceptor
import com.quararen.web.XWebHelper
import com.quararen.web.XWebView

/**
 * A web page in an XWebView. The page of the transport model is loaded with the user (uid) and,
 * when the model names one, the anchor (auid) as query parameters. The page may show or hide the
 * host's toolbar through the script interface "android" (setTitleVisible); URLs the override
 * callback takes are not loaded here.
 */
class WebFragment : Fragment() {

    interface ToolbarCallBack {
        fun setTitleVisible(visible: Boolean)
    }

    private var webView: XWebView? = null
    private var transportModel: WebTransportModel? = null
    private var toolbarCallBack: ToolbarCallBack? = null
    private var overrideUrlCallBack: ((WebView, String) -> Boolean)? = null

    private val interceptor = object : WebInterceptor {
        override fun shouldInterceptUrl(view: WebView, uri: Uri): Boolean {
            // Calls for any other WebView are declined, so the override callback sees only this
            // fragment's page.
            if (view !== webView) return false
            val taken = overrideUrlCallBack?.invoke(view, uri.toString()) ?: false
            // A taken URL has its loading stopped so the page stays where it was; with no callback
            // set, nothing is taken.
            if (taken) view.stopLoading()
            return taken
        }

        override fun shouldInterceptLongClick(result: WebView.HitTestResult): Boolean = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = XWebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.addJavascriptInterface(object {
            @JavascriptInterface
            fun setTitleVisible(visible: Boolean) {
                // JavaScript interface methods are not called on the main thread, so the toolbar
                // change is posted to the main looper.
                Handler(Looper.getMainLooper()).post { toolbarCallBack?.setTitleVisible(visible) }
            }
        }, "android")
        webView = view
        XWebHelper.getInstance().registerInterceptor(interceptor, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load()
    }

    override fun onDestroyView() {
        XWebHelper.getInstance().registerInterceptor(interceptor, false)
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        webView?.handleActivityResult(requestCode, resultCode, data)
    }

    fun setTransportModel(model: WebTransportModel) {
        transportModel = model
        load()
    }

    fun setToolbarCallBack(callBack: ToolbarCallBack) {
        toolbarCallBack = callBack
    }

    fun setOverrideUrlCallBack(callBack: (WebView, String) -> Boolean) {
        overrideUrlCallBack = callBack
    }

    /** Goes back in the page history; false when there is none. */
    fun handleBackPressed(): Boolean = webView?.goBackIfPossible() ?: false

    private fun load() {
        val view = webView ?: return
        val model = transportModel ?: return
        if (TextUtils.isEmpty(model.url)) return
        // uid falls back to the signed-in user's id when the model carries none. For example, a
        // model with a url, a null uid and auid "5" loads with uid set to the current id and
        // auid=5, in that order.
        val params = linkedMapOf("uid" to (model.uid ?: UserInfoManager.getUserId().toString()))
        if (!TextUtils.isEmpty(model.auid)) params["auid"] = model.auid
        view.loadUrlWithParams(model.url, params)
    }
}
