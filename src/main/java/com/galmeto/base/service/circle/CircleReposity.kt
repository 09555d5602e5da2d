/*
 * Exposes the circle endpoints of CircleService to callers as RxJava Observables of unwrapped
 * payloads. Each method forwards its arguments unchanged to the matching apiService call. It then
 * passes the CommonParseModel response through filterHttpCode, which by its types yields the inner
 * data. Finally it wraps that in a SimpleDataSource and returns the result of load().
 */
package com.galmeto.base.service.circle

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.bean.WithLastIdBeen
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable
import okhttp3.RequestBody

open class CircleReposity : BaseReposity<CircleService>() {


    /**
     * Both page and lastId are forwarded, and the result keeps the WithLastIdBeen wrapper around
     * the CircleModel data.
     */
    fun getFriendCircleV2(
            uid: Int,
            page: Int, targetUid: Int, lastId: String): Observable<WithLastIdBeen<CircleModel>> {
        return SimpleDataSource {
            apiService.getFriendCircleV2(uid, page, targetUid, lastId).filterHttpCode()
        }.load()
    }



    fun delFriendCircle(uid: String, timeLineid: String): Observable<Any> {
        return SimpleDataSource {
            apiService.delFriendCircle(uid, timeLineid).filterHttpCode()
        }.load()
    }


    fun getTopSelect(uid: Int,
                     page: Int, lastId: String): Observable<WithLastIdBeen<TopSelectBean>> {
        return SimpleDataSource {
            apiService.getTopSelect(uid, page, lastId).filterHttpCode()
        }.load()
    }

    /**
     * The RequestBody is sent as-is as the multipart part named body, so the caller decides its
     * content and media type.
     */
    fun pubFriendTimeLine(body: RequestBody): Observable<Any> {
        return SimpleDataSource {
            apiService.pubFriendTimeLine(body).filterHttpCode()
        }.load()
    }

    fun fcLikeOrUnlike(uid: Int, targetUid: Int, timeLineid: Int,type: Int): Observable<Any> {
        return SimpleDataSource {
            apiService.fcLikeOrUnlike(uid, targetUid, timeLineid, type).filterHttpCode()
        }.load()
    }


}
