/*
 * Holds the signed-in user's login model and profile in memory, saves each as JSON under its own
 * key in the SpUtil store named by SPConstant.User.spName, and broadcasts changes through
 * UserStateDistribute. init reloads both from storage, so the getters return stored values only
 * after it has run. updateLoginModel and updateUserInfo replace, save and announce, and onLogout
 * wipes both storage and memory. Role checks read the utype and anchor_type strings from the login
 * model and user_type from the profile.
 */
package com.galmeto.base.helper

import android.text.TextUtils
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.toJson

object UserInfoManager {
    private var mUserInfo: UserInfo? = null
    private var mLoginModel: LoginModel? = null
    /**
     * Id copied from the login model; -1 means none, and getUserId then falls back to the profile.
     */
    private var uid: Int = -1
    var isLivingRoom = false
    var isPeiliaoRoom = false
    var isLiving = false
    @JvmName("setLivingRoomFun") fun setLivingRoom(living: Boolean) { isLivingRoom = living }
    @JvmName("setPeiliaoRoomFun") fun setPeiliaoRoom(peiliao: Boolean) { isPeiliaoRoom = peiliao }
    val loginModel: LoginModel? @JvmName("loginModelProperty") get() = getLoginModel()
    val userInfo: UserInfo? @JvmName("userInfoProperty") get() = getUserInfo()
    val userId: Int @JvmName("userIdProperty") get() = getUserId()
    val isLiver: Boolean @JvmName("isLiverProperty") get() = isLiver()
    /**
     * These getters are renamed on the JVM so they do not clash with the explicit get and is
     * methods of the same names.
     */
    val isCommonUser: Boolean @JvmName("isCommonUserProperty") get() = isCommonUser()

    fun getLoginModel(): LoginModel? {
        return mLoginModel
    }

    fun getUserInfo(): UserInfo? {
        return mUserInfo
    }

    fun getUserId(): Int {
        return when {
            // A positive uid from the login model wins. For example, uid 0 with a profile uid of
            // 57 yields 57, and with neither the result is -1.
            uid > 0 -> uid
            mUserInfo?.uid != null -> mUserInfo!!.uid!!.toInt()
            else -> -1
        }
    }

    fun getUserName(): String {
        return mUserInfo?.nickname ?: ""
    }

    fun getUserToken(): String = mLoginModel?.token ?: ""

    private fun saveUserInfoToSp() {
        if (mUserInfo != null) {
            SpUtil.getInstance(SPConstant.User.spName)
                .putString(SPConstant.User.KEY_USER_INFO, JsonUtil.toJson(mUserInfo!!))
        }
    }

    private fun saveUserLoginModelToSp() {
        val json: String? = mLoginModel?.toJson()
        SpUtil.getInstance(SPConstant.User.spName)
            .putString(SPConstant.User.KEY_USER_LOGIN_MODEL, json)

    }

    /**
     * Needs both a positive id and a non-empty token, so a profile alone does not count as logged
     * in.
     */
    fun hasLogin(): Boolean = (getUserId() > 0 && !TextUtils.isEmpty(getUserToken()))

    fun init() {
        mUserInfo = JsonUtil.fromJson(
            SpUtil.getInstance(SPConstant.User.spName)
                .getString(SPConstant.User.KEY_USER_INFO), UserInfo::class.java)

        mLoginModel = JsonUtil.fromJson(
            SpUtil.getInstance(SPConstant.User.spName)
                .getString(SPConstant.User.KEY_USER_LOGIN_MODEL), LoginModel::class.java)
        // Without a stored login model, uid keeps its previous value.
        if (mLoginModel != null) {
            uid = mLoginModel!!.uid
        }
    }
    /**
     * 是否是主播和陪聊 true=是  false=否
     */
    fun isBothLiver(): Boolean {
        if (mLoginModel == null) return false
        if (mLoginModel!!.anchor_type == "0" || mLoginModel!!.anchor_type == "2") return true
        return false
    }

    /**
     * 是否是普通用户 true=是 false=不是
     */
    fun isCommonUser(): Boolean {
        // With no login model the user counts as common, while the other role checks return false
        // in that case.
        if (mLoginModel == null) return true
        //utype 0=系统 1=普通用户 2=主播 3=客服
        return mLoginModel!!.utype == "1"
    }

    fun isLiver(): Boolean {
        if (mLoginModel == null) return false
        return mLoginModel!!.utype == "2" || mLoginModel!!.utype == "4"
    }

    /**
     * 是陪聊主播或者全才 true=是 false=不是
     */
    fun isPeiliaoOrAllLiver(): Boolean {
        if (mLoginModel == null) return false
        //type 0=主播(包含全才) 1=陪聊 2=全才
        return mLoginModel!!.anchor_type == "1" || (mLoginModel!!.anchor_type == "2")
    }

    /**
     * 是房间管理员 true=是 false=不是
     */
    fun isRoomManager(): Boolean {
        if (mUserInfo == null) return false
        //use_type 1=普通用户 3=房间管理员
        return mUserInfo!!.user_type == 3
    }


    /**
     * 退出登录
     */
    fun onLogout() {
        // Clears the whole user store, so both saved JSON entries are gone before memory is reset.
        SpUtil.getInstance(SPConstant.User.spName).clear()
        uid = -1
        mUserInfo = null
        if (mLoginModel != null) {
            // Listeners receive the old login model before the field is nulled; if there is no
            // model, nobody is notified.
            UserStateDistribute.onUserLoginOut(mLoginModel!!)
            mLoginModel = null
        }
    }

    fun updateLoginModel(loginModel: LoginModel) {
        mLoginModel = loginModel
        // uid and storage are updated before the broadcast, so listeners that call getUserId
        // already see the new user.
        uid = mLoginModel!!.uid
        saveUserLoginModelToSp()
        UserStateDistribute.onUserLogin(loginModel)
    }

    fun updateUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        saveUserInfoToSp()
        UserStateDistribute.onUserInfoChange()
    }
}
