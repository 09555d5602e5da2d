/*
 * Shows Google Play coin packages with their local prices and runs in-app purchases for them.
 * setViewData asks the view model for the wallet and the package list, and observeLiveData turns
 * the list into ChargePriceModel rows, fetches Play prices and fills RechargeAdapter. A row tap
 * starts a purchase through the billing helper, and each purchase it reports is sent to
 * viewModel.googlepaytransaction. When googleConinsLiveData answers, the purchase held in
 * purchaseModel is consumed and the balance is shown.
 */
package com.galmeto.moudule.user.wallet

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tortenex.woodpeckerlib.Md5Utils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.googlepay.ChargePriceModel
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.BaseApplication
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.CustomServiceInfo
import com.galmeto.customerservicemodule.CustomerserviceManager
import com.galmeto.moudule.user.R

import org.json.JSONObject

@Route(path = "/userCenter/RechargeOverseaActivity")
class RechargeOverseaActivity : BaseActivity<MyWalletViewModel>() {

    private lateinit var adapter: RechargeAdapter

    /**
     * Created in initBillingHelper and released in onDestroy; every use goes through a safe call,
     * so nothing happens while it is null.
     */
    private var billingHelper: GooglePlayBillingHelper? = null

    // purchase waiting to be consumed once the server has credited the coins
    private var purchaseModel: GooglePurchaseModel? = null

    /**
     * The MD5 of the user id string is computed once and passed as both trailing pay arguments in
     * onConnected and startPurchase.
     */
    private val userIdMd5 by lazy {
        Md5Utils.md5(UserInfoManager.getUserId().toString())
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        ARouter.getInstance().inject(this)
        adapter = RechargeAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        initBillingHelper()
        findViewById<ConstraintLayout>(R.id.goToService).setOnClickListener {
            // The statistics request ignores both its result and its error, so it never delays or
            // blocks opening customer service.
            ReposityManager.getInstance().getReposity(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf")
                .subscribe({}, {})
            CustomerserviceManager.getInstance()
                .startCustomerService(
                    BaseApplication.instance.applicationContext,
                    CustomServiceInfo.getInfo()
                )
        }
    }

    private fun initBillingHelper() {
        billingHelper = GooglePlayBillingHelper(
            this,
            EnvironmentConfig.RSA_PUBLIC,
            object : GooglePlayCallBack {
                override fun onConnected() {
                    //已经连接上服务了，去查询没有消耗的订单
                    billingHelper?.pay(null, userIdMd5, userIdMd5)

                }

                override fun onPayCancel() {
                    ToastUtil.showToast(this@RechargeOverseaActivity, getString(R.string.pay_cancel))
                }

                override fun onPayError(responseCode: Int) {
                    // Only BILLING_UNAVAILABLE gets the hint to check the Google settings; every
                    // other code shows the generic failure text.
                    if (responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        ToastUtil.showToast(this@RechargeOverseaActivity, getString(R.string.sure_google_setting))
                    } else {
                        ToastUtil.showToast(this@RechargeOverseaActivity, getString(R.string.pay_fail))
                    }
                }

                override fun onPaySuccess(purchases: MutableList<GooglePurchaseModel>?) {
                    // Each purchase overwrites purchaseModel, so when several arrive together only
                    // the last one is held for consumption after the server replies.
                    purchases?.forEach {
                        purchaseModel = it
                        viewModel.googlepaytransaction(
                            it.receipt,
                            it.sku,
                            it.inappSignature
                        )
                    }

                    // The success toast is shown before the server has confirmed anything, and
                    // also when the list is null.
                    ToastUtil.showToast(this@RechargeOverseaActivity, getString(R.string.pay_success))
                }

                // Purchases found on connection go the same server path as fresh ones, but without
                // a toast.
                override fun queryUnConsumeOrder(purchases: MutableList<GooglePurchaseModel>?) {
                    purchases?.forEach {
                        purchaseModel = it
                        viewModel.googlepaytransaction(
                            it.receipt,
                            it.sku,
                            it.inappSignature
                        )
                    }
                }

                override fun consumeSuccess() {

                }
            })
    }

    private val chargePriceList = ArrayList<ChargePriceModel>()


    override fun observeLiveData() {
        viewModel.googleOrderLiveData.observe(this, {
            // Clearing first keeps a repeated emission from duplicating rows.
            chargePriceList.clear()
            val skuList = ArrayList<String>()
            it?.list?.forEach { item ->
                val bean = ChargePriceModel()
                bean.diamond = item.coin
                // The server's dollar price is only a fallback until Play returns a localized
                // price for the same sku.
                bean.price = item.usd
                bean.sku = item.google_id
                chargePriceList.add(bean)
                skuList.add(item.google_id)
            }

            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            // Without a helper or billing client this query is skipped, and the adapter then never
            // receives the list. Rows appear only once the asynchronous callback runs.
            billingHelper?.billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        for (chargePriceModel in chargePriceList) {
                            // Each SKU detail is matched by its productId. For example, a detail
                            // with productId coin_100 replaces the price of the row whose sku is
                            // coin_100 with Play's formatted price string.
                            val jsonObject =
                                JSONObject(skuDetails.originalJson)
                            val productId = jsonObject.getString("productId")
                            if (chargePriceModel.sku == productId) {
                                chargePriceModel.price = skuDetails.price
                            }
                        }
                    }
                }

                // This also runs when skuDetailsList is null, so the rows then keep the server
                // prices.
                adapter.setNewData(chargePriceList)
            }
        })

        viewModel.walletLiveData.observe(this, {
            if (it != null) {
                // The balance is shown only for a non-null wallet.
                findViewById<TextView>(R.id.my_coins).text = it.coin_remain
            }

        })

        viewModel.googleConinsLiveData.observe(this, {
            if (it != null) {
                //拿到服务器出来的回调再去消耗
                purchaseModel?.let { model -> billingHelper?.consumePurchase(model) }
                findViewById<TextView>(R.id.my_coins).text = it.coin
            }

        })
    }

    override fun onDestroy() {
        // The helper is released before the base class tears down the activity.
        billingHelper?.destroy()
        super.onDestroy()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_recharge_oversea
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.my_wallet))
        // The balance and the package list are both requested on every setViewData call.
        viewModel.loadWallet()
        viewModel.qygoogleorderlist()
    }

    inner class RechargeAdapter :
        BaseQuickAdapter<ChargePriceModel, BaseViewHolder>(R.layout.item_oversea, ArrayList()) {
        override fun convert(helper: BaseViewHolder?, item: ChargePriceModel?) {
            if (helper == null)
                return
            // The label is the diamond count followed by the localized coin suffix; a null item
            // renders as "null".
            helper.setText(
                R.id.tv,
                "${item?.diamond}${helper.itemView.context.getString(R.string.string_new_person_coin)}"
            )
            // A null price renders as the text "null".
            helper.setText(R.id.bt, item?.price.toString())
            helper.setOnClickListener(R.id.bt) {
                startPurchase(item, it)
            }
        }

        private fun startPurchase(model: ChargePriceModel?, view: View) {
            // The !! throws a NullPointerException when the model or its sku is null.
            billingHelper?.pay(
                model?.sku!!,
                userIdMd5,
                userIdMd5
            )
        }


    }

}
