/*
 * Opens the Facebook share dialog with a fixed link from either an Activity or a Fragment, and
 * maps the SDK's success, cancel and error results onto a ShareCallback. Both overloads register
 * their listener on the shared FBLoginUtil.callbackManager before showing, so results are
 * delivered through that manager. A null host does nothing, and no callback method is ever called.
 * If the dialog reports it cannot show link content, nothing is shown and again no callback fires.
 */
package com.quararen.thirdlogin

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.FBLoginUtil
import com.galmeto.base.utils.ShareCallback

class FbShareUtil {
    companion object{
        fun shareFacebook(
            activity: Activity?,
            callback: ShareCallback?
        ){
            activity?.let {
                val shareDialog = ShareDialog(it)
                // The FacebookException detail is discarded because shareFail takes no arguments.
                shareDialog.registerCallback(FBLoginUtil.callbackManager, object :
                    FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result?) {
                        callback?.shareSuccess()
                    }

                    override fun onCancel() {
                        callback?.shareCancel()
                    }

                    override fun onError(error: FacebookException?) {
                        callback?.shareFail()
                    }
                })
                // Checked only after the listener is registered; when false the method returns
                // silently.
                if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                    // The shared URL is the download page under the configured web host, with a
                    // fixed query parameter appended.
                    val linkContent = ShareLinkContent.Builder()
                        .setContentTitle("LuckyLive")
                        .setContentDescription(
                            "我有一些不為人知的小秘密想告訴你"
                        )
                        .setContentUrl(Uri.parse(EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg"))
                        .build()
                    shareDialog.show(
                        linkContent
                    )
                }
            }
        }

        /**
         * Same flow as the Activity overload, but the dialog is bound to the Fragment and shares a
         * different fixed title, description and URL.
         */
        fun shareFacebook(
            fragment: Fragment?,
            callback: ShareCallback?
        ){
            fragment?.let {
                val shareDialog = ShareDialog(it)
                shareDialog.registerCallback(FBLoginUtil.callbackManager, object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result?) {
                        callback?.shareSuccess()
                    }

                    override fun onCancel() {
                        callback?.shareCancel()
                    }

                    override fun onError(error: FacebookException?) {
                        callback?.shareFail()
                    }
                })
                if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                    val linkContent = ShareLinkContent.Builder()
                        .setContentTitle("Hello Facebook")
                        .setContentDescription(
                            "The 'Hello Facebook' sample  showcases simple Facebook integration"
                        )
                        .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                        .build()
                    shareDialog.show(
                        linkContent
                    )
                }
            }
        }
    }
}
