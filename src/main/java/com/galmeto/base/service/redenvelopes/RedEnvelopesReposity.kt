/*
 * Each method runs one RedEnvelopesService call inside a SimpleDataSource and returns the
 * Observable from its load(), with apiService supplied by BaseReposity. filterHttpCode turns an
 * Observable of CommonParseModel into an Observable of its payload type, so callers receive the
 * bean directly. The methods keep no state and can be called in any order.
 */
package com.galmeto.base.service.redenvelopes

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.RedEnvelopesAssignConfig
import com.galmeto.base.bean.RedEnvelopesInfo
import com.galmeto.base.bean.RedEnvelopesOpenDetail
import com.galmeto.base.bean.RedEnvelopesOpenResult
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.filterHttpCode

import io.reactivex.Observable

/**
 * Red envelopes of guild groups and red packets of live rooms. A failure code ends the stream in
 * a RenovaceException carrying it, except for openRoomRedPack, whose whole answer is passed on.
 */
open class RedEnvelopesReposity : BaseReposity<RedEnvelopesService>() {

    fun getGroupRedList(userId: Int, groupId: String, redEnvelopeId: String): Observable<RedEnvelopesOpenDetail> =
        SimpleDataSource<RedEnvelopesOpenDetail> {
            apiService.getGroupRedList(userId, groupId, redEnvelopeId).filterHttpCode()
        }.load()

    fun getRedConfig(): Observable<RedEnvelopesAssignConfig> =
        SimpleDataSource<RedEnvelopesAssignConfig> {
            apiService.getRedConfig().filterHttpCode()
        }.load()

    fun sendGroupRed(userId: Int, groupId: String, totalMoney: String, totalNum: String, sendWord: String): Observable<RedEnvelopesInfo> =
        SimpleDataSource<RedEnvelopesInfo> {
            apiService.sendGroupRed(userId, groupId, totalMoney, totalNum, sendWord).filterHttpCode()
        }.load()

    fun sendRoomRedPack(userId: Int, auid: String, nick: String, amount: String, count: String): Observable<RedpacketModel> =
        SimpleDataSource<RedpacketModel> {
            apiService.sendRoomRedPack(userId, auid, nick, amount, count).filterHttpCode()
        }.load()

    fun checkRedPackStatus(userId: Int, nickname: String, groupId: String, groupRedId: String, sender: String): Observable<RedEnvelopesOpenResult> =
        SimpleDataSource<RedEnvelopesOpenResult> {
            apiService.checkRedPackStatus(userId, nickname, groupId, groupRedId, sender).filterHttpCode()
        }.load()

    fun receiveGroupRed(userId: Int, userName: String, groupRedId: String, groupId: String, sender: String): Observable<RedEnvelopesOpenResult> =
        SimpleDataSource<RedEnvelopesOpenResult> {
            // groupRedId comes before groupId here, the reverse of checkRedPackStatus. The order
            // matches the service method, so swapping them would send each id in the other's
            // field.
            apiService.receiveGroupRed(userId, userName, groupRedId, groupId, sender).filterHttpCode()
        }.load()

    fun openRoomRedPack(userId: Int, flag: String): Observable<CommonParseModel<RoomRedpackOpenResult>> =
        SimpleDataSource<CommonParseModel<RoomRedpackOpenResult>> {
            // Without filterHttpCode a failure code reaches subscribers as an ordinary item, so
            // they read the code from the model themselves.
            apiService.openRoomRedPack(userId, flag)
        }.load()
}
