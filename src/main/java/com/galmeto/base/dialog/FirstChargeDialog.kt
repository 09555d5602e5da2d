/*
 * Shows the first-recharge offer layout and wires its two buttons: charge starts the
 * RechargeControl flow and then closes, close only dismisses.
 */
package com.galmeto.base.dialog

import android.view.View
import com.galmeto.base.R
import com.galmeto.base.dialog.special.RechargeControl
import com.quararen.idialog.BaseDialogFragment

/**
 * First-recharge offer; its button opens the recharge flow.
 */
class FirstChargeDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_first_charge

    override fun init() {
        // Without a view there is nothing to wire, so init ends here.
        val root = view ?: return
        root.findViewById<View>(R.id.tvCharge).setOnClickListener {
            RechargeControl.goToRecharge(activity, parentFragmentManager)
            dismiss()
        }
        root.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    /**
     * Left empty because the dialog creates no view model.
     */
    override fun createViewModelAndObserveLiveData() {
    }
}
