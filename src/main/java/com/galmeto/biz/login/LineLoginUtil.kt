/*
 * Handles LINE login for an activity: signIn builds a login intent that asks only for the profile
 * scope and starts it under LINE_SIGN_IN_REQUEST_CODE. handleActivityResult reads the returned
 * intent and reports the outcome to a UAuthListener. A success maps the LINE profile into a
 * ULoginBean, and a cancel reports CANCEL_ERROR_CODE with an empty message. Other response codes
 * report nothing.
 */
package com.galmeto.biz.login

import android.app.Activity
import android.content.Intent
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean

open class LineLoginUtil {
    companion object {
        const val CANCEL_ERROR_CODE = 201
        const val GENERIC_ERROR_CODE = 999
        const val LINE_SIGN_IN_REQUEST_CODE = 336

        fun signIn(activity: Activity?) {
            // Any exception while building or starting the intent is only printed, so the caller
            // gets no signal that login did not start.
            try {
                val loginIntent: Intent? = activity?.let {
                    LineLoginApi.getLoginIntent(
                        it, "YOUR_LINE_CHANNEL_ID",
                        LineAuthenticationParams.Builder()
                            .scopes(listOf(Scope.PROFILE))
                            .build()
                    )
                }
                activity?.startActivityForResult(
                    loginIntent,
                    LINE_SIGN_IN_REQUEST_CODE
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent, listener : UAuthListener) {
            // Results with other request codes are ignored, so the activity can pass every result
            // through this method.
            if (requestCode == LINE_SIGN_IN_REQUEST_CODE) {
                val result = LineLoginApi.getLoginResultFromIntent(data)
                when (result.responseCode) {
                    LineApiResponseCode.SUCCESS -> {
                        val nickName = result.lineProfile?.displayName
                        val uid = result.lineProfile?.userId
                        val avatar = result.lineProfile?.pictureUrl
                        val bean = ULoginBean().apply {
                            // A string template of a null picture URL yields the text "null", so
                            // iconUrl is never null even when the profile has no picture.
                            this.iconUrl ="$avatar"
                            this.uid = uid
                            this.name = nickName
                            // The user ID also serves as accessToken, and gender is always the
                            // same fixed string.
                            this.accessToken = uid
                            this.gender = "未知"
                        }
                        listener.onSuccess(bean)
                    }
                    LineApiResponseCode.CANCEL -> {
                        listener.onError(CANCEL_ERROR_CODE,"")
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
