/*
 * Registry that passes user login, logout and profile-change events to listeners in registration
 * order. addListener skips a listener that is already present, so each listener is called once per
 * event.
 */
package com.galmeto.base.helper

import com.fenrinor.logrecorder.LogRecoderManager
import com.quararen.ut.AppCache
import com.galmeto.base.bean.LoginModel

object UserStateDistribute {

    interface UserStateListener {
        fun onUserInfoChange()
        fun onUserLogin(user: LoginModel)
        fun onUserLoginOut(user: LoginModel)
    }

    private val mUserStateListeners = arrayListOf<UserStateListener>()

    fun addListener(userStateListener: UserStateListener) {
        if (!mUserStateListeners.contains(userStateListener))
            mUserStateListeners.add(userStateListener)
    }

    fun onUserInfoChange() {
        mUserStateListeners.forEach {
            it.onUserInfoChange()
        }
    }

    fun onUserLogin(user: LoginModel) {
        mUserStateListeners.forEach {
            it.onUserLogin(user)
        }
        // After the listeners have run, the log recorder is initialised for the application with
        // the user's uid as a string.
        LogRecoderManager.init(
            AppCache.getApp(),
            user.uid.toString(),
            1
        )
    }

    fun onUserLoginOut(user: LoginModel) {
        mUserStateListeners.forEach {
            it.onUserLoginOut(user)
        }
    }

    fun removeListener(userStateListener: UserStateListener) {
        if (mUserStateListeners.contains(userStateListener))
            mUserStateListeners.remove(userStateListener)
    }
}
