/*
 * Tracks whether the current user is banned from chat and counts down the remaining ban time as a
 * process-wide singleton. fetchForbiddenStatus loads the user's ban record, stores it in
 * bannedTalk, and starts an interval timer. The timer ticks hourly when more than 3600 seconds
 * remain, otherwise every minute. Near the end of the hours phase it records the consumed seconds
 * in elapsedSec and restarts itself in minutes. When minutes reach zero it clears forbidden and
 * stops. Every tick is pushed to the registered listeners on the main thread.
 */
package com.calrovel.live.silent

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * <p>禁言管理类，单例
 * <p>
 */
class BannedChatHelper private constructor() {
    /**
     * Volatile because isForbidden may be read on any thread while the timer subscriber writes it
     * on the main thread.
     */
    @Volatile
    private var forbidden = false

    private var bannedTalk: BannedTalkBean?=null

    private var disposable: Disposable?=null

    /**
     * Seconds already counted down by the hours phase, subtracted in the minutes phase; each fetch
     * resets it to 0.
     */
    private var elapsedSec = 0L

    fun fetchForbiddenStatus() {
        // No schedulers are set on this chain, so the callback runs on whatever thread the
        // repository emits on. A null record leaves the previous state untouched.
        ReposityManager.getInstance().obtainRepository(GuildReposity::class.java)
                .checkIsForbidden(UserInfoManager.getUserId().toString())
                ?.subscribe({ bannedTalkBean ->
                    if (bannedTalkBean != null) {
                        bannedTalk = bannedTalkBean
                        elapsedSec = 0L
                        forbidden = bannedTalk!!.is_forbidden
                        // The countdown starts even when is_forbidden is false.
                        startCountdown(chooseTimeUnit())
                    }
                }, { throwable ->
                    LogUtil.tag("BannedChatHelper").log("fetch forbidden status failed ${throwable.message}")
                })
    }

    private fun chooseTimeUnit(): TimeUnit? {
        if (bannedTalk == null) return null
        // Strictly greater: exactly 3600 seconds counts in minutes.
        return if (bannedTalk!!.left_time > 3600) TimeUnit.HOURS else TimeUnit.MINUTES
    }

    private fun startCountdown(unit: TimeUnit?) {
        // Only one interval may run at a time, including when this method is called again from its
        // own subscriber to switch to minutes.
        cancelCountdown()
        // interval starts with 0 after no delay, so the first value reaches listeners right away.
        disposable = Observable.interval(0, 1, unit!!)
                .map { aLong->
                    if (bannedTalk == null) return@map aLong.toInt()
                    return@map if (TimeUnit.HOURS == unit) {
                        Math.ceil((bannedTalk!!.left_time - aLong * 3600) / 3600.0).toInt()
                    } else {
                        Math.ceil((bannedTalk!!.left_time - elapsedSec - aLong * 60) / 60.0).toInt()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({ integer->
                    // after switching to minutes, listeners are notified with the new unit
                    var timeUnit = unit
                    // Example: left_time 7300 gives hours 3, 2, then 1. elapsedSec = (3 - 1) *
                    // 3600 = 7200, and the minutes phase starts at ceil(100 / 60) = 2.
                    if (TimeUnit.HOURS == timeUnit) {
                        if (integer <= 1) {
                            bannedTalk?.let { elapsedSec = (Math.ceil(it.left_time / 3600.0).toLong() - integer) * 3600 }
                            timeUnit = TimeUnit.MINUTES
                            startCountdown(timeUnit)
                        }
                    } else {
                        // Example: left_time 120 in minutes gives 2, 1, then 0, which ends the
                        // ban.
                        if (integer <= 0) {
                            forbidden = false
                            cancelCountdown()
                            LogUtil.tag("BannedChatHelper").log("banned finish")
                        } else {
                            LogUtil.tag("BannedChatHelper").log("banned time refresh $integer $timeUnit")
                        }
                    }
                    for (listener in listeners) {
                        listener.onBannedChanged(integer, timeUnit, forbidden)
                    }
                })
    }

    fun cancelCountdown() {
        disposable?.run {
            dispose()
            disposable=null
        }
    }

    /**
     * Based on the fetched left_time, not on the current countdown phase; with no record it
     * returns the minutes text.
     */
    fun getUnitText(): String{
        return if (chooseTimeUnit() == TimeUnit.HOURS) "小时" else "分钟"
    }

    fun isForbidden(): Boolean {
        return forbidden
    }

    /**
     * Copy-on-write, so listeners may register or unregister during the notification loop without
     * a ConcurrentModificationException.
     */
    private val listeners: MutableList<BannedChangeListener> = CopyOnWriteArrayList()

    fun registerListener(listener: BannedChangeListener, register: Boolean) {
        if (register) {
            listeners.add(listener)
        } else {
            listeners.remove(listener)
        }
    }

    interface BannedChangeListener {
        fun onBannedChanged(value: Int, unit: TimeUnit?, isForbidden: Boolean)
    }

    private object Holder {
        private val instance = BannedChatHelper()
        fun getInstance(): BannedChatHelper {
            return instance
        }
    }

    companion object {
        fun getInstance(): BannedChatHelper {
            return Holder.getInstance()
        }

        /**
         * Example: 3601 gives ceil(1.0003) = 2 hours, 3600 gives 60 minutes, 0 gives 0 minutes.
         */
        fun formatLeftTime(leftTimeSec: Int): String {
            val unit = if (leftTimeSec > 3600) TimeUnit.HOURS else TimeUnit.MINUTES
            return if (unit == TimeUnit.HOURS) {
                Math.ceil(leftTimeSec / 3600.0).toInt().toString() + "小时"
            } else {
                Math.ceil(leftTimeSec / 60.0).toInt().toString() + "分钟"
            }
        }
    }
}
