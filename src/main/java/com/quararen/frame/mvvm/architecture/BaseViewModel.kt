package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * View model of a screen. bundle is the screen's intent extras or fragment arguments; the screen
 * shows the texts posted to showToastLiveData and a loading dialog while showLoadingLiveData is
 * true.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    constructor(application: Application, bundle: Bundle?) : this(application)

    @JvmField
    val showToastLiveData = MutableLiveData<String>()

    @JvmField
    val showLoadingLiveData = MutableLiveData<Boolean>()

    /** The application, for Kotlin callers (AndroidViewModel's getApplication is generic). */
    val application: Application @JvmName("application") get() = getApplication()

    fun getShowToastLiveData(): MutableLiveData<String> = showToastLiveData

    fun getShowLoadingLiveData(): MutableLiveData<Boolean> = showLoadingLiveData

    /**
     * The shared repository of the class.
     */
    fun <T> getRepo(cls: Class<T>): T = ReposityManager.getInstance().getReposity(cls)

    inline fun <reified T> getRepo(): T = getRepo(T::class.java)
}
