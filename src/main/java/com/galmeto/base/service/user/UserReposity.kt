/*
 * Forwards each request to the matching method of the UserService held by BaseReposity, one public
 * method per service call, and returns an RxJava Observable. Every method builds a
 * SimpleDataSource around a block that calls apiService and, in most cases, pipes the response
 * through filterHttpCode, listFilterHttpCode or listOnlyFilterHttpCode. load() then turns that
 * source into the Observable the caller subscribes to. The class keeps no state of its own beyond
 * the inherited apiService, and its methods are independent, so they need no call order among
 * themselves.
 */
package com.galmeto.base.service.user

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.AchievementModel
import com.galmeto.base.bean.BlackListModel
import com.galmeto.base.bean.BlockUser
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.bean.PathBeen
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.ProblemBean
import com.galmeto.base.bean.SetPwdBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.bean.TranslateBean
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode

import io.reactivex.Observable

import okhttp3.RequestBody

/**
 * The UserService type argument fixes the type of the inherited apiService. Because apiService is
 * nullable, every method dereferences it with !!, which throws a NullPointerException when the
 * block runs if apiService has not been set.
 */
class UserReposity : BaseReposity<UserService>() {
    /**
     * This is the pattern used throughout. The service call sits inside the SimpleDataSource
     * block, so it is made only when SimpleDataSource invokes the block, not when this method is
     * called. filterHttpCode is applied to the service's Observable before it leaves the block.
     */
    fun getUserLevel(uid: String): Observable<UserLevelModel> {
        return SimpleDataSource<UserLevelModel> {
            apiService!!.getUserLevel(uid).filterHttpCode()
        }.load()
    }

    fun getVipHonor(uid: Int): Observable<ViphonorModel> {
        return SimpleDataSource<ViphonorModel> {
            apiService!!.getVipHonor(uid).filterHttpCode()
        }.load()
    }

    /**
     * Endpoints whose declared result is a List use listFilterHttpCode instead of filterHttpCode.
     * Keep that pairing when adding a list endpoint.
     */
    fun getAnchorBlackList(uid: String, page: Int): Observable<List<BlockUser>> {
        return SimpleDataSource<List<BlockUser>> {
            apiService!!.getAnchorBlackList(uid, page).listFilterHttpCode()
        }.load()
    }

    /**
     * Unlike most methods, this passes the service's Observable through with no filterHttpCode
     * step, so whatever the service emits reaches the caller typed as Any. blockOrUnBlock,
     * checkPassword, resetPassword, setDisturbance and followUser do the same.
     */
    fun problemFeedback(uid: String, description:String,img:String,device:String,sys_info:String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.problemFeedback(uid,description,img,device,sys_info)
        }.load()
    }
    /**
     * Arguments are forwarded purely by position. Here areaCode comes third, while lostPasswd and
     * bindMobilePhone take it last. Since all of these are Strings, swapping two of them still
     * compiles and silently sends the wrong field.
     */
    fun sendSms(cellphone: String, type: String, areaCode: String): Observable<SmsResult> {
        return SimpleDataSource<SmsResult> {
            apiService!!.sendSms(cellphone,type,areaCode).filterHttpCode()
        }.load()
    }

    fun lostPasswd(cellphone: String, password: String, code: String, cid: String, areacode: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.lostPasswd(cellphone,password,code,cid,areacode).filterHttpCode()
        }.load()
    }

    fun cancelBindPhone(uid: Int, cellphone: String, code: String, cid: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.cancelBindPhone(uid, cellphone, code, cid).filterHttpCode()
        }.load()
    }

    fun bindMobilePhone(uid: Int, cellphone: String, code: String, cid: String, areacode: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.bindMobilePhone(uid, cellphone, code, cid, areacode).filterHttpCode()
        }.load()
    }

    /**
     * Takes no uid, so which account is checked is left entirely to the service call.
     */
    fun isSetPassword(): Observable<SetPwdBean> {
        return SimpleDataSource<SetPwdBean> {
            apiService!!.isSetPassword().filterHttpCode()
        }.load()
    }

    fun modifyPwd(uid: String, oldpassword: String, newpassword: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.modifyPwd(uid, oldpassword, newpassword).filterHttpCode()
        }.load()
    }

    fun userHomePage(uid: Int, targetUid: Int): Observable<UserHomePageModel> {
        return SimpleDataSource<UserHomePageModel> {
            apiService!!.userHomePage(uid, targetUid).filterHttpCode()
        }.load()
    }

    fun getUserHomeInfo(uid: Int, targetUid: String): Observable<UserInfoModel> {
        return SimpleDataSource<UserInfoModel> {
            apiService!!.getUserHomeInfo(uid, targetUid).filterHttpCode()
        }.load()
    }

    /**
     * Expects a fully built RequestBody, which is forwarded unchanged. Building the upload body
     * and setting its content type is the caller's job. addUserPhoto and problemUploadPic take a
     * body the same way.
     */
    fun uploadFile(body: RequestBody): Observable<PathBeen> {
        return SimpleDataSource<PathBeen> {
            apiService!!.uploadFile(body).filterHttpCode()
        }.load()
    }

    fun addUserPhoto(body: RequestBody): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.addUserPhoto(body).filterHttpCode()
        }.load()
    }

    fun updateUserInfo(uid: Int, nickname: String, age: String, sign: String, sex: String, constellation: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.updateUserInfo(uid, nickname, age, sign, sex, constellation).filterHttpCode()
        }.load()
    }

    fun getUserInfo(uid: Int): Observable<UserInfo> {
        return SimpleDataSource<UserInfo> {
            apiService!!.getUserInfo(uid).filterHttpCode()
        }.load()
    }

    fun getMyWallet(uid: String): Observable<MyWalletModel> {
        return SimpleDataSource<MyWalletModel> {
            apiService!!.getMyWallet(uid).filterHttpCode()
        }.load()
    }

    fun getOrganizeUserType(organizeId: Int): Observable<OrganizeUserTypeBean> {
        return SimpleDataSource<OrganizeUserTypeBean> {
            apiService!!.getOrganizeUserType(organizeId).filterHttpCode()
        }.load()
    }

    /**
     * Sends peerId, roomId and the extra auid and yields UinfoModel. getUinfo further down takes
     * only peerId and roomId and yields the UinfoModelWrap type instead.
     */
    fun getRoomUserInfo(peerId: String, roomId: Int, auid: String): Observable<UinfoModel> {
        return SimpleDataSource<UinfoModel> {
            apiService!!.getRoomUserInfo(peerId, roomId, auid).filterHttpCode()
        }.load()
    }

    fun blockOrUnBlock(uid: String, ouid: String, action: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.blockOrUnBlock(uid, ouid, action)
        }.load()
    }

    /**
     * Has no parameters. The returned list of PearlBean comes through listFilterHttpCode like the
     * other list endpoints.
     */
    fun requestCoinList(): Observable<List<PearlBean>> {
        return SimpleDataSource<List<PearlBean>> {
            apiService!!.requestCoinList().listFilterHttpCode()
        }.load()
    }

    /**
     * The purchase receipt, sku and in-app signature are passed straight to the service with no
     * local check. Any verification of the purchase therefore happens outside this method.
     */
    fun googlepaytransaction(uid: String, receipt: String, sku: String, inappSignature: String): Observable<GoogleConinsModel> {
        return SimpleDataSource<GoogleConinsModel> {
            apiService!!.googlepaytransaction(uid, receipt, sku, inappSignature).filterHttpCode()
        }.load()
    }

    fun getAchievement(uid: String): Observable<AchievementModel> {
        return SimpleDataSource<AchievementModel> {
            apiService!!.getAchievement(uid).filterHttpCode()
        }.load()
    }

    /**
     * Yields the raw CommonModel from the service without filtering, so callers must read the
     * outcome from that model themselves. resetPassword below behaves the same way.
     */
    fun checkPassword(password: String): Observable<CommonModel> {
        return SimpleDataSource<CommonModel> {
            apiService!!.checkPassword(password)
        }.load()
    }

    fun resetPassword(password: String, newPassword: String): Observable<CommonModel> {
        return SimpleDataSource<CommonModel> {
            apiService!!.resetPassword(password, newPassword)
        }.load()
    }

    /**
     * is_open is a String, not a Boolean, so the caller chooses the exact text sent.
     */
    fun setDisturbance(uid: String, is_open: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.setDisturbance(uid,is_open)
        }.load()
    }

    fun liveListStatistics(uid: Int, type: String, posi: String): Observable<Any> {
        return SimpleDataSource<Any> {
            (apiService!!.liveListStatistics(uid, type, posi).filterHttpCode())
        }.load()
    }

    /**
     * page and pageSize are forwarded as given. Nothing here rejects zero or negative values, so
     * they reach the service unchanged.
     */
    fun listUserPhotoVideo(uid: Int, page: Int, pageSize: Int, type: String): Observable<List<PhotoOrVideoBeen>> {
        return SimpleDataSource<List<PhotoOrVideoBeen>> {
            apiService!!.listUserPhotoVideo(uid, page, pageSize, type).listFilterHttpCode()
        }.load()
    }

    fun wearMedals(uid: String, medals: String): Observable<Any> {
        return SimpleDataSource<Any> {
            (apiService!!.wearMedals(uid, medals).filterHttpCode())
        }.load()
    }

    /**
     * Returns a FollowResponse straight from the service with no filterHttpCode step. type and
     * rename are sent exactly as the caller supplies them.
     */
    fun followUser(uid: Int, type: String, followuid: String, rename: String): Observable<FollowResponse> {
        return SimpleDataSource<FollowResponse> {
            apiService!!.followUser(uid, type, followuid, rename)
        }.load()
    }

    fun delUserVideoPhoto(uid: Int, ids: String, type: String): Observable<Any> {
        return SimpleDataSource<Any> {
            (apiService!!.delUserVideoPhoto(uid, ids, type).filterHttpCode())
        }.load()
    }

    fun postFeedBack(uid: Int, contact: String, content: String): Observable<Any> {
        return SimpleDataSource<Any> {
            (apiService!!.postFeedBack(uid, contact, content).filterHttpCode())
        }.load()
    }

    fun problemUploadPic(body: RequestBody): Observable<ProblemBean> {
        return SimpleDataSource<ProblemBean> {
            apiService!!.problemUploadPic(body).filterHttpCode()
        }.load()
    }

    fun optionBlackList(uid: Int, ouid: Int, command: String): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.optionBlackList(uid, ouid, command).filterHttpCode()
        }.load()
    }

    /**
     * Takes both a page number and a lastId cursor and forwards both in the same request.
     */
    fun getBlacklist(uid: Int, page: Int, lastId: Long): Observable<BlackListModel> {
        return SimpleDataSource<BlackListModel> {
            apiService!!.getBlacklist(uid, page, lastId).filterHttpCode()
        }.load()
    }

    /**
     * is_anchor defaults to the String "true", not a Boolean. A caller that omits it always sends
     * "true", so reports about non-anchors must pass the value explicitly.
     */
    fun reportUser(uid: Int, ouid: Int, reason: String, is_anchor: String = "true"): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.reportUser(uid, ouid, reason, is_anchor).filterHttpCode()
        }.load()
    }

    /**
     * Uses listOnlyFilterHttpCode, so the caller receives the CommonListResult wrapper around the
     * GuardianModel items rather than a bare List as the other list endpoints do.
     */
    fun getFansRankList(uid: String, type: String, pageSize: Int, mid: String): Observable<CommonListResult<GuardianModel>> {
        return SimpleDataSource<CommonListResult<GuardianModel>> {
            apiService!!.getFansRankList(uid, type, pageSize, mid).listOnlyFilterHttpCode()
        }.load()
    }

    fun getUinfo(peerId: String, roomId: Int): Observable<UinfoModelWrap> {
        return SimpleDataSource<UinfoModelWrap> {
            apiService!!.getUinfo(peerId, roomId).filterHttpCode()
        }.load()
    }

    /**
     * Takes only uid. The group admin methods below also need adminUid and groupId.
     */
    fun getManager(uid: String): Observable<List<ManagerModel>> {
        return SimpleDataSource<List<ManagerModel>> {
            apiService!!.getManager(uid).listFilterHttpCode()
        }.load()
    }

    /**
     * The default managerType selects the verb sent with the request: "get" here, then "search",
     * "add" and "del" in the next three methods. Passing another value sends that string instead,
     * but each method still calls its own service function.
     */
    fun getGroupadminList(uid: String, adminUid: String, groupId: Int, managerType: String = "get"): Observable<List<ManagerModel>> {
        return SimpleDataSource<List<ManagerModel>> {
            apiService!!.getGroupadminList(uid, adminUid, groupId, managerType).listFilterHttpCode()
        }.load()
    }

    fun searchGroupadminList(uid: String, adminUid: String, groupId: Int, managerType: String = "search"): Observable<List<ManagerModel>> {
        return SimpleDataSource<List<ManagerModel>> {
            apiService!!.searchGroupadminList(uid, adminUid, groupId, managerType).listFilterHttpCode()
        }.load()
    }

    /**
     * Unlike the get and search variants, this yields a single ManagerModel through filterHttpCode
     * rather than a List.
     */
    fun addGroupadmin(uid: String, adminUid: String, groupId: Int, managerType: String = "add"): Observable<ManagerModel> {
        return SimpleDataSource<ManagerModel> {
            apiService!!.addGroupadmin(uid, adminUid, groupId, managerType).filterHttpCode()
        }.load()
    }

    fun delGroupadmin(uid: String, adminUid: String, groupId: Int, managerType: String = "del"): Observable<Any> {
        return SimpleDataSource<Any> {
            apiService!!.delGroupadmin(uid, adminUid, groupId, managerType).filterHttpCode()
        }.load()
    }

    /**
     * target and sourceText are forwarded unchanged, and the reply is returned as a TranslateBean.
     */
    fun translate(target: String, sourceText: String): Observable<TranslateBean> {
        return SimpleDataSource<TranslateBean> {
            apiService!!.translate(target, sourceText).filterHttpCode()
        }.load()
    }

    /**
     * Besides the group fields, this requires commandType and dellUid even for the read case, and
     * forwards them as given. managerType defaults to "get".
     */
    fun getManagerGroupList(uid: String, adminUid: String, groupId: Int, commandType: String, dellUid: String, managerType: String = "get"): Observable<List<ManagerModel>> {
        return SimpleDataSource<List<ManagerModel>> {
            apiService!!.getManagerGroupList(uid, adminUid, groupId, commandType, dellUid, managerType).listFilterHttpCode()
        }.load()
    }

    /**
     * Same arguments as getManagerGroupList, but managerType defaults to "del" and the result is a
     * single ManagerModel.
     */
    fun delManagerGroupList(uid: String, adminUid: String, groupId: Int, commandType: String, dellUid: String, managerType: String = "del"): Observable<ManagerModel> {
        return SimpleDataSource<ManagerModel> {
            apiService!!.delManagerGroupList(uid, adminUid, groupId, commandType, dellUid, managerType).filterHttpCode()
        }.load()
    }

    /**
     * Same arguments again, with managerType defaulting to "search" and a List result through
     * listFilterHttpCode.
     */
    fun searchManagerGroupList(uid: String, adminUid: String, groupId: Int, commandType: String, dellUid: String, managerType: String = "search"): Observable<List<ManagerModel>> {
        return SimpleDataSource<List<ManagerModel>> {
            apiService!!.searchManagerGroupList(uid, adminUid, groupId, commandType, dellUid, managerType).listFilterHttpCode()
        }.load()
    }

    /**
     * Has no parameters, so which orders are returned is decided by the service call alone.
     */
    fun qygoogleorderlist(): Observable<GoogleOrderModel> {
        return SimpleDataSource<GoogleOrderModel> {
            apiService!!.qygoogleorderlist().filterHttpCode()
        }.load()
    }
    /**
     * 申请加入家族
     */
    fun joinfamily(uid: Int, code: String): Observable<JoinFamilyModel> {
        // The code is passed through as a String with no local format check.
        return SimpleDataSource<JoinFamilyModel> {
            apiService!!.joinfamily(uid, code).filterHttpCode()
        }.load()
    }

    /**
     * 优质主播审核
     */
    fun fineQualityAnchor(uid: Int): Observable<LiveModel> {
        // Only the uid is sent, and the result is read as a LiveModel.
        return SimpleDataSource<LiveModel> {
            apiService!!.fineQualityAnchor(uid).filterHttpCode()
        }.load()
    }

    /**
     * 实名认证
     */
    fun identityAuth(uid: Int, name: String, cardId: String, cellphone: String, type: Int = 1): Observable<Any> {
        // type defaults to the Int 1. Callers sending a different kind of verification must pass
        // it explicitly.
        return SimpleDataSource<Any> {
            apiService!!.identityAuth(uid, name, cardId, cellphone, type).filterHttpCode()
        }.load()
    }

    // 贝壳转换金币
    fun shellToCoin(uid: Int, shell: String): Observable<ShellToCoinResultModel> {
        // The shell amount travels as a String and is never parsed here. A non-numeric or negative
        // value is only rejected if the service rejects it.
        return SimpleDataSource<ShellToCoinResultModel> {
            apiService!!.shellToCoin(uid, shell).filterHttpCode()
        }.load()
    }

    /**
     * 签到
     */
    fun signin(uid: Int): Observable<Any> {
        // The result is typed Any, so callers that need data after signing in must fetch it
        // separately, for example through signinLog.
        return SimpleDataSource<Any> {
            apiService!!.signin(uid).filterHttpCode()
        }.load()
    }

    /**
     * 签到记录
     */
    fun signinLog(uid: Int): Observable<SignList> {
        // Returns the SignList for the given uid through the same filterHttpCode path as the
        // single-object endpoints.
        return SimpleDataSource<SignList> {
            apiService!!.signinLog(uid).filterHttpCode()
        }.load()
    }
}
