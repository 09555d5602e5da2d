/*
 * Wraps each LoginService call in a SimpleDataSource and returns the Observable from load(). Every
 * method follows the same pattern: it calls the matching service method, passes the
 * CommonParseModel-wrapped Observable through filterHttpCode, and hands that block to the data
 * source.
 */
package com.galmeto.base.service.login

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.SmsResult
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

class LoginReposity :BaseReposity<LoginService>() {
    fun autoLogin(uid:Int): Observable<LoginModel> {
        return SimpleDataSource<LoginModel> {
            // If apiService is null, the !! throws a NullPointerException when the block runs, so
            // no request is made; the same holds for every method here.
            filterHttpCode( apiService?.autoLogin(uid)!!)
        }.load()
    }

    fun checkLoginVer(randstr:String,ticket:String): Observable<Any> {
        return SimpleDataSource<Any> {
            filterHttpCode( apiService?.checkLoginVer(randstr,ticket)!!)
        }.load()
    }


    fun login(account:String,password:String): Observable<LoginModel> {
        return SimpleDataSource<LoginModel> {
            filterHttpCode(apiService?.login(account, password)!!)
        }.load()
    }

    /**
     * The arguments are forwarded by position, so LoginService sends cellphone as the authCode
     * field and code as the scopes field.
     */
    fun loginByGoogle(cellphone:String,code:String): Observable<LoginModel> {
        return SimpleDataSource<LoginModel> {
            filterHttpCode(apiService?.loginByGoogle(cellphone, code)!!)
        }.load()
    }


    fun loginByVerification(cellphone:String,code:String,cid:String): Observable<LoginModel> {
        return SimpleDataSource<LoginModel> {
            filterHttpCode(apiService?.loginByVerification(cellphone, code,cid)!!)
        }.load()
    }



    fun sendVerification(cellphone:String,areaCode:String): Observable<SmsResult> {
        return SimpleDataSource<SmsResult> {
            filterHttpCode(apiService?.sendVerification(cellphone, areaCode)!!)
        }.load()
    }


    /**
     * watch is a non-null Int here even though LoginService accepts Int?, so calls made through
     * this method always send a watch value.
     */
    fun openclientlogin(platform: String,token: String,nickname: String,headimgurl: String,sex: String,watch: Int):Observable<LoginModel> {
        return SimpleDataSource<LoginModel> {
            filterHttpCode(apiService?.openclientlogin(platform, token, nickname, headimgurl, sex, watch)!!)
        }.load()
    }
}
