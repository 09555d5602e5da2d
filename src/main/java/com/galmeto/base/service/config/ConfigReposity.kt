/*
 * Wraps each ConfigService endpoint in a SimpleDataSource and returns its load() Observable,
 * passing arguments through unchanged. The unwrap step depends on the response shape. Single
 * objects in CommonParseModel go through filterHttpCode. Lists in CommonListResult go through
 * listFilterHttpCode and arrive as plain List values. qyWeiXin is the exception: it uses
 * listOnlyFilterHttpCode, which by its return type keeps the CommonListResult wrapper.
 */
package com.galmeto.base.service.config

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LanguageBean
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode
import io.reactivex.Observable

open class ConfigReposity : BaseReposity<ConfigService>() {


    /**
     * Emits the unwrapped List<ClientConfigModel> rather than the CommonListResult that the
     * service returns.
     */
    fun getClientConfig(): Observable<List<ClientConfigModel>> {
        return SimpleDataSource {
            apiService.getClientConfig().listFilterHttpCode()
        }.load()
    }

    /**
     * Both arguments are always passed explicitly, so the service's default values for os and v
     * are never used through this method.
     */
    fun getVersion(os: String, n: String): Observable<UpdateBean> {
        return SimpleDataSource {
            apiService.getVersion(os, n).filterHttpCode()
        }.load()
    }

    fun getLangChoice(): Observable<List<LanguageBean>> {
        return SimpleDataSource {
            apiService.getLangChoice().listFilterHttpCode()
        }.load()
    }

    fun activeColumn(uid: Int,cpi:String): Observable<List<ActiveTabModel>> {
        return SimpleDataSource {
            apiService.activeColumn(uid,cpi).listFilterHttpCode()
        }.load()
    }
    fun isRecharge(uid: Int): Observable<IsRechargeModel> {
        return SimpleDataSource {
            apiService.isRecharge(uid).filterHttpCode()
        }.load()
    }
    fun staticBehavior(imei: String, type: Int): Observable<Any> {
        return SimpleDataSource {
            apiService.staticBehavior(imei, type).filterHttpCode()
        }.load()
    }

    fun savePointMsg(buryPointMsg:String): Observable<Any> {
        return SimpleDataSource {
            apiService.savePointMsg(buryPointMsg).filterHttpCode()
        }.load()
    }
    fun getActiveModel(uid: Int): Observable<ActiveModel> {
        return SimpleDataSource {
            apiService.getActiveModel(uid).filterHttpCode()
        }.load()
    }

    fun getSwitchs(uid:Int,posi:String,v:String): Observable<Switch> {
        return SimpleDataSource {
            apiService.getSwitchs(uid,posi,v).filterHttpCode()
        }.load()
    }

    fun getBootImg(): Observable<BootImg> {
        return SimpleDataSource {
            apiService.getBootImg().filterHttpCode()
        }.load()
    }

    /**
     * Matches the service method's AutoApi(filterCommonParseModel = false): callers receive the
     * whole CommonListResult and read the list out of it themselves.
     */
    fun qyWeiXin(uid: Int): Observable<CommonListResult<Any>> {
        return SimpleDataSource {
            apiService.qyWeiXin(uid).listOnlyFilterHttpCode()
        }.load()
    }
    /**
     * The url string goes into the service's encoded {url} path without escaping, so it may
     * contain slashes and span several path segments.
     */
    fun getHostConfig(url:String): Observable<HostConfig> {
        return SimpleDataSource {
            apiService.getHostConfig(url).filterHttpCode()
        }.load()
    }


}
