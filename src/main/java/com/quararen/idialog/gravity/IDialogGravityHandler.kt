/*
 * A lifecycle observer that can also lay out a dialog window on request.
 */
package com.quararen.idialog.gravity

import android.view.Window

import androidx.lifecycle.DefaultLifecycleObserver

interface IDialogGravityHandler : DefaultLifecycleObserver {
    fun applyToWindow(window: Window)
}
