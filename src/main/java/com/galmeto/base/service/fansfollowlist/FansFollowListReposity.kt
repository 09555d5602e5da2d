/*
 * Exposes follower and followed-user pages as Observables. Each method wraps the matching
 * FansFollowListService call, passed through onlyFilterHttpCode, in a SimpleDataSource and calls
 * load() inside the base repository's with block.
 */
package com.galmeto.base.service.fansfollowlist

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.CpncernModel
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.onlyFilterHttpCode

import io.reactivex.Observable

open class FansFollowListReposity : BaseReposity<  FansFollowListService >(){
    /**
     * The paging values go to the service unchanged, and the return type keeps the
     * CommonParseModel wrapper, so callers read the list out of it themselves.
     */
    fun getFansList(userId: Int, page: Int, pageSize: Int): Observable<CommonParseModel<List<CpncernModel>>> =
        with{
            SimpleDataSource(
                fetchGenerator = {
                    apiService.getFansList(userId, page, pageSize).onlyFilterHttpCode()
                }
            ).load()
        }

    fun getMyConcernList(userId: Int, page: Int, pageSize: Int): Observable<CommonParseModel<List<CpncernModel>>> =
        with {
            SimpleDataSource(
                fetchGenerator = {
                    apiService.getMyConcernList(userId, page, pageSize).onlyFilterHttpCode()
                }
            ).load()
        }
}
