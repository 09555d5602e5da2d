/*
 * Shows a non-cancelable gift-bag dialog whose rewards, title and product id come from
 * GiftBagViewModel, and sells that product through Google Play Billing. The billing helper is
 * built at attach time, the view model and its observers come next, and init() then requests the
 * bag info. Tapping recharge starts a purchase query. Each purchase reported by a callback sets
 * the local reward flag and goes to googlepaytransaction. When googleConinsLiveData emits, the
 * stored purchase is consumed and the dialog closes.
 */
package com.galmeto.base.dialog.special

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.tortenex.woodpeckerlib.Md5Utils
import com.quararen.googlepay.GooglePlayBillingHelper
import com.quararen.googlepay.GooglePlayCallBack
import com.quararen.googlepay.GooglePurchaseModel
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.R
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager

class SpecialGiftBagDialogFragment : BaseDialogFragment() {
    /**
     * Sign passed to getBagInfo to choose which bag the view model loads.
     */
    val specialBagSign = "EX_GIFT"
    lateinit var viewModel: GiftBagViewModel
    /**
     * MD5 of the current user id. It is computed on first use and passed as both account arguments
     * of every purchase query.
     */
    private val userIdMd5: String by lazy { Md5Utils.md5(UserInfoManager.getUserId().toString()) }

    companion object {
        /**
         * The arguments bundle stays empty, so the dialog takes no input from its caller.
         */
        fun newInstance(): SpecialGiftBagDialogFragment {
            val args = Bundle()
            val fragment = SpecialGiftBagDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // Set in the constructor, so the dialog is closed through the close icon or after a
        // finished transaction.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_special_gift_bag

    /**
     * 初始化视图控件
     */
    override fun init() {
        // Uses viewModel, which createViewModelAndObserveLiveData must already have assigned; the
        // lateinit property throws otherwise.
        viewModel.getBagInfo(specialBagSign)
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        // A purchase starts only when the login model exists, its reward flag is still false and
        // googleId has arrived with the bag info. Before that, a tap does nothing.
        view!!.findViewById<Button>(R.id.bt_recharge).setOnClickListener {
            UserInfoManager.getLoginModel()?.apply {
                if (isIs_reward_exGift.not()) {
                    googleId?.let {
                        startPay(it)
                    }
                } else {
                    ToastUtil.showRes(AppCache.getContext(), R.string.already_got)
                }
            }
        }
    }

    private var googleId: String? = null

    /**
     * Each purchase in a callback loop overwrites this, so it holds the last one. That purchase is
     * consumed when googleConinsLiveData emits.
     */
    private var googlePurchaseModel: GooglePurchaseModel? = null

    private var billingHelper: GooglePlayBillingHelper? = null

    private fun initBillingHelper(activity: Activity) {
        billingHelper = GooglePlayBillingHelper(
            activity,
            EnvironmentConfig.RSA_PUBLIC,
            object : GooglePlayCallBack {
                override fun onConnected() {
                    // Runs a purchase query with no product id as soon as the billing connection
                    // is up.
                    billingHelper?.queryPurchases(null, userIdMd5, userIdMd5)
                }

                /** 谷歌支付取消 */
                override fun onPayCancel() {
                    ToastUtil.show(AppCache.getContext(), getString(R.string.pay_cancel))
                }

                /** 谷歌支付错误 */
                override fun onPayError(responseCode: Int) {
                    // BILLING_UNAVAILABLE gets a hint to check the Google settings. Every other
                    // code gets the generic failure message.
                    if (BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == responseCode) {
                        ToastUtil.show(AppCache.getContext(), getString(R.string.sure_google_setting))
                    } else {
                        ToastUtil.show(AppCache.getContext(), getString(R.string.pay_fail))
                    }
                }

                /** 谷歌支付成功 */
                override fun onPaySuccess(purchases: MutableList<GooglePurchaseModel>?) {
                    // Each purchase sets the local reward flag, so a later tap shows already_got.
                    // It also sends the receipt, sku and signature to googlepaytransaction.
                    purchases?.forEach { purchase ->
                        googlePurchaseModel = purchase
                        UserInfoManager.getLoginModel()?.apply {
                            if (!isIs_reward_exGift) {
                                isIs_reward_exGift = true
                            }
                        }
                        viewModel.googlepaytransaction(
                            purchase.receipt, purchase.sku,
                            purchase.inappSignature
                        )
                    }

                    ToastUtil.show(AppCache.getContext(), getString(R.string.pay_success))
                }

                /** 查询未消费的订单 */
                override fun queryUnConsumeOrder(purchases: MutableList<GooglePurchaseModel>?) {
                    // Same handling as onPaySuccess but without the success toast.
                    purchases?.forEach { purchase ->
                        googlePurchaseModel = purchase
                        UserInfoManager.getLoginModel()?.apply {
                            if (!isIs_reward_exGift) {
                                isIs_reward_exGift = true
                            }
                        }
                        viewModel.googlepaytransaction(
                            purchase.receipt, purchase.sku,
                            purchase.inappSignature
                        )
                    }
                }

                override fun consumeSuccess() {
                }
            })
    }

    private fun startPay(productId: String) {
        billingHelper?.queryPurchases(productId, userIdMd5, userIdMd5)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Built here because the helper needs the Activity. If it were built later, the price
        // query in the bag-info observer would find billingHelper null and be skipped.
        initBillingHelper(activity)
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(GiftBagViewModel::class.java)
        viewModel.bagInfoLiveData.observe(this) {
            view!!.findViewById<TextView>(R.id.tv_coin).text = it.info.prize[0].desc
            view!!.findViewById<TextView>(R.id.tv_speed).text = it.info.prize[1].desc
            view!!.findViewById<TextView>(R.id.tv_vip).text = it.info.prize[2].desc
            view!!.findViewById<TextView>(R.id.tv_title).text = it.info.title
            googleId = it.info.amount.google_id
            Glide.with(this).load(it.info.prize[0].pic)
                .into(view!!.findViewById<ImageView>(R.id.iv_coin))
            Glide.with(this).load(it.info.prize[1].pic)
                .into(view!!.findViewById<ImageView>(R.id.iv_speed))
            Glide.with(this).load(it.info.prize[2].pic)
                .into(view!!.findViewById<ImageView>(R.id.iv_vip))
            val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
            // Queries the one in-app product id the bag info supplied.
            skuDetailsParamsBuilder.setSkusList(listOf(googleId)).setType(BillingClient.SkuType.INAPP)
            billingHelper?.apply {
                // Show the store price of the product on the recharge button
                billingClient?.querySkuDetailsAsync(skuDetailsParamsBuilder.build()) { _, skuDetailsList ->
                    skuDetailsList?.forEach {
                        view!!.findViewById<Button>(R.id.bt_recharge).text = it.price
                    }
                }
            }
        }
        viewModel.googleConinsLiveData.observe(this) {
            // Emits after the transaction result. With no stored purchase it only dismisses.
            googlePurchaseModel?.apply { billingHelper?.consumePurchase(this) }
            dismiss()
        }
    }

    override fun onDestroy() {
        Log.d("hhq", "onDestroy")
        // Releases the billing helper before the base teardown runs.
        billingHelper?.destroy()
        super.onDestroy()
    }
}
