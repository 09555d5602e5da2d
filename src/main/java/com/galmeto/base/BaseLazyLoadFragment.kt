package com.galmeto.base

import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * Fragment that fetches its data the first time it is shown (resumed and visible) instead of
 * when it is created, so pages of a ViewPager load only when the user reaches them.
 */
abstract class BaseLazyLoadFragment<M : BaseViewModel> : BaseFragment<M>() {

    private var fetched = false
    private var savedState: Bundle? = null

    override fun setViewData(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        setUserVisibleHint(userVisibleHint)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed && !fetched && !isHidden) {
            fetched = true
            lazyFetcher(savedState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fetched = false
    }

    abstract fun lazyFetcher(savedInstanceState: Bundle?)
}
