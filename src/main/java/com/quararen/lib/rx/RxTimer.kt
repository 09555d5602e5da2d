package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimer {
    /**
     * Counts down on the main thread: emits seconds, then one less every second, ending with 0.
     */
    fun countDown(seconds: Int): Observable<Long> =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds.coerceAtLeast(0) + 1L)
            .map { seconds - it }
            .observeOn(AndroidSchedulers.mainThread())
}
