/*
 * Once the owner resumes, the shown dialog ignores outside touches and the back key.
 */
package com.quararen.idialog.cancelable

import android.view.KeyEvent

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleOwner

internal class CanNotCancelHandler(
    dialogFragment: DialogFragment
) : BaseCancelableHandler(dialogFragment) {

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resume comes after start, so this later call replaces any touch-outside setting made at
        // start. A null dialog skips both calls.
        getDialogFragment().dialog?.setCanceledOnTouchOutside(false)
        // Returning true consumes back-key events so they cannot cancel the dialog. Other keys
        // return false and are handled normally.
        getDialogFragment().dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }
}
