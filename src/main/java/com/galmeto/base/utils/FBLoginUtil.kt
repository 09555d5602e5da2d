/*
 * Runs Facebook login and turns the profile into a ULoginBean. login registers a callback on the
 * shared CallbackManager and starts the read-permission flow. The host activity must pass its
 * results to onActivityResult. On success, a Graph "me" request fetches the profile for the
 * listener. Cancel and error only show a toast, and unRegister detaches the callback.
 */
package com.galmeto.base.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R

class FBLoginUtil {
    companion object {

       const val REQUEST_CODE = 64206
        /**
         * One manager is shared by every call, so the callback from login and the results
         * forwarded by onActivityResult meet here.
         */
        val callbackManager = CallbackManager.Factory.create()

        fun login(activity: Activity?, listener: UAuthListener) {
            LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    // A null result leaves request null, so nothing is sent and the listener is
                    // not called.
                    var request = result?.run {
                        var request: GraphRequest =
                            GraphRequest.newMeRequest(result.accessToken) { jsonObject, response ->
                                Log.d("hhq", "profile response received")
                                // When the profile is null, only the failure toast is shown and
                                // the listener is not called.
                                if (jsonObject == null) {
                                    ToastUtil.showToast(AppCache.getContext(), R.string.login_google_fail)
                                    return@newMeRequest
                                }
                                // Missing id, name or picture data become empty strings.
                                val id = jsonObject.optString("id")
                                val name = jsonObject.optString("name")
                                val picture = jsonObject.optJSONObject("picture")
                                val picturedata = picture?.optJSONObject("data")
                                val url = picturedata?.optString("url") ?: ""
                                val bean = ULoginBean()
                                bean.iconUrl = url
                                bean.uid = id
                                bean.name = name
                                // accessToken holds the profile id, not the SDK token, and gender
                                // is always the fixed unknown label.
                                bean.accessToken = id
                                bean.gender = "未知"
                                listener.onSuccess(bean)
                            }
                        val parameters = Bundle()
                        // Many fields are requested, but the callback reads only id, name and
                        // picture.
                        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name")
                        request.parameters = parameters
                        request
                    }
                    request?.executeAsync()

                }

                override fun onCancel() {
                    ToastUtil.showToast(AppCache.getContext(), R.string.login_cancel)
                }

                override fun onError(error: FacebookException?) {
                    ToastUtil.showToast(AppCache.getContext(), R.string.login_google_fail)
                }
            })

            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))

        }

        /**
         * This must be called from the host activity's onActivityResult, or the callback
         * registered in login never fires.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }

        fun unRegister() {
            LoginManager.getInstance().unregisterCallback(callbackManager)
        }
    }

}
