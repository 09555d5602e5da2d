/*
 * Holds a cancelable flag for a dialog fragment and turns it into a handler. When the flag is true
 * it makes a plain handler; otherwise it makes one that blocks outside touches and the back key.
 */
package com.quararen.idialog.cancelable

import androidx.fragment.app.DialogFragment

open class BaseCancelableHandler(
    private val dialogFragment: DialogFragment
) : ICancelableHandler {

    /**
     * 是否可取消
     */
    private var cancelable = true

    /**
     * Each call returns a new handler. The non-cancelable one also has its flag set to false, so
     * its isCancelable matches.
     */
    fun createHandler(): BaseCancelableHandler {
        return if (cancelable) {
            CanCancelHandler(dialogFragment)
        } else {
            CanNotCancelHandler(dialogFragment).also { it.setCancelable(false) }
        }
    }

    fun isCancelable(): Boolean = cancelable

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    protected fun getDialogFragment() = dialogFragment
}
