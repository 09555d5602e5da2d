package com.quararen.datasource.cache

/**
 * A local copy of one piece of data a SimpleDataSource fetches.
 */
interface LocalCacheProvide<T> {
    /** Whether the local copy may be used instead of fetching. */
    fun checkLocalAvailable(): Boolean

    fun loadFromLocal(): T?

    fun saveToLocal(data: T)
}
