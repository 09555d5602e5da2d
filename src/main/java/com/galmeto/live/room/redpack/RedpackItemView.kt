/*
 * Shows one room red packet as a countdown, then as an open button that stays for a fixed window.
 * bindRedpacket marks the model as showing and reads the server clock from a request's Date header
 * in the background. onServerTime uses that clock to choose between the countdown and the open
 * button. Tapping the button sends an open request; any reply hides the item, tells the
 * EventCallback, and shows a result dialog. The model's isShowing flag is the shared state that
 * tells the parent whether this slot is busy.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxTimer
import com.quararen.lib.rx.RxUtil
import com.quararen.lib.rx.RxViewUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bridge.IRedPackProvider
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.live.R

import io.reactivex.disposables.Disposable

import java.net.URL
import java.util.Date

class RedpackItemView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Must be a FragmentActivity by the time an open reply arrives, because onOpenResult casts it
     * to get the fragment manager for the result dialog.
     */
    var hostContext: Context = mContext

    private val rootView: View = View.inflate(mContext, R.layout.liveroom_redpack_view_item, this)

    private val countDownView: View = rootView.findViewById(R.id.countDownView)

    private val countDownText: TextView = rootView.findViewById(R.id.countDownTv)

    private val openButton: ImageButton = rootView.findViewById(R.id.openBtn)

    /**
     * The showing state is stored on this model rather than on the view, so isShowing() reports
     * false while no packet is bound.
     */
    private var redpacket: RedpacketModel? = null

    private var eventCallback: EventCallback? = null

    interface EventCallback {
        fun openSuccess(peerUid: String, result: RoomRedpackOpenResult)
        fun onCountDownFinished(view: RedpackItemView)
        fun onCountDownError(view: RedpackItemView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the timer here stops ticks from updating a view that has left the window.
        disposeTimer()
    }

    /**
     * 判断当前 item 是否正在显示
     */
    fun isShowing(): Boolean = redpacket?.isShowing ?: false

    /**
     * Unlike hideAndNotify, this does not call the callback, so the parent pulls no queued packet
     * into this slot.
     */
    fun reset() {
        disposeTimer()
        openButton.removeCallbacks(hideRunnable)
        redpacket?.isShowing = false
        visibility = View.GONE
    }

    fun bindRedpacket(item: RedpacketModel, callback: EventCallback?) {
        redpacket = item
        eventCallback = callback
        // The flag is set before the server time arrives, so the parent already treats this slot
        // as busy during the background request.
        item.isShowing = true
        getWebsiteDatetime()
    }

    private fun onServerTime(serverTimeInMills: Long) {
        redpacket?.apply {
            // Example: endTS 1000, server time 970000 ms gives 1000 - 970 - 15 = 15, so there is a
            // 15-second countdown; server time 990000 ms gives -5, so the open button shows at
            // once.
            val diff = endTS.toLong() - serverTimeInMills / 1000 - countDownSeconds
            if (diff > 0) {
                startCountDown(diff)
            } else {
                showOpenButtonThenHide()
            }
        }
    }

    private fun showOpenButtonThenHide() {
        visibility = View.VISIBLE
        countDownView.visibility = View.GONE
        openButton.visibility = View.VISIBLE
        // The button stays up for countDownSeconds (15000 ms) and then hideRunnable hides the item
        // and notifies the parent.
        openButton.postDelayed(hideRunnable, countDownSeconds * 1000L)
    }

    private fun hideAndNotify() {
        // The flag is cleared before the callback, so the parent's showNextFromQueue sees this
        // slot as free.
        redpacket?.isShowing = false
        visibility = View.GONE
        eventCallback?.onCountDownFinished(this@RedpackItemView)
    }

    private fun startCountDown(diff: Long) {
        visibility = View.VISIBLE
        disposeTimer()
        countDownView.visibility = View.VISIBLE
        openButton.visibility = View.GONE
        // The subscription is kept so that a later start, reset or detach can cancel it;
        // disposeTimer above prevents two timers from running at once.
        timerDisposable = RxTimer.countDown(diff.toInt())
            .subscribe(
                { onTimerTick(it) },
                { onTimerError(it) }
            )
    }

    private fun onTimerTick(tick: Long) {
        // A tick of zero or less ends the countdown and switches to the open button; higher ticks
        // are shown as the number.
        if (tick <= 0) {
            showOpenButtonThenHide()
        } else {
            updateCountDown(tick.toInt())
        }
    }

    private fun onTimerError(it: Throwable?) {
        // The view stays visible and its showing flag stays set; the only action is to notify the
        // callback.
        eventCallback?.onCountDownError(this@RedpackItemView)
    }

    private fun disposeTimer() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun updateCountDown(tick: Int) {
        countDownText.text = tick.toString()
        countDownText.startAnimation(scaleAnima)
    }

    private var timerDisposable: Disposable? = null

    private val hideRunnable = Runnable { hideAndNotify() }

    private val scaleAnima: ScaleAnimation by lazy {
        // Each tick replays this pop, which shrinks the number from 1.5x to 1x about its centre
        // over 500 ms.
        ScaleAnimation(
            1.5f, 1f, 1.5f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply { duration = 500 }
    }

    /**
     * This block runs after the openButton property above has been initialised, so the button
     * already exists when clicks are wired.
     */
    init {
        RxViewUtil.throttledClicks(openButton) { onOpenClicked(it) }
    }

    private fun onOpenClicked(it: Any?) {
        openRedpack()
    }

    private fun getWebsiteDatetime() {
        // Server time is taken from the Date header of a request to the host
        RxUtil.runInBackground(EnvironmentConfig.HOST_CONFIG, { t: String? ->
            val uRl = URL(EnvironmentConfig.HOST_CONFIG)
            val conn = uRl.openConnection()
            conn.connect()
            // URLConnection.date is the Date header in epoch milliseconds, or 0 when the header is
            // absent.
            val ld = conn.date
            val date = Date(ld)
            date.time
        }) { onServerTime(it) }
    }


    private fun openRedpack() {
        redpacket?.apply {
            // The request uses the current user id and the packet's flag; the subscribe lambdas
            // capture this packet as it was at click time.
            ReposityManager.getInstance().obtainRepository(RedEnvelopesReposity::class.java).openRoomRedPack(UserInfoManager.getUserId(),
                flag)
                .doOnSubscribe { onOpenSubscribe(it) }
                .subscribe({ onOpenResult(this,it) }, { onOpenError(it) }, { onOpenComplete() })
        }
    }

    private fun onOpenComplete() {
        openButton.isEnabled = true
    }

    private fun onOpenSubscribe(disposable: Disposable) {
        // The button is disabled while a request is in flight and re-enabled by onOpenComplete or
        // onOpenError.
        openButton.isEnabled = false
    }

    private fun onOpenResult(packet:RedpacketModel,result: CommonParseModel<RoomRedpackOpenResult>) {
        // The item is hidden and released on any server reply, successful or not, and the next
        // queued packet takes its place.
        openButton.removeCallbacks(hideRunnable)
        visibility = View.GONE
        packet.isShowing = false
        eventCallback?.onCountDownFinished(this@RedpackItemView)

        if (result.isSuccess()) {
            // The peer uid is the part of the flag from index 2 up to 11 characters before its
            // end, so the flag needs at least 13 characters.
            val userId = packet.flag.substring(2, packet.flag.length - 11)
            eventCallback?.openSuccess(userId, result.data as RoomRedpackOpenResult)
        }
        val provider = PRouter.getProvider("/redenvelopes/open") as IRedPackProvider
        // The dialog shown is chosen by the provider from result.code, on success and failure
        // alike.
        provider.getRoomOpenDialog(result.code, result.data as RoomRedpackOpenResult)
            .show((hostContext as FragmentActivity).supportFragmentManager, "getRoomOpenDialog")
    }

    private fun onOpenError(it: Throwable?) {
        openButton.isEnabled = true
    }

    companion object {
        /**
         * Used twice: it sets how long the open button is shown, and it is subtracted from endTS
         * so the countdown ends that many seconds before it.
         */
        private const val countDownSeconds = 15
    }

}
