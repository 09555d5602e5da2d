package com.quararen.frame.mvvm.architecture

import com.quararen.frame.mvvm.VMTypeUtil
import com.quararen.renovace2.Renovace
import io.reactivex.Observable

/**
 * Repository over the Retrofit service S its subclass names; the service is made by Renovace on
 * first use.
 */
abstract class BaseReposity<S> {

    @Suppress("UNCHECKED_CAST")
    val apiService: S by lazy {
        Renovace.create(VMTypeUtil.getTypeArgument(javaClass, BaseReposity::class.java, 0) as Class<S>)
    }

    fun <T> with(block: () -> Observable<T>): Observable<T> = block()
}
