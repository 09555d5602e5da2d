/*
 * Shows a centered, cancelable action menu for one member, identified by the uid, name and
 * isMyMember arguments. It offers report, blacklist and cancel entries, plus mute/unmute and
 * remove-from-guild entries when isMyMember is true. All server work is delegated to
 * BlackReportViewModel, and the dialog only reacts to its three LiveData streams. Mute state
 * arrives through bannedTalkData, which fills bannedId and isBanned and relabels the mute entry,
 * and unforbiddenLiveData clears it after an unmute. Any action that ends in dissMissLiveData
 * closes the dialog.
 */
package com.galmeto.base.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

class BlackReporDialog : ItemListDialog() {
    var isMyMember = false
    var uid = 0
    lateinit var viewModel: BlackReportViewModel
    var name = ""
    /**
     * Id of the current mute record, sent back by unbannedTalk; it stays empty until the status
     * query answers, or if the answer is null.
     */
    private var bannedId = ""
    /**
     * Chooses what the mute entry does on click: unmute when true, open the mute-duration page
     * when false.
     */
    @Volatile
    private var isBanned = false

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun createViewModelAndObserveLiveData() {
        // viewModel is lateinit, so init and the click handlers throw if they run before this
        // assignment.
        viewModel = ViewModelProviders.of(this)[BlackReportViewModel::class.java]
        // The value is ignored; every successful leave, blacklist or report call closes the dialog
        // through this stream.
        viewModel.dissMissLiveData.observe(this, Observer {
            dismiss()
        })
        viewModel.unforbiddenLiveData.observe(this, Observer {
            // The unmute result value is not read; success alone means the member is no longer
            // muted.
            isBanned = false
            updateBannedMenu(isBanned)
        })
        viewModel.bannedTalkData.observe(this, Observer {
            // A null bean counts as not muted, with no record id.
            bannedId = it?.id ?: ""
            isBanned = it?.is_forbidden ?: false
            updateBannedMenu(isBanned)
        })
    }

    override fun getViewLayoutId() = R.layout.dialog_black_report

    override fun init() {
        // With no arguments, uid stays 0, name stays empty and the banned-status query is never
        // sent.
        arguments?.let {
            it.run {
                uid = getInt("uid")
                // The Bundle must contain "name", or the non-null assertion throws; newInstance
                // always puts it.
                name = getString("name")!!
                isMyMember = getBoolean("isMyMember")
            }
            queryBannedStatus()
        }
        // The guild-only entries stay in their layout visibility unless the caller passes
        // isMyMember true.
        if (isMyMember) {
            requireView().findViewById<TextView>(R.id.tvOutLabour).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvNoSay).visibility = View.VISIBLE
        }


        // When tvNoSay is not made visible, this listener is still attached but cannot be tapped.
        requireView().findViewById<TextView>(R.id.tvNoSay).setOnClickListener {
            if (isBanned) {
                unbannedTalk()
            } else {
                WebTransportModel().apply {
                    // With uid 42, the query string ends in "&banned=42" after the organize_id
                    // taken from GuildInfoManager.
                    url = "${WebUrlConfig.GuildSilentTalk}?organize_id=${GuildInfoManager.getOrganizeId()}&banned=${uid}"
                    title = "禁言时长"
                }.apply {
                    var postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", this)
                    PRouter.navigate(context, postcard)
                }
            }
            // Runs in both branches, so the dialog closes right after starting either the unmute
            // call or the web page navigation.
            dismiss()

        }

        requireView().findViewById<TextView>(R.id.tvOutLabour).setOnClickListener {
            viewModel.leaveOrganizeMember(uid.toString(), name)
        }


        requireView().findViewById<TextView>(R.id.rePort).setOnClickListener {

            //缓存的举报选项列表，供选择举报原因
            val dataMutableList = ConstantCacha.repostList

            // The nested list is shown with childFragmentManager, so it belongs to this dialog.
            var dialogFragment = ItemListDialog.newInstance(dataMutableList)
            dialogFragment.show(childFragmentManager)
            dialogFragment.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(d: DialogFragment, any: Any) {

                    // Only a String selection is forwarded as the report reason; any other payload
                    // is ignored.
                    if (any is String) {
                        viewModel.reportUser(any, uid)
                    }
                }
            })
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvBlack).setOnClickListener {
            // Always sends the "add" action; a member who is already blacklisted gets a dedicated
            // toast in the view model.
            viewModel.optionBlackList(uid)
        }

    }

    private fun queryBannedStatus() {
        viewModel.checkIsForbidden(uid.toString())
    }

    private fun sendLeaveMessage() {
        val message: GuildLeaveMessage =
            GuildLeaveMessage(uid.toString(), name, GuildInfoManager.getGroupId())
        TIMManager.getInstance()
                        .getConversation(
                                TIMConversationType.Group,
                                GuildInfoManager.getGroupId()
                        )
                        .sendMessage(
                                message.buildTimMsg(),
                                object : TIMValueCallBack<TIMMessage> {
                                    override fun onError(i: Int, s: String) {}
                                    override fun onSuccess(timMessage: TIMMessage) {}
                                })
    }


    private fun unbannedTalk(){
        viewModel.unforbiddenTalk(bannedId)
    }

    @Synchronized
    private fun updateBannedMenu(isBanned: Boolean) {
        // Only the label changes here; the click handler reads the isBanned field to decide what
        // the tap does.
        requireView().findViewById<TextView>(R.id.tvNoSay).text = if (isBanned) "解除禁言" else "群内禁言"
    }

    companion object {
        /**
         * Packs the three values under the keys that init reads back.
         */
        fun newInstance(uid: Int, name: String, isMyMember: Boolean): BlackReporDialog {
            val args = Bundle()
            args.putInt("uid", uid)
            args.putString("name", name)
            args.putBoolean("isMyMember", isMyMember)
            val fragment = BlackReporDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
