/*
 * Handles incoming deep-link intents. It acts only when the full URI string equals the exit-app
 * link, and then shows a dialog over MainActivity. Cancel clears the session and opens the
 * /login/login route. OK logs back into IM with the stored uid and token. Either button then
 * finishes this activity.
 */
package com.talbevia.live.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talbevia.live.R
import com.talbevia.live.activity.main.MainActivity
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.live.room.dialog.CommDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.LoadingDialog
import com.galmeto.im.IMManager

class SchemeHandlerActivity : AppCompatActivity() {
    private var commDialog: CommDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the intent has no URI. Scheme, host and path are read, but only the full
        // string decides the action.
        val data = intent.data!!
        val scheme = data.scheme
        val authority = data.host
        val path = data.path
        val parameters = data.toString()

        // Any other URI does nothing, and the activity stays open.
        when(parameters) {
            "luckytv://adventure/exitApp" -> {
                showExitDialog(null)
            }
            else -> {

            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This only replaces the stored intent. onCreate does not run again, so the new URI is not
        // handled.
        setIntent(intent)
    }

    private fun showExitDialog(message: String?) {
        LoadingDialog.getInstance().cancelLoadingDialog()
        // Each call creates a new dialog and keeps it in commDialog. The dialog is shown on the
        // MainActivity instance found by ActivityManager, and then the stack is popped back to
        // MainActivity.
        commDialog = CommDialog()
        commDialog!!.showSimple(
                ActivityManager.getActivity(MainActivity::class.java),
                message,
                R.color.color_ff4444,
                object : CommDialog.Callback {
                    override fun onCancel() {
                        // Both buttons clear the kicked-out flag before they act.
                        IMManager.kickedOut = false
                        EnvironmentConfig.onLogout()
                        PRouter.openPath(ActivityManager.getInstance().currentActivity(), "/login/login")
                        finish()
                    }

                    override fun onOK() {
                        IMManager.kickedOut = false
                        IMManager.getInstance().login2(
                                IMManager.userinfoProvider.uid, IMManager.userinfoProvider.getToken())

                        finish()
                    }
                }
        )
        ActivityManager.getInstance().popToActivity(MainActivity::class.java)
    }
}
