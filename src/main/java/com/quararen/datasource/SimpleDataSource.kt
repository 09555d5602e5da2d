package com.quararen.datasource

import com.quararen.datasource.cache.LocalCacheProvide
import com.quararen.datasource.cache.SpCacheProvide
import io.reactivex.Observable

/**
 * One piece of data from the server, with an optional local copy (spCacheProvide or
 * fallbackProvide) used as the strategy says. Callers name the fetch fetchGenerator or
 * fetchService, and the strategy fetchStrategy or strategy.
 */
class SimpleDataSource<T>(
    fetchStrategy: FetchStrategy? = null,
    strategy: FetchStrategy? = null,
    spCacheProvide: SpCacheProvide<*>? = null,
    fallbackProvide: LocalCacheProvide<T>? = null,
    fetchService: (() -> Observable<T>)? = null,
    fetchGenerator: (() -> Observable<T>)? = null
) {
    private val fetch: () -> Observable<T> = fetchGenerator ?: fetchService
        ?: throw IllegalArgumentException("SimpleDataSource needs a fetch")
    private val strategy: FetchStrategy? = fetchStrategy ?: strategy
    @Suppress("UNCHECKED_CAST")
    private val cache: LocalCacheProvide<T>? = fallbackProvide ?: spCacheProvide as LocalCacheProvide<T>?

    fun load(): Observable<T> {
        val cache = cache ?: return fetch()
        val fetchAndSave = Observable.defer { fetch() }.doOnNext { if (it != null) cache.saveToLocal(it) }
        return when (strategy) {
            FetchStrategy.CacheFirst -> Observable.defer {
                val local = if (cache.checkLocalAvailable()) cache.loadFromLocal() else null
                if (local != null) Observable.just(local) else fetchAndSave
            }
            FetchStrategy.AppFirst -> fetchAndSave.onErrorResumeNext { e: Throwable ->
                val local = cache.loadFromLocal()
                if (local != null) Observable.just(local) else Observable.error(e)
            }
            null -> fetchAndSave
        }
    }
}
