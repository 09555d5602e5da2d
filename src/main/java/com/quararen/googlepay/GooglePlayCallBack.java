package com.quararen.googlepay;

import java.util.List;

/**
 * onPayError gets the raw billing response code. A code 1 from a purchase update goes to
 * onPayCancel instead.
 */
public interface GooglePlayCallBack {


    /**
     * 连接上了
     */
    void onConnected();

    /**
     * 连接或支付出错
     *
     * @param errorCode 错误码
     */
    void onPayError(int errorCode);

    /**
     * 支付成功
     */
    void onPaySuccess(List<GooglePurchaseModel> purchaseModelList);


    /**
     * 取消支付
     */
    void onPayCancel();

    /**
     * 恢复未消耗的商品,查询所有的未消耗商品，并将consume返回给上
     */
    void queryUnConsumeOrder(List<GooglePurchaseModel> purchaseModelList);



    /**
     * 上报消耗google 成功
     */
    void consumeSuccess();


}
