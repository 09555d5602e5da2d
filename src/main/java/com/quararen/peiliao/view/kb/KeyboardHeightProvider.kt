/*
 * A zero-width popup as tall as the screen is shown over the activity's content view. Because of
 * its adjust-resize input mode, it shrinks above the keyboard. On each global layout of its view,
 * the bottom of the visible frame is compared with the screen height. Call start() once the
 * content view has a window token, and close() to drop the observer and the layout listener and to
 * dismiss the popup. Only changes in height are passed on, with the orientation given as either
 * landscape or portrait.
 */
package com.quararen.peiliao.view.kb

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow

/**
 * Measures the soft keyboard's height with an invisible full-height popup window that resizes
 * with the keyboard; the observer is told each change.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private var observer: KeyboardHeightObserver? = null
    private val popupView: View = FrameLayout(activity)
    private val parentView: View = activity.findViewById(android.R.id.content)
    /**
     * The measured height is clamped to at least 0, so -1 never matches it and the first layout
     * always reports, even a hidden keyboard as 0.
     */
    private var lastHeight = -1

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleOnGlobalLayout() }

    init {
        contentView = popupView
        // Adjust-resize makes this window's visible frame end at the top of the keyboard, and
        // handleOnGlobalLayout measures that frame.
        softInputMode =
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup from covering the content while it still spans the full
        // height.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /** Shows the measuring popup once the activity's window can hold it. */
    fun start() {
        // Before the content view is attached there is no token, so this does nothing and has to
        // be called again later.
        if (!isShowing && parentView.windowToken != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = activity.resources.displayMetrics.heightPixels
        // For example, a 2000-pixel screen with the visible frame ending at 1200 gives 800. A
        // frame reaching past the screen height gives 0, not a negative value.
        val keyboardHeight = (screenHeight - rect.bottom).coerceAtLeast(0)
        if (keyboardHeight == lastHeight) return
        lastHeight = keyboardHeight
        val orientation = activity.resources.configuration.orientation
        // Any orientation other than landscape, including undefined, is passed on as portrait.
        observer?.onKeyboardHeightChanged(
            keyboardHeight,
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
        )
    }
}
