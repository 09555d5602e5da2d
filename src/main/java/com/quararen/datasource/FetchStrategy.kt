package com.quararen.datasource

/**
 * Where a SimpleDataSource looks first; without one it only fetches.
 */
enum class FetchStrategy {
    /** The server first; when the fetch fails, the local copy if there is one. */
    AppFirst,
    /** The local copy while it is valid; otherwise the server. */
    CacheFirst
}
