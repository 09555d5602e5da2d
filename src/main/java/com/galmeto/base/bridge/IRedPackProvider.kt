/*
 * Declares a router-found service that builds red envelope dialogs. One dialog opens an envelope
 * received in chat. Of the two live-room dialogs, one shows the result of opening an envelope and
 * the other collects a new envelope for sending.
 */
package com.galmeto.base.bridge

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.tencent.imsdk.TIMMessage

/**
 * Red envelope dialogs of the red envelope module, for chat and live rooms.
 */
interface IRedPackProvider : IProvider {
    fun getOpenDialog(context: Context, msg: TIMMessage, info: RedEnvelopesInfo, changeFun: (() -> Unit)?): Dialog

    fun getRoomOpenDialog(code: Int, result: RoomRedpackOpenResult): DialogFragment

    fun getRoomSendDialog(auid: String, anick: String, sendFun: ((DialogFragment, RedpacketModel) -> Unit)?): DialogFragment
}
