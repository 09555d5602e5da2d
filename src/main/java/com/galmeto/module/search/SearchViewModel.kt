/*
 * Sends the search screen's network requests through getRepo repositories, always passing the
 * current user id. Search results and follow outcomes go back through single listener slots that
 * the activity sets. Recommendations go out through searchRecommendedData and are cached in memory
 * after a non-empty response, so later loads skip the request. A follow response with isYaMedals
 * set also emits on showYaMedalsLiveData.
 */
package com.galmeto.module.search

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.bean.SearchModel
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.search.SearchReposity
import com.galmeto.base.service.user.UserReposity

class SearchViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    /**
     * Each slot holds one listener, and setting a new one replaces the old. While a slot is null,
     * that callback is silently dropped.
     */
    private var resultListener: SearchResultListener? = null
    private var followListener: FollowResultListener? = null
    val searchRecommendedData by lazy { MutableLiveData<List<SearchModel>>() }
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }


    /**
     * Stays empty until a recommendation response has items. An empty response leaves it empty, so
     * the next load requests again.
     */
    private var searchResultCache: ArrayList<SearchModel> = ArrayList<SearchModel>()

    fun setSearchResultListener(listener: SearchResultListener?) {
        resultListener = listener
    }

    fun setFollowResultListener(listener: FollowResultListener?) {
        followListener = listener
    }

    interface SearchResultListener {
        fun onSearchResult(list: List<SearchModel>)
    }

    interface FollowResultListener {
        fun onFollowResult(searchModel: SearchModel, position: Int, type: SearchActivity.Type)
    }

    @SuppressLint("CheckResult")
    fun followUser(searchModel: SearchModel, position: Int, type: SearchActivity.Type) {
        // The map step turns any response whose code is not CODE_OK into a RenovaceException,
        // which sends it to the error branch.
        getRepo(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", searchModel.uid, "")
                .map {
                    if (CODE_OK != it.code) {
                        throw RenovaceException(it.code, it.message)
                    }
                    it
                }
                .subscribe(
                        {
                            if (it.isYaMedals) {
                                showYaMedalsLiveData.value = (Unit)
                            }
                            // The listener hears only about responses with isData set, so the row
                            // stays unfollowed otherwise.
                            if (it.isData) {
                                followListener?.onFollowResult(searchModel,
                                        position, type)
                            }
                        }, {
                    it.printStackTrace()
                    // Errors without a message are only printed.
                    if (!TextUtils.isEmpty(it.message)) {
                        Toast.makeText(getApplication<Application>(), it.message!!, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun loadRecommendedAnchors() {
        // For example, if the first call returns five anchors, every later call republishes those
        // five without a network request.
        if (searchResultCache.isEmpty()) {
            getRepo<SearchReposity>(SearchReposity::class.java)
                    .searchRecommendedAnchor(UserInfoManager.getUserId())
                    .subscribe({
                        // Clearing before adding keeps the cache equal to the latest response.
                        searchResultCache.clear()
                        searchResultCache.addAll(it)
                        searchRecommendedData.value=it
                    }, {
                        it.printStackTrace()
                    })
        } else {
            // The cache list itself is published, not a copy.
            searchRecommendedData.value=(searchResultCache)
        }
    }

    @SuppressLint("CheckResult")
    fun search(kws: String) {
        // Unlike followUser, no response code is checked, and the list goes straight to the
        // listener.
        getRepo(SearchReposity::class.java)
                .searchResult(UserInfoManager.getUserId(), kws)
                .subscribe(
                        {
                            resultListener?.onSearchResult(it)
                        }, {
                            // Search errors are only printed, so the screen gets no callback and
                            // keeps its current content.
                            it.printStackTrace()
                        })
    }
}
