package com.quararen.lib.rx

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object RxViewUtil {
    private const val THROTTLE_MILLIS = 500L

    /**
     * Clicks on view, at most one per half second, go to onClick.
     */
    fun throttledClicks(view: View, onClick: (Any) -> Unit): Disposable =
        RxView.clicks(view)
            .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
            .subscribe { onClick(it) }
}
