/*
 * Base fragment that shows or hides the shared LoadingDialog for loading changes, through its host
 * activity.
 */
package com.quararen.peiliao.newvm

import com.quararen.frame.FinalFragment
import com.galmeto.base.widget.LoadingDialog

abstract class BaseVmFragment : FinalFragment(), LoadingObserverView {

    override fun showLoading(isLoading: Boolean) {
        // When detached, activity is null and the call does nothing in either direction.
        activity?.run {
            if (isLoading) {
                LoadingDialog.getInstance().showLoadingDialog(this)
            } else {
                LoadingDialog.getInstance().cancelLoadingDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
