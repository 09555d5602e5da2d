/*
 * Wallet screen showing coin and shell balances from loadWallet, which runs in setViewData and
 * again in each onResume so the figures refresh after returning from other pages. The latest
 * balances are cached as strings: the pearl row passes them to ExchangeCoinsActivity as "coins"
 * and "pearl" extras, while the coin and withdraw rows open the /web/web route with a
 * WebTransportModel holding a configured URL and a title.
 */
package com.galmeto.moudule.user.wallet

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * 我的钱包
 */
@Route(path = "/userCenter/myWallet")
class MyWalletActivity : BaseActivity<MyWalletViewModel>(), View.OnClickListener {

    // Null until the first wallet response arrives; the pearl row ignores taps until both are set.
    private var coinRemain: String? = null
    private var shellRemain: String? = null

    override fun requestLayoutId() = R.layout.activity_my_wallet

    override fun setViewData(savedInstanceState: Bundle?) {
        title = getString(R.string.my_wallet)
        viewModel.loadWallet()
        clCoin.setOnClickListener(this)
        clPearl.setOnClickListener(this)
        clWithdraw.setOnClickListener(this)
    }

    override fun observeLiveData() {
        viewModel.walletLiveData.observe(this, {
            it?.let { myWalletModel ->
                tvGoldCoinNum.text = myWalletModel.coin_remain
                tvZhenzhuNum.text = myWalletModel.shell_remain
                // The same shell figure fills both the shell row and the cash row.
                tvCashZhenzhuNum.text = myWalletModel.shell_remain
                coinRemain = myWalletModel.coin_remain
                shellRemain = myWalletModel.shell_remain
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == clCoin) {
            val webModel = WebTransportModel()
            webModel.url = WebUrlConfig.PAY_PAL
            webModel.title = getString(R.string.my_wallet)
            PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webModel))
        } else if (v == clPearl) {
            // Without balances the exchange screen would receive no extras, so the tap is dropped.
            if (coinRemain == null || shellRemain == null) return
            PRouter.navigate(
                this,
                ARouter.getInstance().build("/userCenter/ExchangeCoinsActivity")
                    .withString("coins", coinRemain!!)
                    .withString("pearl", shellRemain!!)
            )
        } else if (v == clWithdraw) {
            val webModel = WebTransportModel()
            webModel.url = WebUrlConfig.WITH_DRAW
            webModel.title = getString(R.string.withdraw)
            PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webModel))
        }


    }

    override fun onResume() {
        super.onResume()
        // Refetches whenever the screen returns to the foreground, for example after an exchange
        // changed the balances.
        viewModel.loadWallet()
    }

}
