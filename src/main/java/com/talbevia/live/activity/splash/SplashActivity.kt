/*
 * Shows the launch screen, asks for the phone-state permission, then waits for two results from
 * SplashViewModel before leaving for the main or the login screen. Those two results are the boot
 * image and the auto-login outcome. Whichever permission answer arrives, setupCountDownAndStart
 * wires the countdown view and starts the view model's fetches. The two LiveData observers feed
 * companion helpers, which set the received flags and call tryProceed. Only when both flags are
 * set does tryProceed show the countdown (image present) or wait a fixed delay (no image). Both
 * paths end in routeToNextScreen, which picks the target from loggedIn and finishes this activity.
 */
package com.talbevia.live.activity.splash

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.quararen.permission.PermissionCallback
import com.quararen.prouter.PRouter
import com.quararen.ut.MainThreadHelper
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.BootImg
import com.galmeto.base.config.AppHttpConfig
import com.galmeto.base.utils.StatisticUtil
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * @desc 启动页
 */
class SplashActivity : BaseActivity<SplashViewModel>() {

    // Set only when the image URL is non-empty, so whether it is null decides in tryProceed if the
    // countdown is shown.
    private var bootImg: BootImg? = null
    // The two arrival flags are set even for null or failed results, so a failure on either side
    // never holds tryProceed back.
    private var loginResultReceived: Boolean = false
    private var bootImgReceived: Boolean = false
    // Stays false unless a non-null value arrives; false sends the user to the login screen.
    private var loggedIn: Boolean = false

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun observeLiveData() {
        var activity = this;
        viewModel.bootImgLiveData.observe(this, Observer { b: BootImg? ->
            onBootImgLoaded(activity, b)
        })
        viewModel.loginModelLiveData.observe(this, Observer { b: Boolean? ->
            onLoginStatusLoaded(activity, b)
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The rest of the splash flow is started from the permission callback, not from here.
        requestPhonePermission()
        var map = HashMap<String, String>()
        map["app"] = "1"
        map["randstr"] = "LEUBTU"
        map["source"] = "auto"
        map["sourceText"] = "1"
        map["app"] = "系统消息：欢迎来到lk直播间\nWelcomeaaa"
        map["target"] = "en"
        map["timestamp"] = "1583812291"
        map["v"] = "141"

        Log.d("getMD5Sign", "getMD5Sign" + AppHttpConfig.getMD5Sign(map))
    }



    // Listeners are attached before the fetches start, so the countdown can act as soon as
    // tryProceed starts it.
    private fun setupCountDownAndStart() {
        var activity = this;
        cdvTime.setOnClickListener {
            // The running check makes a tap before the countdown starts, or after it has finished,
            // do nothing, so this view cannot trigger routing a second time.
            if (cdvTime.isRunning) {
                cdvTime.stop()
                routeToNextScreen()
            }
        }

        cdvTime.setOnCountDownFinishListener {
            routeToNextScreen()
        }

        viewModel.fetchLanguageList()
        viewModel.startFetch()
        StatisticUtil.staticBehavior(activity, 0)

    }

    // Called after each of the two results; the first call does nothing because the other flag is
    // still false. Example: the login result arrives first and nothing happens; the boot image
    // then arrives with an empty URL, bootImg stays null, and routing is posted after a 2000
    // delay.
    private fun tryProceed() {
        if (bootImgReceived && loginResultReceived) {
            if (bootImg != null) {
                cdvTime.visibility = View.VISIBLE
                cdvTime.start()
            } else {
                MainThreadHelper.postDelayed({ routeToNextScreen() }, 2000)
            }
        }
    }

    // Both targets call finish, so the splash screen is closed after navigation.
    private fun routeToNextScreen() {
        if (loggedIn) {
            goToMain()
        } else {
            goToLogin()
        }
    }

    private fun requestPhonePermission() {
        permissionHelper.requestPermissions(mapOf<String, String>(
                Pair(Manifest.permission.READ_PHONE_STATE, "獲取手機設備唯一權限")
        ), object : PermissionCallback {
            // Denial only shows a toast; startup then continues exactly as when the permission is
            // granted.
            override fun onDenied(permission: String?, tips: kotlin.String?) {
                Toast.makeText(this@SplashActivity, "為了更好的體驗請給予APP以下權限：$tips", Toast.LENGTH_SHORT).show();
                setupCountDownAndStart()
            }

            override fun onGranted() {
                setupCountDownAndStart()
            }

        })

    }

    private fun goToLogin() {
        PRouter.navigate(this@SplashActivity, "/login/login")
        finish()
    }

    private fun goToMain() {
        PRouter.navigate(this@SplashActivity, "/main/main")
        finish()
    }

    companion object {

        /**
         * Companion helpers reach the activity's private fields through the passed instance. An
         * image counts only when it is non-null with a non-empty URL; the cover view is shown and
         * loaded before tryProceed runs.
         */
        private fun onBootImgLoaded(activity: SplashActivity, b: BootImg?) {
            activity.bootImgReceived = true
            if (b != null && b.image.isNotEmpty()) {
                activity.bootImg = b
                activity.ivCover.visibility = View.VISIBLE
                ImageLoader.with(activity)
                        .load(b.image)
                        .into(activity.ivCover)
            }
            activity.tryProceed()
        }

        /**
         * A null value leaves loggedIn unchanged, which is false unless it was set earlier.
         */
        private fun onLoginStatusLoaded(activity: SplashActivity, b: Boolean?) {
            activity.loginResultReceived = true
            if (b != null) {
                activity.loggedIn = b
            }
            activity.tryProceed()
        }
    }
}
