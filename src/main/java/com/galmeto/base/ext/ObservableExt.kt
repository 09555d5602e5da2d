/*
 * Turns RxJava streams of server envelopes, each with a code, data and message, into either a
 * success value or an error. Each filter compares the code with CODE_OK. On a match it emits the
 * payload or the whole envelope; otherwise it throws RenovaceException, which map delivers
 * downstream as onError. The two top-level functions at the end only delegate to the extension
 * forms.
 */
package com.galmeto.base.ext

import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.constants.CODE_OK
import io.reactivex.Observable

/**
 * @desc: Observable 转换。
 */

/**
 * 处理接口通过进行错误处理
 */
fun <T> Observable<CommonParseModel<T>>.filterHttpCode(): Observable<T> {
    return this.map {
        // When data is null, a fresh Object cast to T is emitted instead, because RxJava 2 map
        // rejects null results.
        if (CODE_OK == it.code) it.data ?: Object() as T else {
            throw RenovaceException(it.code, message = it.message)
        }
    }
}

/**
 * 处理返回列表的接口进行错误处理
 */
fun <T> Observable<CommonListResult<T>>.listFilterHttpCode(): Observable<List<T>> {
    return this.map {
        // A null list becomes an empty one, so subscribers see success with no items rather than
        // an error.
        if (CODE_OK == it.code) it.data ?: ArrayList()
        else {
            throw RenovaceException(it.code, message = it.message)
        }
    }
}

/**
 * 处理返回列表的接口进行错误处理
 */
fun <T> Observable<CommonListResult<T>>.listOnlyFilterHttpCode(): Observable<CommonListResult<T>> {
    return this.map {
        // The envelope passes through unchanged, so callers keep fields other than data.
        if (CODE_OK == it.code) it
        else {
            throw RenovaceException(it.code, message = it.message)
        }
    }
}

/**
 * 处理接口通过进行错误处理
 */
fun <T> Observable<CommonParseModel<T>>.onlyFilterHttpCode(): Observable<CommonParseModel<T>> {
    return this.map {
        if (CODE_OK == it.code) it
        else {
            throw RenovaceException(it.code, message = it.message)
        }
    }
}

// Function forms of the filters, as some repositories call them.
@JvmName("filterHttpCodeOf") fun <T> filterHttpCode(o: Observable<CommonParseModel<T>>): Observable<T> = o.filterHttpCode()
/**
 * The distinct JVM names stop these functions clashing with the extension forms, which compile to
 * static methods with the same parameters.
 */
@JvmName("listFilterHttpCodeOf") fun <T> listFilterHttpCode(o: Observable<CommonListResult<T>>): Observable<List<T>> = o.listFilterHttpCode()
