/*
 * start builds a fresh CountDownTimer over millisInFuture with one-second ticks and forwards its
 * callbacks to the listener. The listener is read at each callback, so one set after start still
 * gets later calls. isCountDownTimering stays true from start until finish or cancel. cancel also
 * runs on ON_DESTROY once the object observes a Lifecycle.
 */
package com.galmeto.base.utils

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Count-down (e.g. before an SMS code may be sent again), cancelled when its lifecycle ends.
 */
class TimeCountUtil(private val millisInFuture: Long) : LifecycleObserver {

    interface TimeCountUtilListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    var isCountDownTimering = false
        private set
    private var listener: TimeCountUtilListener? = null
    private var timer: CountDownTimer? = null

    fun setTimeCountUtilListener(listener: TimeCountUtilListener) {
        this.listener = listener
    }

    fun start() {
        // Cancelling first means a restart never leaves two timers calling the listener.
        timer?.cancel()
        isCountDownTimering = true
        timer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                listener?.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                // The flag is cleared before the listener runs, so onFinish can call start again.
                isCountDownTimering = false
                listener?.onFinish()
            }
        }.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancel() {
        timer?.cancel()
        timer = null
        // CountDownTimer.cancel does not call onFinish, so the listener hears nothing of a cancel.
        isCountDownTimering = false
    }
}
