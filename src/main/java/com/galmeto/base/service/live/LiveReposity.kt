/*
 * Exposes the live-streaming calls of LiveService to callers as RxJava Observables. Each method
 * builds a SimpleDataSource around one apiService call and returns its load() result. The response
 * envelope is handled by one of four extensions, chosen per endpoint. listFilterHttpCode turns a
 * CommonListResult into a plain List, and filterHttpCode turns a CommonParseModel into its
 * payload. listOnlyFilterHttpCode and onlyFilterHttpCode keep the envelope type, while getAvRoom
 * and setLivePage pass the service response through untouched.
 */
package com.galmeto.base.service.live

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.AvRoomResponse
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftHistroyModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.PKLiveModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import io.reactivex.Observable

class LiveReposity :BaseReposity<LiveService>() {
    fun getHotLiveBanner(uid:String): Observable<List<BannerModel>>{
        return SimpleDataSource {
            apiService.getHotLiveBanner(uid).listFilterHttpCode()
        }.load()
    }
    /**
     * No envelope filter is applied, so the AvRoomResponse arrives exactly as the service parsed
     * it and any status it carries must be checked by the subscriber.
     */
    fun getAvRoom(uid: Int): Observable<AvRoomResponse>{
        return SimpleDataSource {
            apiService.getAvRoom(uid)
        }.load()
    }
    /**
     * Unfiltered like getAvRoom: the service declares Observable<Any> with no envelope, so there
     * is nothing to unwrap here.
     */
    fun setLivePage(uid: Int): Observable<Any>{
        return SimpleDataSource {
            apiService.setLivePage(uid)
        }.load()
    }


    /**
     * filterHttpCode narrows the service's CommonParseModel<Any> to its bare payload; setHideRank
     * below does the same with the same posi and auid pair.
     */
    fun cancelHideRank(cpi:Int,posi:String,auid:String) : Observable<Any>{
        return SimpleDataSource {
            apiService.cancelHideRank(cpi,posi,auid).filterHttpCode()
        }.load()
    }

    fun setHideRank(uid:Int,posi:String,auid:String) : Observable<Any>{
        return SimpleDataSource {
            apiService.setHideRank(uid,posi, auid).filterHttpCode()
        }.load()
    }
    /**
     * Subscribers receive only the EntenModel payload, because filterHttpCode strips the
     * CommonParseModel envelope; secret is forwarded to the form field unchanged.
     */
    fun getEntenModel(auid:String, rid:String, secret:String, uid:Int) : Observable<EntenModel>{
        return SimpleDataSource {
            apiService.getEntenModel(auid, rid, secret, uid).filterHttpCode()
        }.load()
    }
    fun getGiftHistroy(uid:Int, type:String) : Observable<List<GiftHistroyModel>>{
        return SimpleDataSource {
            apiService.getGiftHistroy(uid, type).listFilterHttpCode()
        }.load()
    }
    /**
     * The listOnly variant keeps the CommonListResult wrapper rather than flattening to a List.
     * This matches filterCommonParseModel = false on the service method, so the caller gets the
     * whole envelope, not only the rows.
     */
    fun getRankingList(uid:Int, posi: String, type: String): Observable<CommonListResult<RankingListModel>> {
        return SimpleDataSource {
            apiService.getRankingList(uid,posi,type).listOnlyFilterHttpCode()
        }.load()
    }

    /**
     * onlyFilterHttpCode keeps CommonParseModel<PKRankModel> intact, again pairing with
     * filterCommonParseModel = false on the service side.
     */
    fun getPKRanking(uid:Int, type: String): Observable<CommonParseModel<PKRankModel>> {
        return SimpleDataSource {
            apiService.getPKRanking(uid,type).onlyFilterHttpCode()
        }.load()
    }

    /**
     * This call and getGroupManagerBlack post to the same endpoint with identical arguments; they
     * differ only in the element type parsed, Any here and MangerModel below.
     */
    fun getGroupManage(cpi:Int, uid:String, adminUid:String, command:String, type:String, dellUid:Int) : Observable<CommonListResult<Any>>{
        return SimpleDataSource {
            apiService.getGroupManage(cpi, uid, adminUid, command, type, dellUid).listOnlyFilterHttpCode()
        }.load()
    }
    fun getGroupManagerBlack(cpi:Int, uid:String, adminUid:String, command:String, type:String, dellUid:Int) : Observable<CommonListResult<MangerModel>>{
        return SimpleDataSource {
            apiService.getGroupManagerBlack(cpi, uid, adminUid, command, type, dellUid).listOnlyFilterHttpCode()
        }.load()
    }
    /**
     * @param uid  用户id
     */
    fun liveList(language: String,uid: String, posi: String,limit:Int, v: Int = 28): Observable<List<LiveModel>> {
        // v defaults to 28, the same value the service uses as its parameter default and in its
        // AutoApi defaultValues. Calling without v therefore sends v=28 whichever layer supplies
        // it.
        return SimpleDataSource {
            apiService.liveList(language,uid, posi,limit, v).listFilterHttpCode()
        }.load()
    }
    /**
     * 获取PK列表
     */
    fun getPKList(uid: Int): Observable<List<PKLiveModel>> {
        return SimpleDataSource {
            apiService.getPKList(uid).listFilterHttpCode()
        }.load()
    }
    /**
     * 获取在线用户
     */
    fun getOnlineUser(uid: Int) : Observable<List<OnlineUserModel>>{
        return SimpleDataSource {
            apiService.getOnlineUser(uid).listFilterHttpCode()
        }.load()
    }
    /**
     * 获取可视频聊天的主播
     */
    fun getCloseChatList(uid: Int) : Observable<List<CloseChatModel>>{
        return SimpleDataSource {
            apiService.getCloseChatList(uid).listFilterHttpCode()
        }.load()
    }
    /**
     * Coordinates travel as strings, formatted by the caller; this list reuses LiveModel, while
     * nearbyList parses NearbyModel from the same three fields.
     */
    fun newFollowList(uid:String, longitude:String, latitude:String) : Observable<List<LiveModel>>{
        return SimpleDataSource {
            apiService.newFollowList(uid, longitude, latitude).listFilterHttpCode()
        }.load()
    }
    fun nearbyList(uid:String, longitude:String, latitude:String) : Observable<List<NearbyModel>>{
        return SimpleDataSource {
            apiService.nearbyList(uid, longitude, latitude).listFilterHttpCode()
        }.load()
    }
}
