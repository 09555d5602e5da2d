package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.functions.Consumer

/**
 * Error handler of an Rx subscription: shows the error's message through the view model's toast.
 */
class ToastConsumer(private val viewModel: BaseViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        viewModel.showToastLiveData.postValue(t.message)
    }
}
