package com.quararen.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    fun loadUrl(url: String, options: RequestOptions? = null) {
        if (context == null) {
            return
        }
        // With no options given, a fresh RequestOptions is used.
        val requestOptions = options ?: RequestOptions()
        requestOptions.dontAnimate()
        Glide.with(context)
            .load(url)
            .apply(requestOptions)
            .into(this)

    }

    /**
     * Accepts a null source. Options are applied only when given, and the dontAnimate() call made in loadUrl
     * is not made here.
     */
    fun loadOptionalUrl(s: String?, options: RequestOptions? = null) {
        if (context == null) {
            return
        }
        val requestBuilder = Glide.with(context)
            .load(s)
        options?.let {requestBuilder.apply(it)}
        requestBuilder.into(this)
    }
}
