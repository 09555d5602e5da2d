/*
 * Declares a home page view model adding nothing to BaseViewModel.
 */
package com.talbevia.live.activity.main.homepage

import android.app.Application

import com.quararen.frame.mvvm.architecture.BaseViewModel

class HomePageViewModel(mApplication: Application) : BaseViewModel(mApplication)
