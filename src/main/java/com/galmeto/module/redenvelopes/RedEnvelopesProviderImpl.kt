/*
 * Implements the IRedPackProvider bridge so that other modules, looking it up through its ARouter
 * path, can get red-envelope dialogs without depending on this module's classes. Each getter
 * builds a new dialog from its arguments and keeps no state.
 */
package com.galmeto.module.redenvelopes

import android.app.Dialog
import android.content.Context

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bridge.IRedPackProvider
import com.tencent.imsdk.TIMMessage

/**
 * 提供红包相关弹窗（打开红包、直播间开红包、直播间发红包）
 */
@Route(path = "/redenvelopes/open")
class RedEnvelopesProviderImpl: IRedPackProvider {

    /**
     * Nothing needs setting up, because the provider has no fields.
     */
    override fun init(context: Context?) {
    }

    /**
     * changeFun is passed to the dialog as it is, and may be null.
     */
    override fun getOpenDialog(context: Context, msg: TIMMessage, info: RedEnvelopesInfo, changeFun: (() -> Unit)?): Dialog {
        return RedEnvelopesOpenDialog(context, msg, info, changeFun)
    }

    override fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult): DialogFragment {
        return RedpackRoomOpenDialog.newInstance(code, result)
    }

    override fun getRoomSendDialog(auid: String,
                                   anick: String,
                                   sendFun: ((DialogFragment, RedpacketModel) -> Unit)?): DialogFragment {
        return RedpackRoomSendDialog.newInstance(auid, anick, sendFun)
    }

}
