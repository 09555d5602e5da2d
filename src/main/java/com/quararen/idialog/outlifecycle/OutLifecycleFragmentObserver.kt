/*
 * Extends the lifecycle observer contract with Fragment view-creation, view-destruction and
 * visibility hooks, each with an empty default so implementers override only what they need;
 * onCreateView supplies no view by default.
 */
package com.quararen.idialog.outlifecycle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment 生命周期观察者
 */
interface OutLifecycleFragmentObserver : OutLifecycleObserver {

    fun onDestroyView() {
    }

    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    fun onHiddenChanged(hidden: Boolean) {
    }


    fun setUserVisibleHint(isVisibleToUser: Boolean) {
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
    }

}
