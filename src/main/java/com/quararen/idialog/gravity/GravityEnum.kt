package com.quararen.idialog.gravity

/**
 * Where a dialog's window sits; BaseDialogGravityHandler.copy picks the handler from it.
 */
enum class GravityEnum {
    Bottom, Center, FixPosition, HeightFullScreen, TOP
}
