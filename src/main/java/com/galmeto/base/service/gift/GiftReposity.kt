/*
 * Gives gift, backpack, unit and prop-use results as Observables. Each one is built by wrapping
 * one GiftService call in a SimpleDataSource and calling load() inside the base repository's with
 * block. Only unit adds an SpCacheProvide cache with the CacheFirst strategy; the other methods
 * set just a fetchGenerator.
 */
package com.galmeto.base.service.gift

import com.quararen.datasource.FetchStrategy
import com.quararen.datasource.SimpleDataSource
import com.quararen.datasource.cache.SpCacheProvide
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode

import io.reactivex.Observable

open class GiftReposity : BaseReposity<GiftService>(){
    /**
     * By the declared types, filterHttpCode turns the service's Observable of
     * CommonParseModel<GiftModel> into a stream of bare GiftModel values.
     */
    fun getGiftList(userId: Int): Observable<GiftModel> =
            with {
                SimpleDataSource(
                        fetchGenerator = {
                            apiService.getGiftList(userId).filterHttpCode()
                        }
                ).load()
            }

    /**
     * The service replies with a CommonListResult, and listFilterHttpCode maps it to a plain
     * List<PackbackPropModel>.
     */
    fun rucksack(userId: Int): Observable<List<PackbackPropModel>> =
        with {
            SimpleDataSource(
                fetchGenerator = {
                    apiService.rucksack(userId).listFilterHttpCode()
                }
            ).load()
        }

    fun unit(userId: Int): Observable<Unit?> =
        with {
            // The cache key embeds the user id, so user 42 reads and writes "unit42" and distinct
            // ids never share an entry; 10800000 ms is 3 × 3600 × 1000.
            SimpleDataSource(
                // cached for three hours
                spCacheProvide = SpCacheProvide("unit$userId", 10800000L, Unit::class.java),
                fetchStrategy = FetchStrategy.CacheFirst,
                fetchGenerator = {
                    apiService.unit(userId).filterHttpCode()
                }
            ).load()
        }

    /**
     * auid and propId are forwarded unchanged, and the Any? result carries no typed payload for
     * callers.
     */
    fun useprop(userId: Int, auid: String, propId: Int): Observable<Any?> =
        with {
            SimpleDataSource(
                fetchGenerator = {
                    apiService.useprop(userId, auid, propId).filterHttpCode()
                }
            ).load()
        }
}
