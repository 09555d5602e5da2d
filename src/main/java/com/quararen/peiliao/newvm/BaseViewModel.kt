/*
 * Adds hooks a screen can set to the framework view model, plus toast, dialog and string helpers
 * that use the Application context instead of a screen. showDialog gets its FragmentManager only
 * through fragmentManagerProvider, and onCleared nulls all three hooks.
 */
package com.quararen.peiliao.newvm

import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class BaseViewModel(application: Application, bundle: Bundle?) :
    com.quararen.frame.mvvm.architecture.BaseViewModel(application, bundle) {

    /** Supplies the FragmentManager that [showDialog] uses. */
    var fragmentManagerProvider: (() -> FragmentManager?)? = null

    var loadingListener: ((Boolean) -> Unit)? = null

    var dismissListener: (() -> Unit)? = null

    private fun clearCallbacks() {
        this.dismissListener = null
        this.fragmentManagerProvider = null
        this.loadingListener = null
    }

    /**
     * The hooks are released after the parent cleanup, so lambdas that capture a screen don't
     * outlive it, and later showDialog calls do nothing.
     */
    override fun onCleared() {
        super.onCleared()
        clearCallbacks()
    }

    fun showToast(resId: Int) {
        Toast.makeText(
            getApplication<Application>(),
            resId,
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showDialog(tag: String, call: () -> DialogFragment) {
        // If no provider is set, or it returns null, call is never invoked and no dialog is built.
        fragmentManagerProvider?.invoke()?.let { fragmentManager ->
            call.invoke().show(fragmentManager, tag)
        }
    }

    fun getString(resId: Int): String = getApplication<Application>().getString(resId)

}
