/*
 * Pins the dialog to the top edge at the stored offsets, with no animation style.
 */
package com.quararen.idialog.gravity

import android.view.Gravity
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.quararen.idialog.applyWindowLayout

class FixPositionDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    init {

        setGravity(GravityEnum.TOP)
        setStyleRes(null)
    }

    /**
     * Ignores the stored gravity and style and anchors to the top, so offsetY counts down from the
     * top edge. Width and height take the helper defaults.
     */
    override fun applyToWindow(window: Window) {
        val gravity = Gravity.TOP
        window.applyWindowLayout(
            gravity = gravity,
            resId = null,
            x = getOffsetX(),
            y = getOffsetY()
        )
    }
}
