/*
 * Wraps the system-notice calls of OfficialService in SimpleDataSource and returns the Observable
 * from load(). The two list calls pass through listFilterHttpCode, but the unread call does not.
 */
package com.galmeto.base.service.official

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.UnreadMsgBean
import com.galmeto.base.ext.listFilterHttpCode
import io.reactivex.Observable

class OfficialReposity :BaseReposity<OfficialService>(){
    fun  getOfficialLastMessage(uid: Int, cpi: Int = 1): Observable<List<OfficialMsgBean>>{
        return SimpleDataSource<List<OfficialMsgBean>> {
            listFilterHttpCode(apiService?.getOfficialLastMessage(uid, cpi)!!)
        }.load()
    }

    fun getUnReadSystemmsg(uid:Int):Observable<UnreadMsgBean>{
        return SimpleDataSource<UnreadMsgBean> {
            // The service returns UnreadMsgBean unwrapped, so it goes to the data source as is. If
            // apiService is null, the !! throws when the block runs.
            apiService!!.getUnReadSystemmsg(uid)
        }.load()
    }

    fun markOfficialMessageRead(uid: Int, cpi: Int, posi: String = "list"):Observable<List<OfficialMsgBean>>{
        return SimpleDataSource<List<OfficialMsgBean>> {
            listFilterHttpCode(apiService?.markOfficialMessageRead(uid,cpi,posi)!!)
        }.load()
    }
}
