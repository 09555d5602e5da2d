/*
 * Repository that turns each PeiliaoService endpoint into an Observable for callers. Every method
 * builds a SimpleDataSource whose fetchService lambda calls the matching apiService method and
 * passes the raw response through an HTTP-code filter helper, then calls load() to get the
 * Observable it returns. The filter helper changes the result type: filterHttpCode takes an
 * Observable<CommonParseModel<T>> and the method returns Observable<T>, so callers see only the
 * payload. Only the gift-list query passes a fallback provider and an explicit fetch strategy; the
 * other methods leave those arguments at SimpleDataSource's defaults.
 */
package com.galmeto.base.service.peiliao

import com.quararen.datasource.FetchStrategy
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.BrokenChating
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.bean.CommentTags
import com.galmeto.base.bean.FlagBeen
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PeiliaoCheck
import com.galmeto.base.bean.ReportReasonItem
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.onlyFilterHttpCode
import com.galmeto.base.service.provide.PeiLiaoGiftModelProvide
import io.reactivex.Observable

/**
 * The PeiliaoService type argument matches the endpoints that the methods below call through
 * apiService.
 */
class PeiliaoReposity : BaseReposity<PeiliaoService>() {

    /**
     * category defaults to "9", the same default that the service method and its AutoApi
     * defaultValues declare, so leaving it out sends the same request. The result is Any because
     * the endpoint's payload is CommonParseModel<Any>.
     */
    fun peiLiaoBuyGift(uid: Int, receiveId: String, giftId: String, giftNub: String, category : String = "9"): Observable<Any> {
        return SimpleDataSource<Any>(
            fetchService = {
                filterHttpCode(apiService.peiLiaoBuyGift(uid, receiveId, giftId, giftNub,category))
            }
        ).load()
    }

    /* 获取配聊礼物列表 */
    fun getPeiliaoGiftList(uid: Int, category : String = "9"): Observable<GiftModel> {
        // This is the only method that passes fallbackProvide and a strategy.
        // PeiLiaoGiftModelProvide is the same provider named by providerKey in the service's
        // AutoApiWithCache annotation, and FetchStrategy.AppFirst controls how that provider is
        // combined with the network fetch.
        return SimpleDataSource<GiftModel>(
            fallbackProvide = PeiLiaoGiftModelProvide(),
            strategy = FetchStrategy.AppFirst,
            fetchService = {
                filterHttpCode(apiService.getPeiliaoGiftList(uid,category))
            }
        ).load()
    }

    fun connectChating(
        sender: String,
        receiver: String,
        code: String,
        checkCode: String
    ): Observable<FlagBeen> {
        // code and checkCode are sent exactly as given. The caller receives the FlagBeen payload
        // taken out of CommonParseModel<FlagBeen>.
        return SimpleDataSource<FlagBeen>(
            fetchService = {
                filterHttpCode(apiService.connectChating(sender, receiver, code, checkCode))
            }
        ).load()
    }

    fun chattingDeduction(
        sender: String,
        receiver: String,
        flag: String,
        newFlag: String
    ): Observable<Any> {
        // newFlag goes out under the form field name "new", not "newFlag".
        return SimpleDataSource<Any>(
            fetchService = {
                filterHttpCode(apiService.chattingDeduction(sender, receiver, flag, newFlag))
            }
        ).load()
    }

    fun checkChatAccess(sender: String, receiver: String): Observable<PeiliaoCheck> {
        return SimpleDataSource<PeiliaoCheck>(
            fetchService = {
                filterHttpCode(apiService.checkChatAccess(sender, receiver))
            }
        ).load()
    }

    fun checkChatProcess(flag: String): Observable<CommonParseModel<Any>> {
        // Unlike the other calls, this one uses onlyFilterHttpCode and keeps the CommonParseModel
        // wrapper in the result, so callers get the whole envelope and not just its payload. The
        // service marks this endpoint with filterCommonParseModel = false to match.
        return SimpleDataSource<CommonParseModel<Any>>(
            fetchService = {
                apiService.checkChatProcess(flag).onlyFilterHttpCode()
            }
        ).load()
    }

    fun evalAfterChating(
        flag: String,
        uid: String,
        auid: String,
        level_id: String,
        level_tags: String,
        contents: String
    ): Observable<Any> {
        return SimpleDataSource<Any>(
            fetchService = {
                filterHttpCode(
                    apiService.evalAfterChating(
                        flag,
                        uid,
                        auid,
                        level_id,
                        level_tags,
                        contents
                    )
                )
            }
        ).load()
    }

    fun getEvalList(flag: String, uid: String): Observable<CommentTags> {
        return SimpleDataSource<CommentTags>(
            fetchService = {
                filterHttpCode(apiService.getEvalList(flag, uid))
            }
        ).load()
    }

    /**
     * 获取举报原因列表
     */
    fun reportReasons(uid: String): Observable<List<ReportReasonItem>> {
        // The endpoint returns CommonListResult rather than CommonParseModel, so
        // listFilterHttpCode is used here and the caller gets a plain List<ReportReasonItem>.
        return SimpleDataSource<List<ReportReasonItem>>(
            fetchService = {
                listFilterHttpCode(apiService.reportReasons(uid))
            }
        ).load()
    }

    fun reportUser(
        fromuid: String,
        touid: String,
        reasonid: String,
        report_content: String,
        photo: String
    ): Observable<Any> {
        return SimpleDataSource<Any>(
            fetchService = {
                filterHttpCode(
                    apiService.reportUser(
                        fromuid,
                        touid,
                        reasonid,
                        report_content,
                        photo
                    )
                )
            }
        ).load()
    }


    /**
     * The three ids are passed straight through. The result is Any because the endpoint's payload
     * is CommonParseModel<Any>.
     */
    fun heartbeat(flag: String, uid: String, auid: String): Observable<Any> {
        return SimpleDataSource<Any>(
            fetchService = {
                filterHttpCode(apiService.heartbeat(flag, uid, auid))
            }
        ).load()
    }


    fun chatUserDetail(uid: String, toUid: String): Observable<ChatUserDetail> {
        return SimpleDataSource<ChatUserDetail>(
            fetchService = {
                filterHttpCode(apiService.chatUserDetail(uid, toUid))
            }
        ).load()
    }

    /**
     * The session is identified by flag together with uid, and the caller receives the
     * BrokenChating payload without its CommonParseModel wrapper.
     */
    fun brokenChating(
        flag: String,
        uid: String
    ): Observable<BrokenChating> {
        return SimpleDataSource<BrokenChating>(
            fetchService = {
                filterHttpCode(apiService.brokenChating(flag, uid))
            }
        ).load()

    }

}
