package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object RxUtil {
    /**
     * Runs work on input off the main thread and hands its result to onResult on the main thread;
     * a failing work is dropped.
     */
    fun <T, R : Any> runInBackground(input: T, work: (T) -> R, onResult: (R) -> Unit): Disposable =
        Observable.fromCallable { work(input) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onResult(it) }, { it.printStackTrace() })
}
