/*
 * Adds no behaviour of its own, so the dialog keeps its usual cancel handling.
 */
package com.quararen.idialog.cancelable

import androidx.fragment.app.DialogFragment

internal class CanCancelHandler(dialogFragment: DialogFragment) :
    BaseCancelableHandler(dialogFragment)
