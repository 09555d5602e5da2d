/*
 * ViewModel for AreaCodeActivity that passes its Application and Bundle straight to BaseViewModel.
 */
package com.cyrolia.module_areacode

import android.app.Application
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel

class AreaCodeModel(application: Application, data: Bundle?) : BaseViewModel(application, data)
