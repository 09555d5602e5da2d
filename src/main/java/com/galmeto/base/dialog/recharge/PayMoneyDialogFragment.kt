/*
 * Shows a bottom-anchored dialog that lists coin packages from the server, refreshes their prices
 * from Google Play and buys the selected one. Billing is created on attach, and
 * createViewModelAndObserveLiveData sets up the view model and its two observers. init then
 * requests the package list and wires the grid and the buy button. Each purchase, whether new or
 * found after connecting, is sent to the server for redemption. A coin reply consumes the
 * remembered purchase and updates the balance. mData and position are the state shared by the list
 * observer, the item click handler and the buy button.
 */
package com.galmeto.base.dialog.recharge

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.quararen.googlepay.ChargePriceModel
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.helper.UserInfoManager

import java.util.ArrayList

import com.tortenex.woodpeckerlib.Md5Utils
import org.json.JSONObject

class PayMoneyDialogFragment : BaseDialogFragment() {
    private var billingHelper: GooglePlayBillingHelper? = null

    /**
     * Set to each purchase just before it is sent for redemption. The coin observer consumes
     * whatever this holds when a server reply arrives.
     */
    private var googlePurchaseModel: GooglePurchaseModel? = null
    /**
     * Index of the selected grid cell that the buy button reads. It starts at 0 to match the first
     * package being preselected when the list loads.
     */
    private var position = 0
    companion object {
        fun newInstance(): PayMoneyDialogFragment {
            val args = Bundle()
            val fragment = PayMoneyDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Cancelable and bottom-gravity settings are applied at construction, before any view exists.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }
    /**
     * The callbacks call viewModel, so they depend on createViewModelAndObserveLiveData having
     * assigned it before any purchase result arrives.
     */
    private fun initBillingHelper(activity: Activity) {
        billingHelper = GooglePlayBillingHelper(activity, EnvironmentConfig.RSA_PUBLIC, object : GooglePlayCallBack {
            override fun onConnected() {
                //谷歌支付初始化成功，查询未完成订单
                billingHelper?.queryPurchases(null, userIdMd5, userIdMd5)
            }
            override fun onPaySuccess(purchases: MutableList<GooglePurchaseModel>?) {

                //调接口兑换，成功后消耗
                purchases?.forEach {
                    googlePurchaseModel = it
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)
                }
                // The toast is shown once per callback, before the server has confirmed any
                // redemption.
                ToastUtil.show(activity, activity.resources.getString(R.string.pay_success))
            }

            override fun consumeSuccess() {
            }

            override fun onPayCancel() {
                ToastUtil.show(activity, activity.resources.getString(R.string.pay_cancel))
            }

            override fun queryUnConsumeOrder(purchases: MutableList<GooglePurchaseModel>?) {

                //queryUnConsumeOrder 初始化时查到的未消耗订单，调接口兑换
                purchases?.forEach {
                    googlePurchaseModel = it
                    viewModel.googlepaytransaction(it.receipt, it.sku, it.inappSignature)
                }
            }

            override fun onPayError(responseCode: Int) {
                if (responseCode == 3) {//表示google支付出现问题
                    ToastUtil.show(activity, activity.resources.getString(R.string.sure_google_setting))
                } else {
                    ToastUtil.show(activity, activity.resources.getString(R.string.pay_fail))
                }
            }
        })

    }

    /**
     * MD5 of the current user id, computed on first use and then fixed for the fragment's
     * lifetime. A user must therefore be known before billing connects or buy is pressed.
     */
    private val userIdMd5: String by lazy {
        Md5Utils.md5(UserInfoManager.getUserId().toString())
    }

    /**
     * Rebuilds mData from the server list, preselects the first entry, then asks Google Play for
     * in-app sku details. The list reaches the adapter only inside that query's callback, so if
     * billingHelper or its client is null the grid is not filled.
     */
    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(PayVm::class.java)
        viewModel.googleOrderLiveData.observe(this, Observer { it ->
            mData.clear()
            val skuList = ArrayList<String>()
            it?.list?.forEach {
                var chargepricemodel = ChargePriceModel()
                chargepricemodel.diamond = it.coin
                chargepricemodel.price=it.usd
                chargepricemodel.sku = it.google_id
                mData.add(chargepricemodel)
                skuList.add(it.google_id)
            }
            // An empty list selects nothing. Otherwise the first package is selected to match
            // position 0.
            if(mData.size!=0){
                mData[0].isSelect=true
            }
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingHelper?.billingClient?.querySkuDetailsAsync(params.build()
            ) { responseCode, skuDetailsList ->

                // 查询结果里面包含了定价信息，用它更新价格
                skuDetailsList?.forEach {
                    // Matches each Play result to a package by the productId in its raw JSON and
                    // swaps in the Play price string. Packages without a match keep the server's
                    // usd value.
                    mData.forEach { chargePriceModel ->
                        if (chargePriceModel.sku ==JSONObject(it.originalJson).getString("productId")
                        ) {
                            chargePriceModel.price = it.price
                        }
                    }

                }
                adapter.setNewData(mData)
            }

        })
        //google支付订单谷歌的消耗与本地兑换请求
        viewModel.googleConinsLiveData.observe(this, Observer { googleConinsModel ->
            googleConinsModel?.let { coinsmodel ->
                googlePurchaseModel?.let {
                    // Consumption waits for the server reply. When the request fails, PayVm only
                    // prints the error, so consumePurchase is not reached.
                    billingHelper?.consumePurchase(it)
                }
                //更新充值页面与我的余额
                UserInfoManager.getUserInfo()?.let {
                    // Copies the server's coin total into the cached user info, so later reads of
                    // it see the new balance.
                    it.coin = coinsmodel.coin
                }
                requireView().findViewById<TextView>(R.id.tv_coinbalance).setText(AppCache.getContext().resources.getString(R.string.gold_balance_re)+googleConinsModel.coin)

            }
        })

    }

    private val mData= ArrayList<ChargePriceModel>()

    private val adapter: BuCoinAdapter by lazy {
        BuCoinAdapter()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_paymoney
    }

    override fun init() {
        viewModel.qygoogleorderlist()
        // Without user info the let yields null, and the balance text is set to null.
        requireView().findViewById<TextView>(R.id.tv_coinbalance).text= UserInfoManager.getUserInfo()?.let {  AppCache.getContext().resources.getString(R.string.gold_balance_re)+it.coin }
        val gridLayoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycleview_coin).layoutManager=gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleview_coin).adapter=adapter
        // Stores the tapped index and sets isSelect true only at that index, then redraws every
        // cell so the colours follow.
        adapter.setOnItemChildClickListener{adapter,view,position->
            this.position = position
            this.adapter.data.forEachIndexed{index,chargePriceModel ->
                chargePriceModel.isSelect=index==position}
            this.adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_buy).doubleCheckClick {
            // 列表为空时没有可购买的商品
            var productId=adapter.data.getOrNull(position)?.getSku() ?: return@doubleCheckClick
            // Sends the selected sku as the product id to the same helper call that onConnected
            // makes with null.
            billingHelper?.queryPurchases(productId, userIdMd5, userIdMd5)
        }
    }

    /**
     * Assigned in createViewModelAndObserveLiveData. init and the billing callbacks read it, and
     * reading it earlier throws.
     */
    lateinit var viewModel: PayVm
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Billing is set up as soon as an Activity is available, because the helper is constructed
        // with it.
        initBillingHelper(activity)
    }

    override fun onStart() {
        super.onStart()
        val win = dialog?.window
        val params = win?.attributes
        // 应用窗口的灰度，范围：[0，1]，默认0.5.0表示不变暗。1表示全部变易
        params?.dimAmount = 0f
        // The attributes object is changed and then assigned back, because the window applies
        // attribute changes on assignment.
        win?.attributes = params

    }
}
