/*
 * Sizes a FrameLayout so its height comes from its measured width, and keeps an id-to-view map
 * that callers fill through getCachedView and empty with clearCache.
 */
package com.talbevia.live.widght

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 最新内容容器（高度按宽度固定比例计算）
 * 宽高比约 0.75
 */
class NewestItemContainer @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    // View缓存Map
    private val viewCache = mutableMapOf<Int, View>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with the incoming specs first; the override below replaces only
        // this view's own size, so children are not remeasured at the new height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // 宽高比 0.751634 -> height = width / 0.751634
        val height = (width / 0.751634f).toInt()
        setMeasuredDimension(width, height)
    }

    /**
     * 清理View缓存
     */
    fun clearCache() {
        viewCache.clear()
    }

    /**
     * 获取缓存的View，如果不存在则查找并缓存
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        // Misses are not stored, so an id with no matching view is searched again on each call;
        // stored views stay until clearCache.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
