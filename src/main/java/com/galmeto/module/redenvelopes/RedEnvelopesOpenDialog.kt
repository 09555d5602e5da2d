/*
 * Lets the current user open a group red envelope attached to an IM message. On show it sizes the
 * window and queries the envelope's status; tapping open spins the button while the repository
 * tries to receive the envelope. Both paths end in handleResult, which switches between the open
 * view, the result view and a message line by result code, writes the matching RedEnvelopesStatus
 * into the TIMMessage's custom int and invokes the change callback so the caller can refresh. The
 * detail link routes to the detail activity with the group and envelope ids.
 */
package com.galmeto.module.redenvelopes

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.RequestOptions
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.ViewUtil
import com.quararen.widget.GlideImageView
import com.quararen.widget.util.DecelerateAccelerateInterpolator
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenResult
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.ext.message.TIMMessageExt

/**
 * change is optional and runs after each status write in handleResult.
 */
class RedEnvelopesOpenDialog(
    private var mContext: Context,
    private var imMessage: TIMMessage,
    private var msg: RedEnvelopesInfo,
    private var change: (() -> Unit)?
) : Dialog(mContext, R.style.TranslucentDialog), android.view.View.OnClickListener {

    /**
     * Set as the content view in init, so the later findViewById calls resolve into this
     * hierarchy.
     */
    private val contentView = LayoutInflater.from(mContext).inflate(R.layout.redpack_open_dialog, null)
    /**
     * Kept so stopOpenAnimation can cancel the infinitely repeating spin.
     */
    private var animator: ObjectAnimator? = null

    init {
        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        contentView.findViewById<ImageButton>(R.id.closeBtn).setOnClickListener(this)
        contentView.findViewById<Button>(R.id.openBtn).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.detailTv).setOnClickListener(this)

        // The open view starts visible; handleResult hides it only for codes that reach a branch
        // other than 407 and the default toast.
        contentView.findViewById<LinearLayout>(R.id.openView).visibility = android.view.View.VISIBLE

        contentView.findViewById<GlideImageView>(R.id.headIV).loadUrl(msg.avatar, RequestOptions().apply {
            error(R.drawable.default_circle_small)
            placeholder(R.drawable.default_circle_small)
        })

        contentView.findViewById<TextView>(R.id.nameTv).text = msg.nickname
        contentView.findViewById<TextView>(R.id.openDesTv).text = msg.sendWord

    }

    private fun checkStatus() {
        // Runs on every show, so a coded failure switches the dialog to its result state before
        // the user taps open.
        ReposityManager.getInstance().getReposity(RedEnvelopesReposity::class.java).checkRedPackStatus(
                UserInfoManager.getUserId(),
                UserInfoManager.getUserInfo()!!.nickname,
                msg.groupId,
                msg.groupRedId,
                msg.sender
        ).subscribe({
            onCheckSuccess(it)
        }, {
            onCheckError(it)
        })
    }

    private fun onCheckSuccess(result: RedEnvelopesOpenResult) {

    }

    private fun onCheckError(e: Throwable) {
        // Only RenovaceException carries a code; the empty money argument is not read by the
        // non-OK branches.
        if (e is RenovaceException) {
            handleResult(e.code, "", e.message)
        }
    }

    /**
     * The button is disabled and spinning from here until onReceiveComplete or onReceiveError.
     */
    private fun openRedEnvelope() {
        // Disabling the button before the request keeps a second tap from starting a second
        // receive.
        startOpenAnimation()
        ReposityManager.getInstance().getReposity(RedEnvelopesReposity::class.java)
                .receiveGroupRed(UserInfoManager.getUserId(),
                        UserInfoManager.getUserName(),
                        msg.groupRedId,
                        msg.groupId,
                        msg.sender).subscribe({
                    onReceiveSuccess(it)
                }, {
                    onReceiveError(it)
                }, {
                    onReceiveComplete()
                })
    }

    /**
     * Success is mapped to CODE_OK so it shares that branch of handleResult.
     */
    private fun onReceiveSuccess(result: RedEnvelopesOpenResult) {
        // The server's get_money string is shown as is, followed by "金币".
        handleResult(CODE_OK, result.get_money, null)
    }

    /**
     * Errors that are not RenovaceException produce a generic failure toast.
     */
    private fun onReceiveError(e: Throwable) {
        // The spin stops before branching, so the button is usable again whichever outcome
        // follows.
        stopOpenAnimation()
        if (e is RenovaceException) {
            handleResult(e.code, "", e.message)
        } else {
            ToastUtil.show(mContext, "红包领取失败:${e.message}")
        }
    }

    private fun onReceiveComplete() {
        // A normal end of the stream after success stops the spin and re-enables the button.
        stopOpenAnimation()
    }


    // Updates the dialog and the message's stored status according to the server result code
    private fun handleResult(code: Int, money: String?, msg: String?) {
        // Inside this method msg names the parameter carrying the server text, which shadows the
        // RedEnvelopesInfo property of the same name.
        when (code) {
            CODE_OK -> {
                findViewById<LinearLayout>(R.id.openView).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.detailTv).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.coinTv).text = "${money}金币"
                // The status is stored on the message itself, so later renders of that message can
                // reflect it.
                TIMMessageExt(imMessage).setCustomInt(RedEnvelopesStatus.Opened.value)
                change?.invoke()
            }
            // Hides both the open and the result views, shows the server text with the detail link
            // and marks the message RevOver.
            401 -> {
                findViewById<LinearLayout>(R.id.openView).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.detailTv).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).apply {
                    visibility = android.view.View.VISIBLE
                    text = msg
                }
                TIMMessageExt(imMessage).setCustomInt(RedEnvelopesStatus.RevOver.value)
                change?.invoke()
            }
            // Like 401 but also hides the detail link, and marks the message Overdue.
            402 -> {
                findViewById<LinearLayout>(R.id.openView).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.detailTv).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.resultDesTv).apply {
                    visibility = android.view.View.VISIBLE
                    text = msg
                }
                TIMMessageExt(imMessage).setCustomInt(RedEnvelopesStatus.Overdue.value)
                change?.invoke()
            }
            // Shows the server text and the detail link but stores Opened, the same status as a
            // successful receive.
            406 -> {
                findViewById<LinearLayout>(R.id.openView).visibility = android.view.View.GONE
                findViewById<LinearLayout>(R.id.openResultView).visibility = android.view.View.GONE
                findViewById<TextView>(R.id.detailTv).visibility = android.view.View.VISIBLE
                findViewById<TextView>(R.id.resultDesTv).apply {
                    visibility = android.view.View.VISIBLE
                    text = msg
                }
                TIMMessageExt(imMessage).setCustomInt(RedEnvelopesStatus.Opened.value)
                change?.invoke()
            }
            // Only a toast: the views, the stored status and the change callback are all left
            // untouched.
            407 -> {
                ToastUtil.show(mContext, msg)
            }
            else -> {
                ToastUtil.show(mContext, "红包领取失败:$msg")
            }
        }
    }


    private fun startOpenAnimation() {
        val target = findViewById<Button>(R.id.openBtn)
        target.isEnabled = false
        // Ending at 359 rather than 360 keeps the restart from repeating an angle, since 360 and 0
        // look the same.
        val animation = ObjectAnimator.ofFloat(target, "rotationY", 0f, 359f)
        animation.apply {
            duration = 1000
            interpolator = DecelerateAccelerateInterpolator()
            repeatMode = ValueAnimator.RESTART
            // One turn every 1000 ms, repeating until stopOpenAnimation cancels it.
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        animator = animation
    }

    private fun stopOpenAnimation() {
        val target = findViewById<Button>(R.id.openBtn)
        target.isEnabled = true
        animator?.cancel()
        // Cancelling leaves the button at a mid-turn angle, so it is reset to face forward.
        target.rotationY = 0f
    }

    override fun onClick(v: View) {
        // Matches the three views whose listeners were registered in init.
        if (v == findViewById<Button>(R.id.openBtn)) {
            openRedEnvelope()
        } else if (v == findViewById<ImageButton>(R.id.closeBtn)) {
            dismiss()
        } else if (v == findViewById<TextView>(R.id.detailTv)) {
            // The route path and extra names must match the Route and Autowired names in
            // RedEnvelopesDetailActivity.
            PRouter.navigate(mContext, ARouter.getInstance().build("/redenvelopes/detail")
                    .withString("groupId", msg.groupId)
                    .withString("groupRedId", msg.groupRedId))
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The window attributes are changed after super.show and reassigned so the new gravity and
        // size take effect.
        val window = window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        // 300 by 378 dp, converted to pixels for the current density.
        layoutParams?.width = ViewUtil.dp2px(300f)
        layoutParams?.height = ViewUtil.dp2px(378f)
        window?.attributes = layoutParams

        // Queried on each show, so reopening the dialog repeats the status check.
        checkStatus()
    }

}
