/*
 * Collects a packet count and a total coin amount for a room red packet, checks them locally, then
 * sends them through RedEnvelopesReposity. newInstance puts auid and nick in the arguments but
 * keeps the callback in an instance field. init ties the send button's enabled state to both
 * fields being non-empty and wires the send and close buttons. onSendClicked runs its checks in a
 * fixed order, and each failure shows a toast and returns. Only a full pass reaches sendRedpack,
 * whose success goes to the callback and whose error goes to a toast.
 */
package com.galmeto.module.redenvelopes

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxViewUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class RedpackRoomSendDialog : DialogFragment() {

    companion object {
        /**
         * This is the lowest allowed coin value per packet, compared against the integer quotient
         * amount / count. It lives in the companion object, so every instance shares it.
         */
        private var singleMinAmount = 100

        fun newInstance(auid: String, nick: String, callback: ((DialogFragment, RedpacketModel) -> Unit)?): RedpackRoomSendDialog {
            val instance = RedpackRoomSendDialog()
            val bundle = Bundle()
            bundle.putString("auid", auid)
            bundle.putString("nick", nick)
            instance.arguments = bundle
            // The callback is set on the instance directly and is not written into the bundle.
            instance.bindCallback(callback)
            return instance
        }
    }


    private var callback: ((DialogFragment, RedpacketModel) -> Unit)? = null
    /**
     * Read from the arguments on first access. sendRedpack asserts that it is non-null.
     */
    private val auid: String? by lazy { arguments!!.getString("auid") }

    private val nick: String? by lazy { arguments!!.getString("nick") }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(activity!!, R.style.TranslucentDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On API 21 and later, the window feature is requested before the layout is inflated,
        // since features must be set before content is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        }
        return inflater.inflate(R.layout.redpack_room_send_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val attr = window.attributes
        attr.gravity = Gravity.CENTER

        attr.width = ViewUtil.dp2px(300f)
        attr.height = ViewUtil.dp2px(378f)
        dialog!!.window!!.attributes = attr
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun init() {
        // combineLatest emits only once both fields have emitted. RxTextView emits the current
        // text on subscribe, so the button state is set right away from the initial contents.
        Observable.combineLatest(
                RxTextView.textChanges(requireView().findViewById<EditText>(R.id.redpackCountEt)).map {
                    isCountFilled(it)
                },
                RxTextView.textChanges(requireView().findViewById<EditText>(R.id.redpackAmountEt)).map {
                    isAmountFilled(it)
                },
                // the send button is enabled only when both fields are filled
                BiFunction<Boolean, Boolean, Boolean> { countFilled, amountFilled -> countFilled && amountFilled }
        )
                .subscribe {
                    updateSendButton(it)
                }


        RxViewUtil.throttledClicks(requireView().findViewById<Button>(R.id.sendBtn)) { onSendClicked(it) }
        RxViewUtil.throttledClicks(requireView().findViewById<ImageButton>(R.id.closeBtn)) {
            onCloseClicked(it)
        }
    }

    private fun onCloseClicked(it: Any) {
        dismiss()
    }

    private fun onSendClicked(it: Any) {
        // Checks run in this order: count at least 5, amount at least 1000, amount at most
        // 10,000,000, amount within the coin balance, and the per-packet share at least
        // singleMinAmount.
        val count = requireView().findViewById<EditText>(R.id.redpackCountEt).text.toString().trim().toLong()
        if (count < 5) {
            ToastUtil.show(activity, "红包个数最少5个")
            return
        }

        val amount = requireView().findViewById<EditText>(R.id.redpackAmountEt).text.toString().trim().toLong()

        if (amount < 1000) {
            ToastUtil.show(activity, "红包金额最少1000")
            return
        }

        if(amount > 10000000){
            ToastUtil.show(activity, "红包金额不超过1千万~")
            return
        }

        // The balance comes from the cached user info's coin string and defaults to "0" when there
        // is no user info, so any amount of at least 1000 fails here.
        val amountBeforeSend = (UserInfoManager.getUserInfo()?.coin ?: "0").toDouble()

        if (amount > amountBeforeSend) {
            ToastUtil.show(activity, "金币不足，请先儲值！")
            return
        }

        // This is Long division, so the remainder is dropped. For example, 1000 / 10 = 100 passes,
        // but 1000 / 11 = 90 is rejected.
        if(amount /count < singleMinAmount){
            ToastUtil.show(activity, "單个红包金额不能少于$singleMinAmount")
            return
        }
        // Values are passed on as strings.
        sendRedpack(amount.toString(), count.toString())

    }

    @SuppressLint("CheckResult")
    private fun sendRedpack(amount: String, count: String) {
        ReposityManager.getInstance().obtainRepository(RedEnvelopesReposity::class.java).sendRoomRedPack(UserInfoManager.getUserId(), auid!!, nick!!, amount, count)
                .subscribe({
                    onSendSuccess(it)
                }, {
                    onSendError(it)
                })
    }

    /**
     * The dialog does not dismiss itself on success. The caller receives this fragment and the
     * returned model.
     */
    private fun onSendSuccess(model: RedpacketModel) {
        callback?.invoke(this, model)
    }

    /**
     * An error with a null message shows no toast. The app context is used, so the toast does not
     * depend on the fragment still being attached.
     */
    private fun onSendError(e: Throwable) {
        e.message?.let {
            ToastUtil.show(AppCache.getApp(), it)
        }
    }

    private fun updateSendButton(it: Boolean) {
        requireView().findViewById<Button>(R.id.sendBtn).isEnabled = it
    }

    /**
     * This only checks for non-empty text. Numeric limits are enforced in onSendClicked.
     */
    private fun isAmountFilled(it: CharSequence): Boolean {
        return !TextUtils.isEmpty(it)
    }

    private fun isCountFilled(it: CharSequence): Boolean {
        return !TextUtils.isEmpty(it)
    }

    private fun bindCallback(function: ((DialogFragment, RedpacketModel) -> Unit)?) {
        this.callback = function
    }


}
