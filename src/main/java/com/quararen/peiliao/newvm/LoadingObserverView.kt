/*
 * Contract for screens that show or hide a loading indicator on request.
 */
package com.quararen.peiliao.newvm

interface LoadingObserverView {
    fun showLoading(isLoading: Boolean)
}
