/*
 * Provides view click and loading helpers that tie RxJava streams to a BaseViewModel's loading
 * flag.
 */
package com.galmeto.base.ext

import android.annotation.SuppressLint
import android.view.View
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.utils.Utility
import io.reactivex.Observable

/**
 * @desc: UI 相关操作的加强类
 */

/**
 * 防止View重复点击
 */
fun View.doubleCheckClick(func: (View) -> Unit) {
    this.setOnClickListener {
        // The click is forwarded only when this check returns true.
        if (Utility.isFastDoubleClick()) {
            func.invoke(it)
        }
    }
}

/**
 * 扩展动画执行前和动画结束时,修改请求状态
 */
@SuppressLint("CheckResult")
fun <T : Any> Observable<T>.withShowLoading(viewModel: BaseViewModel): Observable<T> {
    // doFinally clears the flag on complete, error or dispose. LiveData's value setter needs the
    // main thread.
    return this.doFinally {
        viewModel.showLoadingLiveData.value = false
    }.doOnSubscribe {
        viewModel.showLoadingLiveData.value = true
    }
}
