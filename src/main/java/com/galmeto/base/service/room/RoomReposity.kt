/*
 * Exposes the live-room backend calls (starting and ending a broadcast, stream mixing, room
 * moderation, PK matches, gifts, tasks and several betting games) as RxJava Observables for the
 * view-model layer. Every method wraps one apiService call in a SimpleDataSource block and returns
 * what load() produces, with no state shared between calls. Most calls first pass the response
 * through one of four status-code extensions. The declared return types show what each one yields:
 * filterHttpCode gives the bare payload (FirstLiveBean, InviteModel), onlyFilterHttpCode keeps the
 * CommonParseModel wrapper, listFilterHttpCode gives a plain List, and listOnlyFilterHttpCode
 * keeps a CommonListResult. The remaining calls apply no filter, so the subscriber gets the
 * service's Observable as it is.
 */
package com.galmeto.base.service.room

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.FirstLiveBean
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.InviteModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MysteriousAndFreeGiftModel
import com.galmeto.base.bean.PKValueBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode

import io.reactivex.Observable

/**
 * RoomService, the type argument, fixes the type of apiService, which every method here calls. The
 * class declares no fields of its own.
 */
class RoomReposity: BaseReposity<RoomService>(){

    /**
     * All twelve arguments are Strings forwarded by position, so swapping two of them, such as
     * longitude and latitude, still compiles but sends wrong values.
     */
    fun startlive(uid: String, username: String, avatar: String, secret: String, title: String, cover: String, chatRoomId: String, avRoomId: String, longitude: String, latitude: String, address: String, game_type: String) =
        SimpleDataSource {
            apiService.startlive(uid, username, avatar, secret, title, cover, chatRoomId, avRoomId, longitude, latitude, address, game_type).filterHttpCode()
        }.load()

    fun mypushurl(uid: String) =
        SimpleDataSource {
            apiService.mypushurl(uid).filterHttpCode()
        }.load()

    /**
     * The command comes first, then the anchor and the viewer. mixpkstream below keeps the same
     * command-first order but adds an Int pk_type.
     */
    fun mixlmstream(command: String,liverId: String, viewerId: String) =
        SimpleDataSource {
            apiService.mixlmstream(command, liverId,viewerId).filterHttpCode()
        }.load()

    /**
     * This uses onlyFilterHttpCode, the same step that isPrivateMsgAndLinkMac declares as yielding
     * a CommonParseModel, so subscribers receive the wrapper rather than a bare payload.
     */
    fun refreshState(uid: String) =
        SimpleDataSource {
            apiService.refreshState(uid).onlyFilterHttpCode()
        }.load()

    fun startSanguoGame(uid: String) =
        SimpleDataSource {
            apiService.startSanguoGame(uid).onlyFilterHttpCode()
        }.load()

    /**
     * The list variant that keeps the envelope, which isInBlackList's declared type shows is a
     * CommonListResult, so the caller reads the items from that result.
     */
    fun getSanguoTime() =
        SimpleDataSource {
            apiService.getSanguoTime().listOnlyFilterHttpCode()
        }.load()

    /**
     * This is the first call with no status filter. The Sanguo record, result and reword calls,
     * getLiverPerls and the betting calls below also return the service response untouched, so any
     * code checking falls to the subscriber.
     */
    fun getSanguoRecord() =
        SimpleDataSource {
            apiService.getSanguoRecord()
        }.load()

    fun getSanguoResult(uid: String) =
        SimpleDataSource {
            apiService.getSanguoResult(uid)
        }.load()

    fun getSanguoReword(uid: String) =
        SimpleDataSource {
            apiService.getSanguoReword(uid)
        }.load()

    fun getHotRank(liverId: String) =
        SimpleDataSource {
            apiService.getHotRank(liverId).onlyFilterHttpCode()
        }.load()

    fun getLiverPerls(uid: String) =
        SimpleDataSource {
            apiService.getLiverPerls(uid)
        }.load()

    fun firstPlayGame(uid:String) =
        SimpleDataSource {
            apiService.firstPlayGame(uid).filterHttpCode()
        }.load()

    /**
     * uid is an Int here, unlike most methods in this class that take it as a String, so callers
     * holding a String id must convert it first.
     */
    fun getLimitGameLv(uid: Int) =
        SimpleDataSource {
            apiService.getLimitGameLv(uid).filterHttpCode()
        }.load()

    fun getFamilyliver(uid: String) =
        SimpleDataSource {
            apiService.getFamilyliver(uid).listOnlyFilterHttpCode()
        }.load()

    fun setnologin(delluid: String, uid: String) =
        SimpleDataSource {
            apiService.setnologin(delluid, uid).filterHttpCode()
        }.load()

    /**
     * The explicit return type pins this call to CommonListResult<String>. getGroupManage takes
     * the same six arguments in the same order but uses filterHttpCode, so the two results have
     * different shapes.
     */
    fun isInBlackList(
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: String,
        cpi: String
    ): Observable<CommonListResult<String>> =
        SimpleDataSource {
            apiService.isInBlackList(uid, adminUid, command, type,dellUid,cpi).listOnlyFilterHttpCode()
        }.load()

    fun getGroupManage(
        uid: String,
        adminUid: String,
        command: String,
        type: String,
        dellUid: String,
        cpi: String
    ) =
        SimpleDataSource {
            apiService.getGroupManage(uid, adminUid, command, type,dellUid,cpi).filterHttpCode()
        }.load()

    /**
     * The first two arguments are uid then delluid, the reverse of setnologin's (delluid, uid).
     * Both are Strings, so a reversed call compiles and sends swapped ids.
     */
    fun setnospeaking(uid: String, delluid: String, crid: String, type: String,timespan:String) =
        SimpleDataSource {
            apiService.setnospeaking(uid, delluid, crid, type,timespan).filterHttpCode()
        }.load()

    fun destroyGroup(uid: String) =
        SimpleDataSource {
            apiService.destroyGroup(uid).filterHttpCode()
        }.load()

    fun getOutroom(uid: String, rid: String) =
        SimpleDataSource {
            apiService.getOutroom(uid, rid).filterHttpCode()
        }.load()

    /**
     * Uses the list variant that keeps the CommonListResult envelope. cpi is passed through
     * unchanged with the room id and auid.
     */
    fun getRoomMember(rid: String, cpi: String, auid: String) =
        SimpleDataSource {
            apiService.getRoomMember(rid, cpi, auid).listOnlyFilterHttpCode()
        }.load()

    fun isRoomManager(uid: String, auid: String) =
        SimpleDataSource {
            apiService.isRoomManager(uid,auid).filterHttpCode()
        }.load()

    fun getWinCoin(auid: String,uid: String) =
        SimpleDataSource {
            apiService.getWinCoin(auid,uid).filterHttpCode()
        }.load()


    /**
     * Unlike getWinCoin just above, which takes the same (auid, uid) pair, this result keeps its
     * CommonParseModel wrapper.
     */
    fun getLhdInitCoin(auid: String,uid: String) =

        SimpleDataSource {
            apiService.getLhdInitCoin(auid,uid).onlyFilterHttpCode()
        }.load()


    /**
     * camp and newX are Ints while amount is a String. The result is not filtered, so a failed bet
     * reaches the subscriber as a normal emission.
     */
    fun getLhdChipin(
        auid: String,
        uid: String,
        camp: Int,
        amount: String,
        newX: Int
    ) =
        SimpleDataSource {
            apiService.getLhdChipin(auid, uid, camp, amount, newX)
        }.load()

    /**
     * camp is a String here but an Int in getLhdChipin, so the same camp value must be passed in a
     * different form to each call.
     */
    fun getBetonList(auid: String,camp: String)=SimpleDataSource {
        apiService.getBetonList(auid, camp)
    }.load()





    fun getRoomGameTime(auid: String) = SimpleDataSource { apiService.getRoomGameTime(auid).filterHttpCode() }.load()

    /**
     * listFilterHttpCode gives a plain List<ZjhRankBean>, which getBombRankLog also returns, so
     * both rank screens can share one item type.
     */
    fun getLhdRankLog(auid: String): Observable<List<ZjhRankBean>> = SimpleDataSource { apiService.getLhdRankLog(auid).listFilterHttpCode() }.load()

    /**
     * The argument order is uid, camp, amount, auid, which differs from getLhdChipin's auid-first
     * order. ischipin is passed as a String.
     */
    fun betSanguoMoney(uid: String, camp: String, amount: String, auid: String, ischipin: String, newX: Int) =
        SimpleDataSource { apiService.betSanguoMoney(uid, camp, amount, auid, ischipin, newX) }.load()

    fun getOutComeList(auid: String) =
        SimpleDataSource { apiService.getOutComeList(auid) }.load()

    fun getLhdHistory(auid: String) =
        SimpleDataSource { apiService.getLhdHistory(auid) }.load()

    /**
     * The bomb game follows the Sanguo group's pattern: start with onlyFilterHttpCode, then
     * record, result, reword and bet with no filter.
     */
    fun startBombGame(uid: String) =
        SimpleDataSource { apiService.startBombGame(uid).onlyFilterHttpCode() }.load()

    fun getBombRecord() =
        SimpleDataSource { apiService.getBombRecord() }.load()

    fun getBombResult(uid: String) =
        SimpleDataSource { apiService.getBombResult(uid) }.load()

    fun getBombReword(uid: String) =
        SimpleDataSource { apiService.getBombReword(uid) }.load()

    fun betBombMoney(uid: String, camp: String, amount: String, auid: String) =
        SimpleDataSource { apiService.betBombMoney(uid, camp, amount, auid) }.load()

    fun getBombRankLog(auid: String): Observable<List<ZjhRankBean>> = SimpleDataSource { apiService.getBombRankLog(auid).listFilterHttpCode() }.load()

    fun anchorCanPlayLhd(uid: String) =
            SimpleDataSource {
                apiService.anchorCanPlayLhd(uid).filterHttpCode()
            }.load()

    /**
     * The filtered result is a bare List<LiveModel>, so the caller gets no status envelope
     * alongside the rooms.
     */
    fun getAllLiveRoom(posi: String, v: String, cpi: String, uid: String): Observable<List<LiveModel>> =
            SimpleDataSource { apiService.getAllLiveRoom(posi, v, cpi, uid).listFilterHttpCode() }.load()

    fun getDailySilverTask(uid: Int) =
            SimpleDataSource { apiService.getDailySilverTask(uid).filterHttpCode() }.load()

    /**
     * finishTask and taskReport below share the same (Int, String) signature and filter, and
     * differ only in the service endpoint they call.
     */
    fun finishTask(uid: Int, flag: String) =
            SimpleDataSource { apiService.finishTask(uid,flag).filterHttpCode() }.load()
    fun taskReport(uid: Int, flag: String) =
            SimpleDataSource { apiService.taskReport(uid,flag).filterHttpCode() }.load()
    /**
     * The host variant uses the list filter while isSendWhisper uses filterHttpCode, so the two
     * whisper checks emit differently shaped values.
     */
    fun isSendWhisperToHost(uid: String, auid: String)=SimpleDataSource { apiService.isSendWhisperToHost(uid, auid).listFilterHttpCode() }.load()

    fun isSendWhisper(uid: String)=SimpleDataSource { apiService.isSendWhisper(uid).filterHttpCode() }.load()

    fun whisperStatistics(uid: Int, is_send: String)=SimpleDataSource { apiService.whisperStatistics(uid, is_send).filterHttpCode() }.load()

    /**
     * The result is a bare List<BannerModel>. liverId and auth are forwarded unchanged with uid
     * and posi.
     */
    fun getBanner(uid: Int, liverId: String, posi: String,auth: String): Observable<List<BannerModel>> =
            SimpleDataSource { apiService.getBanner(uid, liverId, posi,auth).listFilterHttpCode() }.load()

    fun getAnnounce(uid: String): Observable<List<String>> =
            SimpleDataSource { apiService.getAnnounce(uid).listFilterHttpCode() }.load()

    fun getGuardState(liverID: String) =
            SimpleDataSource { apiService.getGuardState(liverID).filterHttpCode() }.load()

    fun switchState(posi: String, uid: Int) =
            SimpleDataSource { apiService.switchState(posi, uid).filterHttpCode() }.load()

    fun wxShareTitle(posi: String) = SimpleDataSource { apiService.wxShareTitle(posi).filterHttpCode() }.load()

    fun mycoinremain(uid: String) = SimpleDataSource { apiService.mycoinremain(uid).filterHttpCode() }.load()

    fun isRecharge(uid: String) = SimpleDataSource { apiService.isRecharge(uid).filterHttpCode() }.load()

    /**
     * watchCount and admireCount are Longs here, but liverEndLive takes the same counts as
     * Strings, so values must be converted when moving between the two calls.
     */
    fun heartbeat(uid: Int, watchCount: Long, admireCount: Long, timeSpan: String) = SimpleDataSource { apiService.heartbeat(uid, watchCount, admireCount, timeSpan).filterHttpCode() }.load()

    fun getChangeGame(uid: String, type: String) = SimpleDataSource { apiService.getChangeGame(uid, type).filterHttpCode() }.load()

    //关联主播列表
    fun canPKLiveAnchorList(uid: Int, type: Int, cpi: Int) = SimpleDataSource { apiService.canPKLiveAnchorList(uid, type, cpi).listOnlyFilterHttpCode() }.load()

    //搜索列表
    fun searchPKLiveAnchorList(uid: Int, search_uid: String, type: Int, cpi: Int) = SimpleDataSource { apiService.searchPKLiveAnchorList(uid, search_uid, type, cpi).listOnlyFilterHttpCode() }.load()

    /**
     * Returns one matched anchor through filterHttpCode, unlike the list and search calls above,
     * which keep the CommonListResult envelope.
     */
    fun randCanPKLiveAnchor(uid: String) = SimpleDataSource { apiService.randCanPKLiveAnchor(uid).filterHttpCode() }.load()

    //发起PK要求
    fun sendPKRequest(uid: String, ruid: String) = SimpleDataSource { apiService.sendPKRequest(uid, ruid).filterHttpCode() }.load()
    //同意或拒绝PK要求
    fun receivePKRequest(uid: String, ruid: String, status: Int, today_noreceive: Int) = SimpleDataSource { apiService.receivePKRequest(uid,ruid, status, today_noreceive).filterHttpCode() }.load()
    //取消PK匹配
    fun cancelPKRequest(uid: String, ruid: String) = SimpleDataSource { apiService.cancelPKRequest(uid,ruid).filterHttpCode() }.load()
    //结束PK匹配
    fun endPKRequest(liverId: String, is_abnormal: String,get_suid: String) = SimpleDataSource { apiService.endPKRequest(liverId, is_abnormal,get_suid).filterHttpCode() }.load()

    /**
     * This is the only stream-mixing call with a list filter. mixlmstream uses filterHttpCode and
     * so yields a single payload.
     */
    fun mixpkstream(command: String, selfUid: String, peerUid: String, pk_type: Int) = SimpleDataSource { apiService.mixpkstream(command, selfUid, peerUid, pk_type).listFilterHttpCode() }.load()

    /**
     * The three play and push URL calls share liverId and viewerId but differ in the third
     * argument: suid, muid and cross.
     */
    fun getSmallPlayUrl(liverId: String, viewerId: String, suid: String) = SimpleDataSource { apiService.getSmallPlayUrl(liverId, viewerId, suid).filterHttpCode() }.load()

    fun getBigPlayUrl(liverId: String, viewerId: String,muid: String) = SimpleDataSource { apiService.getBigPlayUrl(liverId, viewerId,muid).filterHttpCode() }.load()

    fun getLinkPushUrl(liverId: String, viewerId: String,cross:String) = SimpleDataSource { apiService.getLinkPushUrl(liverId, viewerId,cross).filterHttpCode() }.load()

    fun getallprice(uid: Int) = SimpleDataSource { apiService.getallprice(uid).filterHttpCode() }.load()

    fun sharecallback(uid: String, sharer: String) = SimpleDataSource { apiService.sharecallback(uid, sharer).filterHttpCode() }.load()

    fun mycapital(uid: String) = SimpleDataSource { apiService.mycapital(uid).filterHttpCode() }.load()

    /**
     * The declared CommonParseModel<Any> keeps the wrapper while leaving the payload untyped, so
     * callers must cast whatever data they read.
     */
    fun isPrivateMsgAndLinkMac(uid: Int, ouid: Int, posi: Int): Observable<CommonParseModel<Any>> =
            SimpleDataSource { apiService.isPrivateMsgAndLinkMac(uid, ouid, posi).onlyFilterHttpCode() }.load()

    fun zscallback(uid: Int) = SimpleDataSource { apiService.zscallback(uid).filterHttpCode() }.load()

    fun transfer(uid: String) = SimpleDataSource { apiService.transfer(uid).filterHttpCode() }.load()

    /**
     * Keeps the CommonParseModel wrapper around GiftAnimationModel.DataBean. giftNub and
     * isSendToLiver are forwarded as Strings.
     */
    fun sendAndBuyGift(uid: Int, receiveId: String,giftId:String,giftNub:String,sp:String,isSendToLiver:String): Observable<CommonParseModel<GiftAnimationModel.DataBean>> = SimpleDataSource { apiService.sendAndBuyGift(uid, receiveId, giftId, giftNub, sp,isSendToLiver).onlyFilterHttpCode() }.load()

    /**
     * sendMysteriousGift and sendFreeGift share the MysteriousAndFreeGiftModel result type. The
     * free gift takes no gift id.
     */
    fun sendMysteriousGift(uid: Int, receiveId: String, giftId: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
            SimpleDataSource { apiService.sendMysteriousGift(uid, receiveId, giftId).onlyFilterHttpCode() }.load()

    fun sendFreeGift(uid: Int, receiveId: String): Observable<CommonParseModel<MysteriousAndFreeGiftModel>> =
            SimpleDataSource { apiService.sendFreeGift(uid, receiveId).onlyFilterHttpCode() }.load()

    /**
     * filterHttpCode yields the bare FirstLiveBean, as the declared type shows.
     */
    fun isFirstLive(uid: Int): Observable<FirstLiveBean> =
            SimpleDataSource { apiService.isFirstLive(uid).filterHttpCode() }.load()

    fun inviteOrganize(uid: String, invited_uid: String): Observable<InviteModel> =
        SimpleDataSource {apiService.inviteOrganize(uid, invited_uid).filterHttpCode()}.load()

    /**
     * The declared type shows that filterHttpCode yields a bare PKValueBean here.
     */
    fun getPKBuyGrabTopUid(liverId: String): Observable<PKValueBean> =
        SimpleDataSource { apiService.getPKBuyGrabTopUid(liverId).filterHttpCode() }.load()

    fun isOpenGeneral()= SimpleDataSource { apiService.isOpenGeneral().filterHttpCode() }.load()

    fun sendAndBuyDanmu(uid: String, liverId: String,field:String,contents:String)= SimpleDataSource { apiService.sendAndBuyDanmu(uid, liverId,field,contents).filterHttpCode() }.load()


    /**
     * admireCount defaults to "0" and v to "v1". For example, liverEndLive(5, "10", "300") sends
     * watchCount "10", timeSpan "300", admireCount "0" and v "v1".
     */
    fun liverEndLive(uid: Int,watchCount: String, timeSpan: String,admireCount: String = "0",v: String = "v1") = SimpleDataSource {
        apiService.liverEndLive(uid,watchCount, timeSpan,admireCount,v).filterHttpCode()
    }.load()

        /**
     * 主播异常退出房间
     */
    fun enterexception(userId: String, liverId: String, roomId: String) = SimpleDataSource {
        // The three ids are forwarded in the order userId, liverId, roomId, and all are Strings,
        // so the compiler cannot catch a swapped pair.
        apiService.enterexception(userId, liverId, roomId).filterHttpCode()
    }.load()

}
