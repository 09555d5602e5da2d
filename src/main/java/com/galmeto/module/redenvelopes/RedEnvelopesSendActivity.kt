/*
 * Sends a group red envelope. After ARouter injects the EnvelopesConfig extra, setup fills the
 * texts and input filters from that config and from the cached user coin balance. It then wires
 * text-change streams that colour the gold and count fields, and it enables the send button only
 * while both fields are valid. A successful send comes back through sendLiveData, is returned as
 * the activity result, and closes the screen. The fee config, requested at the end of setup, adds
 * the fee line when it arrives.
 */
package com.galmeto.module.redenvelopes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quararen.toast.ToastUtil
import com.quararen.ut.EmojiUtil
import com.quararen.ut.StrUtil
import com.quararen.widget.LimitNumFilter
import com.quararen.widget.MaxTextLengthFilter
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.service.redenvelopes.EnvelopesConfig

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlinx.android.synthetic.main.activity_red_envelopes.*

/**
 * 发送群红包
 */
@Route(path = "/redenvelopes/send")
class RedEnvelopesSendActivity: BaseActivity<RedEnvelopesViewModel>() {

    // This is filled only by the inject call in setViewData. If it stays null, setViewData wires
    // nothing, so no listeners are attached.
    @JvmField
    @Autowired(name = "EnvelopesConfig", required = true)
    var envelopesConfig: EnvelopesConfig? = null

    // This limit is shared by the mark word's length filter, the overflow toast and the counter
    // text.
    private val maxLength = 40

    override fun setViewData(savedInstanceState: Bundle?) {
        // This must run first, because every step below reads envelopesConfig.
        ARouter.getInstance().inject(this)
        envelopesConfig?.let {
            desTv1.text = it.des1
            if (!TextUtils.isEmpty(it.des2)) {
                desTv2.visibility = View.VISIBLE
                desTv2.text = it.des2
            } else {
                desTv2.visibility = View.GONE
            }
            if (it.showMarkWord) {
                markWordView.visibility = View.VISIBLE
                markWordEt.setHint(it.defaultMarkWord)
                val maxTextLengthFilter = MaxTextLengthFilter(maxLength)
                maxTextLengthFilter.setOnTextChangeListener(object : MaxTextLengthFilter.OnTextChangeListener {
                    override fun onOverLength() {
                        ToastUtil.showToast(this@RedEnvelopesSendActivity, "限" + maxLength / 2 + "个汉字或" + maxLength + "个数字和英文！)")
                    }

                    // Any inserted text that contains emoji is rejected. Going over the length
                    // limit is reported separately through onOverLength.
                    override fun isInputAllowed(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): Boolean {
                        return !EmojiUtil.containsEmoji(source.subSequence(start, end))
                    }
                })
                markWordEt.filters = arrayOf<InputFilter>(maxTextLengthFilter)
                // The counter measures the text with StrUtil.getTextLength, not the raw character
                // count. For example, a measured length of 12 shows "12/40".
                RxTextView.textChanges(markWordEt)
                        .map {
                            StrUtil.getTextLength(it.toString())
                        }
                        .subscribe {
                            markWordNumTv.text = "$it/$maxLength"
                        }
            } else {
                markWordView.visibility = View.GONE
            }
            // This stays "0" when there is no cached user or no coin value, which makes the gold
            // filter's upper bound 0.
            var userCoin = "0"
            UserInfoManager.getUserInfo()?.let { user ->
                user.coin?.let {
                    userCoin = it
                }
            }
            if (it.showBottonLayout) {
                bottomLayout.visibility = View.VISIBLE
                bottomCoinTv.text = userCoin
            } else {
                bottomLayout.visibility = View.GONE
            }

            // The typed amount is bounded from 1 to the whole-number part of the balance. For
            // example, a balance of "2500.7" gives 1..2500. The listener gets the bound that was
            // hit.
            editGold.filters = arrayOf<InputFilter>(LimitNumFilter(1, userCoin.toDouble().toLong()).apply {
                setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                    override fun onMinReached(l: Long) {
                        ToastUtil.showToast(this@RedEnvelopesSendActivity, "金币数量不能小于" + l + "金币")
                    }

                    override fun onMaxReached(l: Long) {
                        ToastUtil.showToast(this@RedEnvelopesSendActivity, "您的金币不足，请先儲值")
                    }
                })
            })
            editNum.filters = arrayOf<InputFilter>(LimitNumFilter(1, 100).apply {
                setOnLimitChangeListener(object : LimitNumFilter.OnLimitChangeListener {
                    override fun onMinReached(l: Long) {
                        ToastUtil.showToast(this@RedEnvelopesSendActivity, "红包个数不能小于" + l + "个")
                    }

                    override fun onMaxReached(l: Long) {
                        ToastUtil.showToast(this@RedEnvelopesSendActivity, "红包个数不能超过" + l + "个")
                    }
                })
            })

            // The amount is valid only when it is at least 1000 and no more than the balance, and
            // an empty field counts as invalid. For example, 800 gives false, and so does 1200
            // with a balance of 900.
            val obser1 = RxTextView.textChanges(editGold).map {
                if (!TextUtils.isEmpty(it)) {
                    val ec = it.toString().toDouble()
                    ec >= 1000 && ec <= userCoin.toDouble()
                } else {
                    false
                }
            }
            // The count is valid from 1 to 100, the same range as the count filter, and an empty
            // field is invalid.
            val obser2 = RxTextView.textChanges(editNum).map {
                if (!TextUtils.isEmpty(it)) {
                    val ns = it.toString().toInt()
                    ns in 1..100
                } else {
                    false
                }
            }
            obser1.subscribe {
                editGold.setTextColor(ContextCompat.getColor(this,if (it) R.color.color_5b5b5b else R.color.color_FD5655))
            }
            obser2.subscribe {
                editNum.setTextColor(ContextCompat.getColor(this,if (it) R.color.color_5b5b5b else R.color.color_FD5655))
            }
            // combineLatest waits until both fields have emitted. textChanges emits the current
            // text at once, so the button starts disabled while the fields are empty and then
            // follows both checks. The empty error handler keeps an error from being rethrown as
            // unhandled.
            Observable.combineLatest(
                    obser1, obser2, BiFunction<Boolean, Boolean, Boolean>(){ t1: Boolean, t2: Boolean ->
                t1 && t2
            }).subscribe({
                btnSendRed.isEnabled = it
            },{})
            btnSendRed.setOnClickListener { sendRedEnvelope() }
            rechargeBtn.setOnClickListener {
                RechargeControl.goToRecharge(this,supportFM,
                        rechargeType = RechargeType.LackCoin)
            }
            // This is requested last, and the fee line appears only when observeLiveData gets a
            // non-null config.
            viewModel.fetchRedConfig()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_red_envelopes
    }

    override fun observeLiveData() {
        viewModel.redConfigLiveData.observe(this) {
            if (it != null) {
                desTv3.visibility = View.VISIBLE
                // %.0f rounds platformAssign to a whole number and %% prints a percent sign, so
                // 5.0 becomes "5%".
                desTv3.text = String.format("未领取的红包，将在24小时后退回你的账号\n平台将收取%.0f%%的手续费", it.platformAssign)
            }
        }
        // The send result goes into the Intent under "RedEnvelopesSendResult" with RESULT_OK. A
        // failed send shows a toast instead and leaves the screen open.
        viewModel.sendLiveData.observe(this) {
            val data = Intent()
            data.putExtra("RedEnvelopesSendResult", it)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    // The !! calls hold because this is reached only from the click listener set inside the
    // non-null config block. An empty mark word is replaced by the config's default, the same text
    // that is shown as the hint.
    private fun sendRedEnvelope() {
        val totalMoney = editGold.text.toString().trim()
        val totalNum = editNum.text.toString().trim()
        var markWord = markWordEt.text.toString().trim()
        if (TextUtils.isEmpty(markWord)) {
            markWord = envelopesConfig!!.defaultMarkWord
        }
        viewModel.sendGroupRedEnvelope(envelopesConfig!!.targetId, totalMoney, totalNum, markWord)
    }
}
