/*
 * Decides where a recharge request goes from the logged-in user's isIs_reward_exGift flag. When
 * the flag is set, the user gets an already-got toast, the caller's callback, or the web page
 * "/web/web" opened through ARouter and PRouter with a WebTransportModel. When it is not set,
 * SpecialGiftBagDialogFragment is shown on the given FragmentManager. Both overloads do nothing at
 * all when there is no login model. They check their branches in a different order, and only the
 * second attaches a dismiss hook to the dialog.
 */
package com.galmeto.base.dialog.special

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType

object RechargeControl {
    /**@param hasRequestCode 特殊礼包重复购买时，给出相应的提示，因此表明已经购买，不显示特权页
     *
     * 不需要进入web页的可通过回调自己处理*/
    fun goToRecharge(
        activity: Activity?,
        manager: FragmentManager?,
        hasRequestCode: Boolean = false,
        url: String? = WebUrlConfig.PAY_PAL,
        title: String? = AppCache.getContext().getString(R.string.title_str_recharge),
        uid: String = "",
        auid: String = "",
        rechargeType: RechargeType = RechargeType.Gift,
        callback: (() -> Unit)? = null,
    ) {
        // With no login model, nothing runs: no toast, no callback and no dialog.
        UserInfoManager.getLoginModel()?.let {
            if (it.isIs_reward_exGift) {
                // A null activity skips the toast, the callback and the navigation alike.
                activity?.let {
                    val model = WebTransportModel().apply {
                        this.url = url
                        this.title = title
                        this.auid = auid
                        this.uid = uid
                        this.isRecharge = true
                        this.rechargeType = rechargeType
                    }
                    // Here hasRequestCode wins over callback, so a caller's callback is skipped
                    // when the item is already owned.
                    if (hasRequestCode) {
                        ToastUtil.showToast(AppCache.getContext(), AppCache.getContext().getString(R.string.already_got))
                    } else if (callback != null) {
                        callback.invoke()
                    } else {
                        // The model is passed as a Serializable extra under the key web_url_model.
                        val postcard =
                            ARouter.getInstance().build("/web/web").withSerializable(
                                "web_url_model",
                                model
                            )
                        PRouter.navigate(activity, postcard)
                    }
                }

            } else {
                // A null manager silently skips the dialog.
                manager?.also {
                    SpecialGiftBagDialogFragment.newInstance().show(it)
                }
            }
        }
    }

    /**
     * Unlike the first overload, dismisCall has no default and is the third positional parameter,
     * so it must always be passed.
     */
    fun goToRecharge(
        context: Context?,
        manager: FragmentManager?,
        dismisCall: (() -> Unit)?,
        hasRequestCode: Boolean = false,
        url: String = WebUrlConfig.PAY_PAL,
        title: String = AppCache.getContext().getString(R.string.title_str_recharge),
        uid: String = "",
        auid: String = "",
        rechargeType: RechargeType = RechargeType.Gift,
        callback: (() -> Unit)? = null,
    ) {
        UserInfoManager.getLoginModel()?.also {
            if (it.isIs_reward_exGift) {
                // The callback is checked first here: it runs even when context is null or
                // hasRequestCode is true, which is the reverse of the first overload.
                if (callback != null) {
                    callback.invoke()
                } else if (context != null) {
                    val model = WebTransportModel().apply {
                        this.url = url
                        this.title = title
                        this.auid = auid
                        this.uid = uid
                        this.isRecharge = true
                        this.rechargeType = rechargeType
                    }
                    if (hasRequestCode) {
                        // The toast uses the application context from AppCache, not the passed
                        // context.
                        ToastUtil.showToast(AppCache.getContext(), AppCache.getContext().getString(R.string.already_got))
                    } else {
                        val postcard =
                            ARouter.getInstance().build("/web/web").withSerializable(
                                "web_url_model",
                                model
                            )
                        PRouter.navigate(context, postcard)
                    }
                }

            } else {
                manager?.also {
                    SpecialGiftBagDialogFragment.newInstance().apply {
                        // This replaces any default listener on the new dialog, and
                        // super.onDismiss runs before dismisCall.
                        mDefaultListener=object : BaseDialogFragment.BaseDialogListener{
                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                                // dismisCall fires only when this dialog is dismissed. It is never
                                // invoked on the callback, toast or web paths.
                                dismisCall?.invoke()
                            }
                        }
                    }.show(it)
                }
            }
        }
    }
}
