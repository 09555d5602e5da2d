/*
 * Runs Google sign-in for the login screen: the companion holds one shared options object and one
 * client, signIn checks Play Services and launches the sign-in intent from the activity, and
 * handleActivityResult turns the returned intent into an ID token plus a comma-joined scope list
 * for LoginInterface.verifyCaptcha. All state lives in the companion, so initClient must run with
 * a non-null activity before signIn reads the lateinit client. Cancellations and failures end as
 * toasts and never reach the listener.
 */
package com.galmeto.biz.login

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

/**
 * 谷歌登录
 */
class GoogleLoginUtil {
    companion object {
        //非错误：返回code：0
        const val NO_ERROR_CODE: Int = 0

        //谷歌登录回调code
         const val GOOGLE_SIGN_IN_REQUEST_CODE: Int = 9002

        //谷歌登录配置
        private val signInOptions: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestIdToken(AppCache.getApplication().getString(R.string.server_client_id))
                .requestServerAuthCode(AppCache.getApplication().getString(R.string.server_client_id)).build()
        //谷歌登录client对象
        private lateinit var signInClient: GoogleSignInClient


        /**
         * Assigns the client only when activity is non-null; signIn reads this lateinit client, so
         * this must have run once with a real activity first.
         */
        fun initClient(activity: LoginActivity?) {
            activity?.apply {
                signInClient = GoogleSignIn.getClient(activity, signInOptions)
            }
        }


        fun signIn(activity: LoginActivity?) {
            // Returns before touching the client when Play Services does not report SUCCESS, so
            // the user sees a toast instead of a launched intent.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS
            ) {
                ToastUtil.showText(
                    AppCache.getApplication(),
                    "Google Play Services is unavailable"
                )
                return
            }
            val signInIntent =
                signInClient.signInIntent
            // The outcome returns to the activity's result callback under
            // GOOGLE_SIGN_IN_REQUEST_CODE, the only request code handleActivityResult acts on.
            activity?.startActivityForResult(
                signInIntent,
                GOOGLE_SIGN_IN_REQUEST_CODE
            )
        }

        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent, listener: LoginInterface) {
            if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
                // The resultCode values 12501 and 12500 are checked before the intent is parsed:
                // the first shows the cancel message and the second the failure message, and both
                // return without calling the listener.
                if (12501 == resultCode) {
                    ToastUtil.showTextRes(AppCache.getApplication(), R.string.login_cancel)
                    return
                } else if (12500 == resultCode) {
                    ToastUtil.showTextRes(
                        AppCache.getApplication(),
                        R.string.login_google_fail
                    )
                    return
                }
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException when the sign-in task failed, which moves
                    // control to the catch block and its status-code toasts.
                    val account = task.getResult(
                        ApiException::class.java
                    )
                    val idTokenRaw = account?.idToken
                    val qqScopeList = account?.grantedScopes
                    // Each scopeUri is appended followed by a comma, and then the last character
                    // is removed, so for scopes a and b the buffer goes from "a,b," to "a,b".
                    val stringBuffer = StringBuffer()
                    qqScopeList?.forEach {
                        stringBuffer.append(it.scopeUri).append(",")
                    }
                    stringBuffer.deleteCharAt(stringBuffer.length - 1)
                    // The listener is called only when an ID token is present; a null token ends
                    // the method silently, with no toast and no callback.
                    if (idTokenRaw != null) {
                        listener.verifyCaptcha(idTokenRaw,stringBuffer.toString())
                    }
                } catch (e: ApiException) {
                    // The ApiException status code indicates the detailed failure reason.
                    if (CommonStatusCodes.CANCELED == e.statusCode) {
                        ToastUtil.showTextRes(AppCache.getApplication(), R.string.login_cancel)
                    }else if (7 == e.statusCode) {
                        ToastUtil.showTextRes(AppCache.getApplication(), R.string.login_google_fail)
                    }else if (CommonStatusCodes.TIMEOUT == e.statusCode) {
                        ToastUtil.showText(AppCache.getApplication(),"timeout")
                    }else if (17 == e.statusCode) {
                        ToastUtil.showText(AppCache.getApplication(), "Google Play Services is unavailable")
                    }else if (12501 == e.statusCode) {
                        ToastUtil.showTextRes(AppCache.getApplication(), R.string.login_cancel)
                    }else if (12500 == e.statusCode) {
                        ToastUtil.showTextRes(AppCache.getApplication(), R.string.login_google_fail)
                    }else{
                        // Any status not matched above is shown as its bare number, so a status of
                        // 10 appears as the toast "10".
                        ToastUtil.showText(AppCache.getApplication(), e.statusCode.toString())
                    }
                    e.printStackTrace()
                }
            }
        }
    }
}
