/*
 * A text view that counts down a fixed number of seconds, showing the seconds left through a
 * string resource, and calls the listener once time runs out. start begins or restarts the count.
 * stop, and leaving the window, cancel it without calling the listener.
 */
package com.talbevia.live.widght

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talbevia.live.R

/**
 * The splash screen's skip button: counts down a few seconds, showing the seconds left, and
 * calls the finish listener when the time is up (unless stopped first).
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var seconds = 3
    private var timer: CountDownTimer? = null
    private var finishListener: (() -> Unit)? = null

    var isRunning = false
        private set

    fun setOnCountDownFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun start() {
        // Cancels any earlier count, so a second start does not leave two timers that both call
        // the listener.
        timer?.cancel()
        isRunning = true
        text = context.getString(R.string.string_skip, seconds)
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 2,400 ms left shows 3 and 999 ms shows 1, where plain division would
                // show 0 during the last second.
                text = context.getString(R.string.string_skip, ((millisUntilFinished + 999) / 1000).toInt())
            }

            override fun onFinish() {
                isRunning = false
                finishListener?.invoke()
            }
        }.start()
    }

    fun stop() {
        timer?.cancel()
        timer = null
        isRunning = false
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
