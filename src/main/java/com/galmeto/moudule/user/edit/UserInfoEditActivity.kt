/*
 * Screen for editing the signed-in user's profile: nickname, signature, sex, birthday,
 * constellation and avatar. It first fills the fields from UserInfoManager.userInfo, then asks the
 * view model for the home page, whose birthday and constellation fill the picker fields when it
 * arrives. Each editor sets a change flag by comparing its value with the stored profile, and
 * updateOkButton enables the submit button while any flag is set. Submitting sends the edited
 * value for changed fields and the stored one for the rest, while a picked photo is shown at once
 * and its path handed to the view model for upload.
 */
package com.galmeto.moudule.user.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import androidx.lifecycle.Observer
import cn.qqtheme.framework.picker.DatePicker
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.PhotoUtil
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.widget.PickPhotoDialog
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_user_info_edit.*
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar

@Route(path = "/userCenter/UserInfoEditActivity")
class UserInfoEditActivity : BaseActivity<UserInfoEditViewModel>() {
    /**
     * Returning false turns off the base toolbar; back navigation here goes through ivBack, wired
     * in fillUserInfo.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }


    /**
     * Change flags, each true when its field differs from the stored profile; together they enable
     * btOk and choose, in onSubmitClick, which values are sent as edited. constellationChanged is
     * only ever set to true, never back to false.
     */
    private var nameChanged = false
    private var signChanged = false
    private var birthdayChanged = false
    private var sexChanged = false
    private var constellationChanged = false


    /**
     * Last home page delivered by the view model, null until it loads; it supplies the unchanged
     * birthday, sex and constellation on submit and the baseline for birthdayChanged.
     */
    private var homePage: UserHomePageModel? = null

    /**
     * Index 0 is the male label and index 1 the female label; onSexSelected relies on this to map
     * a position back to "1" or "2".
     */
    private val sexOptions: List<String> =
        listOf(AppCache.getApp().getString(R.string.male), AppCache.getApp().getString(R.string.female))

    /**
     * Built on first use, which is the setOnDismissListener call in setViewData, so the picker
     * exists from then on.
     */
    private val datePicker: DatePicker by lazy {
        DatePicker(this@UserInfoEditActivity).apply {
            val calendar = Calendar.getInstance()
            setTopLineColor(Color.parseColor("#ff4444"))
            setDividerColor(Color.parseColor("#FD9A9A"))
            setTextColor(Color.parseColor("#ff4444"))
            setCancelTextColor(Color.parseColor("#5b5b5b"))
            setSubmitTextColor(Color.parseColor("#ff4444"))
            setLabelTextColor(Color.parseColor("#9b9b9b"))
            setCanceledOnTouchOutside(true)
            setUseWeight(true)
            setTopPadding(ScreenUtils.dip2px(this@UserInfoEditActivity, 5f))
            //初始化时显示的数据
            setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
            //可选择的日期跨度
            setRangeStart(1900, 1, 1)
            setRangeEnd(2000, 1, 1)
            setResetWhileWheel(false)

            //选中日期的监听
            setOnDatePickListener { month, monthOfYear, dayOfMonth -> showToastDate(month, monthOfYear, dayOfMonth) }
            //滑轮滑动的监听
            setOnWheelListener(object : DatePicker.OnWheelListener {
                //年份滑动
                override fun onYearWheeled(i: Int, year: String) {
                    // Each wheel handler rebuilds the title from the moved wheel plus the other
                    // two selections, so the title always reads year-month-day, for example
                    // "1995-06-15".
                    setTitleText(year + "-" + getSelectedMonth() + "-" + getSelectedDay())
                }

                //月份滑动
                override fun onMonthWheeled(i: Int, month: String) {
                    setTitleText(getSelectedYear() + "-" + month + "-" + getSelectedDay())
                }

                //天数滑动
                override fun onDayWheeled(i: Int, day: String) {
                    setTitleText(getSelectedYear() + "-" + getSelectedMonth() + "-" + day)
                }
            })
            //选中日期的监听（替换上面的监听）
            setOnDatePickListener { month, monthOfYear, dayOfMonth ->
                onBirthdayPicked(
                    month,
                    monthOfYear,
                    dayOfMonth
                )
            }
        }
    }

    /**
     * One watcher serves both etName and etSign, so an edit in either recomputes both flags. Empty
     * text counts as unchanged, so clearing a field never enables the button on its own; if
     * userInfo is null, any non-empty text differs from null and counts as changed.
     */
    private val mWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val nameStr = etName.text.toString()
            val signStr = etSign.text.toString()
            nameChanged = if (!TextUtils.isEmpty(nameStr)) {
                nameStr != UserInfoManager.userInfo?.nickname
            } else {
                false
            }
            signChanged = if (!TextUtils.isEmpty(signStr)) {
                signStr != UserInfoManager.userInfo?.sign
            } else {
                false
            }
            updateOkButton()
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info_edit
    }

    /**
     * The text watchers are attached before fillUserInfo sets the stored name and sign; since that
     * text equals the stored values, both flags stay false. The home page load comes last, and its
     * result reaches applyHomePage through observeLiveData.
     */
    override fun setViewData(savedInstanceState: Bundle?) {

        setTitle(getString(R.string.edit_data))
        spinnerSex.attachDataSource(sexOptions)
        spinnerSex.setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        spinerBirthday.setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        spinnerConstellation.setBackgroundResource(R.drawable.shape_white_ffffff_radius8)
        spinnerSex.setOnSpinnerItemSelectedListener { _, _, position, _ -> onSexSelected(position) }
        spinerBirthday.setOnClickListener {
            onBirthdayClick()
        }
        datePicker.setOnDismissListener {
            onDatePickerDismiss()
        }
        etName.addTextChangedListener(mWatcher)
        etSign.addTextChangedListener(mWatcher)
        ivEditAvatar.setOnClickListener {
            onAvatarClick()
        }
        btOk.setOnClickListener {
            onSubmitClick()
        }
        fillUserInfo()

        viewModel.loadHomePage(UserInfoManager.getUserId())
    }

    /**
     * Home page results go to applyHomePage and avatar image paths to loadAvatar, each tied to
     * this activity's lifecycle.
     */
    override fun observeLiveData() {
        viewModel.homePageLiveData.observe(this, Observer {
            applyHomePage(it)
        })
        viewModel.imageAvatar.observe(this, Observer {
            loadAvatar(it)
        })
    }


    /**
     * A null path is ignored, leaving whatever image is already shown.
     */
    private fun loadAvatar(filePath: String?) {
        if (filePath != null) {
            ImageLoader.with(this)
                .placeholder(R.drawable.profile_btn_upload_photo_n)
                .error(R.drawable.profile_btn_upload_photo_n)
                .load(filePath)
                .into(ivEditAvatar)
        }
    }

    /**
     * Position 1 (female) maps to "2", anything else to "1"; choosing female for a user whose
     * stored sex is "2" leaves sexChanged false.
     */
    private fun onSexSelected(position: Int) {
        val sexVal = sexOptions[position]
        val changeSex = if (sexVal == AppCache.getApp().getString(R.string.male)) {
            "1"
        } else {
            "2"
        }
        sexChanged = changeSex != UserInfoManager.userInfo?.sex
        updateOkButton()
    }

    /**
     * Tapping the birthday field toggles the picker, so a second tap closes it.
     */
    private fun onBirthdayClick() {
        if (datePicker.isShowing()) {
            datePicker.dismiss()
        } else {
            datePicker.show()
        }
    }

    /**
     * Closing the date picker also closes the birthday spinner's dropdown.
     */
    private fun onDatePickerDismiss() {
        spinerBirthday.dismissDropDown()
    }

    /**
     * Either choice starts the gallery or camera flow and closes the dialog; the chosen image
     * comes back through onActivityResult.
     */
    private fun onAvatarClick() {
        val dialog = PickPhotoDialog()
        dialog.setonItemCkickListener(object : PickPhotoDialog.onItemCkickListener {
            override fun onPickPhoto() {
                PhotoUtil.getPhotoLib(this@UserInfoEditActivity, true)
                dialog.dismiss()
            }

            override fun onTakePhoto() {
                PhotoUtil.requestPermissionCamera(this@UserInfoEditActivity, true)
                dialog.dismiss()
            }

        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Nothing is sent while the name is empty. Otherwise btOk is disabled and each field sends its
     * edited value if its flag is set, else the stored one, falling back to "" or, for
     * constellation, "摩羯座". A changed sex sends the spinner's displayed label, while an unchanged
     * one sends homePage.sex as stored.
     */
    private fun onSubmitClick() {
        if (checkNameNotEmpty(etName.text.toString())) {
            btOk.setEnabled(false)
            viewModel.updateUserInfo2(
                if (nameChanged) etName.text.toString() else UserInfoManager.userInfo?.nickname
                ?: "",
                if (birthdayChanged) spinerBirthday.text.toString() else (homePage?.age
                    ?: ""),
                if (signChanged) etSign.text.toString() else UserInfoManager.userInfo?.sign
                ?: "",
                if (sexChanged) spinnerSex.text.toString() else (homePage?.sex ?: ""),
                if (constellationChanged) spinnerConstellation.text.toString() else (homePage?.constellation
                    ?: "摩羯座")
            )
        }
    }

    /**
     * Shows a toast and returns false for empty text; any non-empty text returns true.
     */
    fun checkNameNotEmpty(str: String): Boolean {
        if (TextUtils.isEmpty(str)) {
            ToastUtil.show(
                this@UserInfoEditActivity,
                AppCache.getApp().resources.getString(R.string.tips_content_is_noempty)
            )
            return false
        }
        return true
    }

    /**
     * Returns null when the file cannot be opened, after logging the stack trace; BitmapFactory
     * also returns null for data it cannot decode.
     */
    private fun decodeBitmap(url: String): Bitmap? {

        return try {
            BitmapFactory.decodeStream(FileInputStream(url))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Runs once from setViewData, before the home page arrives, so it fills only what userInfo
     * holds: avatar, nickname, sex and sign.
     */
    private fun fillUserInfo() {
        spinerBirthday.setHint(getString(R.string.birthday))
        var userInfo = UserInfoManager.userInfo
        ivBack.setOnClickListener { onBackClick() }
        userInfo?.let {
            ImageLoader.with(this@UserInfoEditActivity)
                .placeholder(R.drawable.profile_btn_upload_photo_n)
                .error(R.drawable.profile_btn_upload_photo_n)
                .load(it.avatar)
                .into(ivEditAvatar)
            etName.setText(it.nickname)
            // Starts from the male label, so a stored sex other than "1" or "2" also shows as
            // male.
            var sex = AppCache.getApp().getString(R.string.male)
            if ("1" == it.sex) {
                sex = AppCache.getApp().getString(R.string.male)
            }
            if ("2" == it.sex) {
                sex = AppCache.getApp().getString(R.string.female)
            }
            spinnerSex.setTextColor(Color.parseColor("#5b5b5b"))
            spinnerSex.setText(sex)
            etSign.setText(it.sign)
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    /**
     * 应用homepage 信息
     */
    private fun applyHomePage(been: UserHomePageModel?) {
        // A null model is ignored and keeps any earlier homePage.
        been?.let { home ->
            homePage = home
            // A blank constellation is skipped so the field keeps its hint or earlier text.
            home.constellation?.let {
                if (!TextUtils.isEmpty(it)) {
                    spinnerConstellation.setTextColor(Color.parseColor("#5b5b5b"))
                    spinnerConstellation.setText(it)
                }
            }
            home.age?.let {
                if (!TextUtils.isEmpty(it)) {
                    spinerBirthday.setTextColor(Color.parseColor("#5b5b5b"))
                    spinerBirthday.setText(it)
                    // A three-part age such as "1995-06-15" yields a constellation from "06" and
                    // "15", which replaces the one set just above.
                    val sepList = it.split("-")
                    if (sepList.size == 3) {
                        var constellationText = getConstellationStr(sepList[1], sepList[2])
                        spinnerConstellation.setText(constellationText)
                    }
                }
            }
        }
    }

    /**
     * 选择birth
     */
    private fun showToastDate(month: String, monthOfYear: String, dayOfMonth: String) {
        val toast = Toast.makeText(
            this@UserInfoEditActivity,
            "$month-$monthOfYear-$dayOfMonth",
            Toast.LENGTH_SHORT
        )
        toast.show()
    }

    /**
     * 选择birth 回调
     */
    private fun onBirthdayPicked(month: String, monthOfYear: String, dayOfMonth: String) {
        // The three strings are joined in the picker's order, e.g. "1995", "06", "15" gives
        // "1995-06-15". Picking the same date as homePage.age sets birthdayChanged back to false,
        // but the constellation flag is set to true either way.
        val dateText = month + "-" + monthOfYear + "-" + dayOfMonth
        spinerBirthday.setText(dateText)
        birthdayChanged = dateText != homePage?.age
        val constellationText = getConstellationStr(monthOfYear, dayOfMonth)
        spinnerConstellation.setText(constellationText)
        constellationChanged = true
        updateOkButton()

    }


    /**
     * The button stays enabled while any one of the five flags is true and turns off only when all
     * are false.
     */
    private fun updateOkButton() {
        btOk.setEnabled(
            nameChanged || signChanged || birthdayChanged || sexChanged || constellationChanged
        )
    }


    /**
     * PhotoUtil returns the chosen image file, or null, in which case nothing changes. The bitmap
     * is shown straight away from the local file while the same path is passed to the view model
     * for upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file =
            PhotoUtil.onActivityResult(requestCode, resultCode, data, this@UserInfoEditActivity, "")
        file?.let {

            val filePath = it.absolutePath
            val bitmap = decodeBitmap(filePath)
            ivEditAvatar.setImageResource(R.drawable.default_circle_small)
            ivEditAvatar.setImageBitmap(bitmap)
            val path = it.absolutePath
            viewModel.uploadAvatar(this@UserInfoEditActivity, path)

        }

    }
}
