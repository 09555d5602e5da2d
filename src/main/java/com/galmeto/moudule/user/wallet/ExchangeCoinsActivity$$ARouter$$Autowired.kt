/*
 * Copies the launching intent's "coins" and "pearl" string extras into ExchangeCoinsActivity's
 * coinsBalance and pearlBalance; note that the extra keys differ from the field names.
 */
package com.galmeto.moudule.user.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ExchangeCoinsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ExchangeCoinsActivity
        // Balances arrive as strings. With no extras, or with a key missing, a balance keeps its
        // current value.
        substitute.coinsBalance = if (substitute.intent.extras == null) substitute.coinsBalance else substitute.intent.extras!!.getString("coins", substitute.coinsBalance)
        substitute.pearlBalance = if (substitute.intent.extras == null) substitute.pearlBalance else substitute.intent.extras!!.getString("pearl", substitute.pearlBalance)
    }
}
