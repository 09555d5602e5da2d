/*
 * Shows the user settings screen: on each resume it refreshes the cache size, the app version and
 * the bound phone number. setViewData wires each row to a route, a third-party manager or a local
 * action. The version check goes through SettingViewModel, and its updataLiveData result becomes
 * either a toast or an update dialog. Logout resets environment state, closes activities through
 * ActivityManager and opens the login route.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.woodpeckerlib.WoodpeckerManager
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.bzupdate.dialog.UpdateDialogFragment
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.utils.CacheUtils

@Route(path = "/userCenter/setting")
class SettingActivity : BaseActivity<SettingViewModel>() {

    private var versionCode = 0

    override fun requestLayoutId(): Int = R.layout.activity_setting

    /**
     * Reads every value fresh on each call, so changes made on other screens appear when this one
     * resumes, such as a phone bind writing into UserInfoManager.
     */
    private fun refreshSettingInfo() {
        findViewById<TextView>(R.id.tvCacheSize).text = CacheUtils().getCacheSizeText()

        packageManager.getPackageInfo(packageName,0).versionName
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        findViewById<TextView>(R.id.tvVersion).text = "Ver$versionName"

        val cellPhone = UserInfoManager.getUserInfo()?.cellphone

        // isEmpty covers a null user info as well as an empty number, such as the empty string
        // left by unbinding, and both show the unbind string.
        if(!TextUtils.isEmpty(cellPhone)){
            findViewById<TextView>(R.id.phoneBindStatus).text = cellPhone
        }else{
            findViewById<TextView>(R.id.phoneBindStatus).text = getString(R.string.unbind)
        }
    }

    /**
     * Runs in sequence: environment state is reset, the activity stack is cleared, the login route
     * is opened, and this screen finishes itself last.
     */
    private fun logout() {
        EnvironmentConfig.onLogout()
        ActivityManager.getInstance().finishAll()
        PRouter.openPath(this, "/login/login")
        finish()
    }

    private fun showUpdateDialog(updateBean: UpdateBean) {

        // Type 0 only shows the no-update toast; any other type, for example 1, passes the type
        // with the bean's texts and validation fields into UpdateDialogFragment.
        if (updateBean.type == 0) {
            Toast.makeText(this, R.string.tips_no_updata, Toast.LENGTH_SHORT).show()
        } else {

            UpdateDialogFragment.newInstance(
                updateBean.type, updateBean.title, updateBean.content,
                updateBean.download_page,
                updateBean.version,
                updateBean.is_validate,
                updateBean.validate_code
            ).show(supportFragmentManager)
        }

    }


    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.setting))
        // Hands this activity to the view model, which keeps it only through a WeakReference.
        viewModel.setActivityHandler(this)
        findViewById<FrameLayout>(R.id.flBindPhone).setOnClickListener {
            PRouter.openPath(this, "/userCenter/bindPhone")
        }
        findViewById<FrameLayout>(R.id.flFeelBack).setOnClickListener {
            PRouter.openPath(this, "/userCenter/feedBack")
        }

        findViewById<FrameLayout>(R.id.tvLinkUs).setOnClickListener {

            CustomerserviceManager.getInstance()
                .openCustomerService(BaseApplication.instance.applicationContext, CustomServiceInfo.getInfo())
        }

        // Writes the label as 0KB directly instead of measuring again; the next onResume
        // recomputes it through getCacheSizeText.
        findViewById<FrameLayout>(R.id.flClearData).setOnClickListener {
            CacheUtils().clearCache()
            findViewById<TextView>(R.id.tvCacheSize).text = "0KB"
        }

        findViewById<FrameLayout>(R.id.flCheckVerSion).setOnClickListener {
            viewModel.checkVersion()
        }

        findViewById<Button>(R.id.llLoginOut).setOnClickListener {
            logout()
        }

        findViewById<FrameLayout>(R.id.flBackList).setOnClickListener {
            PRouter.openPath(this, "/userCenter/BlackListActivity")
        }

        // When BaseApplication.appId equals 5, both agreement rows are hidden; their listeners are
        // still attached below, but gone views receive no taps.
        if(5 == BaseApplication.appId){
            findViewById<FrameLayout>(R.id.flRegisterAgreement).visibility = View.GONE
            findViewById<FrameLayout>(R.id.flPrivacyAgreement).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.flRegisterAgreement)
            .setOnClickListener {
                // The model travels as a Serializable extra under web_url_model to the /web/web
                // route; the privacy row below does the same with WEB_PRIVACY.
                WebTransportModel().apply {
                    url = WebUrlConfig.WEB_AGREEMENT
                    title = "用戶註冊協議"
                }.also { map ->
                    PRouter.openPostcard(
                        this@SettingActivity,
                        ARouter.getInstance().build("/web/web").withSerializable("web_url_model", map)
                    )
                }

            }

        findViewById<FrameLayout>(R.id.flPrivacyAgreement)
            .setOnClickListener {
                WebTransportModel().apply {
                    url = WebUrlConfig.WEB_PRIVACY
                    title = "用戶隐私協議"
                }.also { map ->
                    PRouter.openPostcard(
                        this@SettingActivity,
                        ARouter.getInstance().build("/web/web").withSerializable("web_url_model", map)
                    )
                }
            }

        findViewById<FrameLayout>(R.id.flCancelAccount)
            .setOnClickListener {
                PRouter.openPath(this, "/userCenter/CancelAccountActivity")
            }

        findViewById<FrameLayout>(R.id.flNetworkCheck)
            .setOnClickListener {
                // Host config, user id and app id are all passed as strings.
                WoodpeckerManager.startCheck(this,EnvironmentConfig.HOST_CONFIG,
                    UserInfoManager.getUserId().toString(), BaseApplication.appId.toString())
            }


        // Both block-list rows open the same route and differ only in the int extra type, 0 here
        // and 1 below.
        findViewById<FrameLayout>(R.id.flUserBackList).setOnClickListener {
            PRouter.openPostcard(this, ARouter.getInstance().build("/userCenter/BlockUserActivity").withInt("type", 0))
        }

        findViewById<FrameLayout>(R.id.flAnchorBlackList).setOnClickListener {
            PRouter.openPostcard(this, ARouter.getInstance().build("/userCenter/BlockUserActivity").withInt("type", 1))
        }
    }


    override fun observeLiveData() {

        viewModel.updataLiveData.observe(this, {
            // Skips null values, which the LiveData can still deliver, so showUpdateDialog always
            // receives a bean.
            if (it != null) {
                showUpdateDialog(it)
            }
        })

        // Any emission re-reads the settings labels, the same work onResume does.
        viewModel.bindWxLiveData.observe(this, {
            refreshSettingInfo()
        })

    }

    /**
     * Runs on first show and on every return from another screen, which is how bind and unbind
     * results show up here.
     */
    override fun onResume() {
        super.onResume()
        refreshSettingInfo()
    }
}
