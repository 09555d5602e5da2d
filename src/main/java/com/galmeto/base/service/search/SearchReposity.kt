/*
 * Wraps the two SearchService calls in SimpleDataSource. listFilterHttpCode turns each
 * CommonListResult into an Observable of the plain SearchModel list, so callers never handle the
 * wrapper. No state is kept between calls.
 */
package com.galmeto.base.service.search

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

open class SearchReposity : BaseReposity<SearchService>() {

    fun searchRecommendedAnchor(userId: Int): Observable<List<SearchModel>> =
        SimpleDataSource<List<SearchModel>> {
            apiService.searchRecommendedAnchor(userId).listFilterHttpCode()
        }.load()

    fun searchResult(userId: Int, kws: String): Observable<List<SearchModel>> =
        SimpleDataSource<List<SearchModel>> {
            apiService.searchResult(userId, kws).listFilterHttpCode()
        }.load()
}
