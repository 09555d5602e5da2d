/*
 * Ends the anchor's live session on the server: requestEndLive sends the current user id, watch
 * count and time span through the room repository. The returned summary is posted to endLiveData
 * for observers, and errors are only printed.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class LivingEndViewModel(application: Application) : BaseViewModel(application) {

	/**
	 * Created on first access, with one instance per view model.
	 */
	val endLiveData: MutableLiveData<EndLiveModel> by lazy {
		MutableLiveData<EndLiveModel>()
	}

	@SuppressLint("CheckResult")
	fun requestEndLive(watchCount: String, timeSpan: String) {
		getRepo(RoomReposity::class.java)
				.liverEndLive(UserInfoManager.getUserId(), watchCount, timeSpan)
				.subscribe({ postEndLive(it) }, { logError(it) })
	}

	private fun postEndLive(it: EndLiveModel) {
		// Each returned summary replaces the previous value seen by observers.
		endLiveData.value = it
	}

	private fun logError(it: Throwable) {
		it.printStackTrace()
	}
}
