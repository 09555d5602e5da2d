/*
 * Exposes the recharge endpoints as Observables. Each method wraps one RechargeService call, made
 * through the base class's apiService, in a SimpleDataSource and returns the result of load().
 */
package com.galmeto.base.service.recharge

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.ext.filterHttpCode
import io.reactivex.Observable

open class RechargeReposity : BaseReposity<RechargeService>() {
    fun getBagInfo(sign: String): Observable<GiftBagModel> {
        val dataSource = SimpleDataSource<GiftBagModel> {
            // filterHttpCode turns the CommonParseModel<GiftBagModel> response into the
            // GiftBagModel type the data source declares; the other two methods follow the same
            // pattern.
            apiService.getBagInfo(sign).filterHttpCode()
        }
        return dataSource.load()
    }

    fun googlepaytransaction(uid: String, receipt: String, sku: String, inappSignature: String): Observable<GoogleConinsModel> {
        val dataSource = SimpleDataSource<GoogleConinsModel> {
            apiService.googlepaytransaction(uid, receipt, sku, inappSignature)
                .filterHttpCode()
        }
        return dataSource.load()
    }

    fun rechargeStatistics(uid: String, type: String): Observable<String> {
        val dataSource = SimpleDataSource<String> {
            apiService.rechargeStatistics(uid, type)
                .filterHttpCode()
        }
        return dataSource.load()
    }
}
