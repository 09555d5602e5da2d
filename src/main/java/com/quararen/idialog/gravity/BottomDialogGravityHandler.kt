/*
 * Places the dialog at the bottom edge with a bottom animation style, which is the base class's
 * fallback gravity.
 */
package com.quararen.idialog.gravity

import androidx.fragment.app.DialogFragment

import com.quararen.idialog.R

internal class BottomDialogGravityHandler(
    dialogFragment: DialogFragment
) : BaseDialogGravityHandler(dialogFragment) {

    init {
        setGravity(GravityEnum.Bottom)
        setStyleRes(R.style.dialogAnimBottom)
    }
}
