/*
 * Bottom-anchored, cancelable dialog whose single button opens the recharge flow. The button
 * passes the signed-in user's uid and the current room session's peer id. onStart removes the dim
 * behind the dialog.
 */
package com.quararen.peiliao.call.page

import android.view.Window
import android.view.WindowManager

import com.quararen.idialog.gravity.GravityEnum
import com.quararen.peiliao.R
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmDialogFragment
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType

import kotlinx.android.synthetic.main.peiliao_no_coin_pup.*

class PeiLiaoNoCoinDialog : BaseVmDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.peiliao_no_coin_pup
    }

    override fun init() {
        btn_charge.setOnClickListener {
            // UserInfoManager.getUserInfo()!! throws if no user info is present when the button is
            // tapped.
            RechargeControl.goToRecharge(
                activity, fragmentManager, false, WebUrlConfig.PAY_PAL, getString(R.string.title_str_recharge),
                UserInfoManager.getUserInfo()!!.getUid(),
                PeiLiaoRoomManager.getSessionInfo().getPeerId(),RechargeType.Unkwon
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is built, so this is done in onStart. The
        // attributes are assigned back because changing the copy alone does not affect the window.
        val window: Window = dialog!!.window!!
        val windowParams: WindowManager.LayoutParams = window!!.attributes
        windowParams.dimAmount = 0.0f
        window.attributes = windowParams
    }
    // Nothing is observed here; this dialog only reacts to the button click.
    override fun createViewModelAndObserveLiveData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
