/*
 * Centres the dialog and clears the style, so the window keeps whatever animations it already has.
 */
package com.quararen.idialog.gravity

import androidx.fragment.app.DialogFragment

internal class CenterDialogGravityHandler(dialogFragment: DialogFragment) :
    BaseDialogGravityHandler(dialogFragment) {

    init {
        setGravity(GravityEnum.Center)
        setStyleRes(null)
    }
}
