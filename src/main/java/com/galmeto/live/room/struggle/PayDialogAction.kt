/*
 * A no-argument callback that shows the recharge dialog through the fragment's support fragment
 * manager under a fixed tag.
 */
package com.galmeto.live.room.struggle

import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment

internal class PayDialogAction(private val fragment: StruggleFragment) : () -> Unit {
    override fun invoke() {
        showPayDialog()
    }

    fun showPayDialog() {
        PayMoneyDialogFragment.newInstance().show(
            fragment.getSupportFM(),
            "payMoneyDialogFragment"
        )
    }
}
