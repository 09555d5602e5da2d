/*
 * Decides where a dialog fragment's window sits and how it animates, driven by lifecycle
 * callbacks. At create it switches the fragment to a frameless full-screen style. At start it lays
 * out the window by the stored gravity and style, then allows closing by an outside touch.
 * Subclasses preset gravity and style in their init blocks or override the layout, and copy
 * rebuilds the matching subclass with the same settings.
 */
package com.quararen.idialog.gravity

import android.view.Gravity
import android.view.Window

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

import com.quararen.idialog.R
import com.quararen.idialog.applyWindowLayout
import com.quararen.idialog.outlifecycle.OutLifecycleFragmentObserver

open class BaseDialogGravityHandler(
    private val dialogFragment: DialogFragment
) : IDialogGravityHandler, OutLifecycleFragmentObserver {

    @StyleRes
    private var styleRes: Int? = null

    /**
     * 重力
     */
    private var gravity: GravityEnum? = null

    private var offsetX: Int = 0

    private var offsetY: Int = 0

    /**
     * Null or any unmatched gravity falls back to bottom. Offsets are not passed here, so they
     * matter only where a subclass uses them.
     */
    override fun applyToWindow(window: Window) {
        val gravityFlag = when (gravity) {
            GravityEnum.Bottom -> Gravity.BOTTOM
            GravityEnum.Center -> Gravity.CENTER
            GravityEnum.FixPosition -> Gravity.TOP
            else -> Gravity.BOTTOM
        }
        window.applyWindowLayout(gravityFlag, styleRes)
    }

    /**
     * setStyle works only if called before the fragment builds its dialog, which is why it runs at
     * create.
     */
    override fun onCreate(owner: LifecycleOwner) {
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFullScreen)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Both dialog and window must exist by start; if either is null, this throws.
        val window = dialogFragment.dialog!!.window!!
        applyToWindow(window)
        dialogFragment.dialog?.setCanceledOnTouchOutside(true)
    }

    fun copy(): BaseDialogGravityHandler {
        // The subclass init presets gravity and style, and non-null source values then replace
        // them. For example, a Bottom source whose style is null keeps the bottom animation.
        val dialogGravityHandler = when (gravity) {
            GravityEnum.Bottom -> BottomDialogGravityHandler(
                dialogFragment
            )
            GravityEnum.FixPosition -> FixPositionDialogGravityHandler(
                dialogFragment
            )
            GravityEnum.Center -> CenterDialogGravityHandler(
                dialogFragment
            )
            GravityEnum.HeightFullScreen -> HeightFullScreenDialogGravityHandler(
                dialogFragment
            )
            else -> BottomDialogGravityHandler(
                dialogFragment
            )
        }
        styleRes?.let {
            dialogGravityHandler.styleRes = it
        }
        gravity?.let {
            dialogGravityHandler.gravity = it
        }
        // Offsets are copied every time, zero included.
        dialogGravityHandler.offsetX = offsetX
        dialogGravityHandler.offsetY = offsetY
        return dialogGravityHandler
    }

    internal fun getStyleRes() = styleRes

    internal fun setStyleRes(styleRes: Int?) {
        this.styleRes = styleRes
    }

    internal fun getGravity() = gravity

    internal fun setGravity(gravity: GravityEnum?) {
        this.gravity = gravity
    }

    internal fun getDialogFragment() = dialogFragment

    internal fun getOffsetX() = offsetX

    internal fun setOffsetX(offsetX: Int) {
        this.offsetX = offsetX
    }

    internal fun getOffsetY() = offsetY

    internal fun setOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }
}
