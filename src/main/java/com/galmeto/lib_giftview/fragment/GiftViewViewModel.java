/*
 * Loads the gift list and the coin balance, and sends normal or mysterious gifts, publishing each
 * result to a LiveData that observers read. A normal gift goes out over the socket when it is
 * authenticated, and through the HTTP repository otherwise. Every send outcome, success or
 * failure, becomes a SendGiftBean on sendGiftLiveData. A failure has a null dataBean and an
 * errorMessage, so observers can tell the two apart. For a mysterious gift the gift itself comes
 * back in the response, so copyGrabInfo builds the beans from the server data.
 */
package com.galmeto.lib_giftview.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.json.JsonUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.widget.SocketIOUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftViewViewModel extends BaseViewModel {
    //礼物列表
    MutableLiveData<GiftModel> giftLiveData = new MutableLiveData<>();
    //钻石剩余
    MutableLiveData<CoinBean> coinLiveData = new MutableLiveData<>();
    //送礼物成功
    MutableLiveData<SendGiftBean> sendGiftLiveData = new MutableLiveData<>();


    public GiftViewViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 礼物列表
     */
    private void handleGiftList(GiftModel giftModel) throws Exception {
        // LiveData.setValue must be called on the main thread, so this relies on the repository
        // stream delivering there.
        giftLiveData.setValue(giftModel);
    }

    /**
     * 钻石剩余
     */
    private void handleCoinRemain(CoinBean coinBean) throws Exception {
        coinLiveData.setValue(coinBean);
    }

    /**
     * 发送礼物成功
     */
    private void handleSendGiftSuccess(GiftModel.GrabsBean grab, int multiIndex, boolean allSend, String mReceiveName, String auid, int selId, CommonParseModel<GiftAnimationModel.DataBean> body) throws Exception {
        // Same field mapping as every other builder here: selId goes into giftCount and multiIndex
        // into giftNub. A non-empty server message is shown as a toast before observers are
        // notified.
        SendGiftBean sendGiftBean = new SendGiftBean();
        sendGiftBean.setGrabsBean(grab);
        sendGiftBean.setGiftNub(multiIndex);
        sendGiftBean.setDataBean(body.data);
        sendGiftBean.setSendToLiver(allSend);
        sendGiftBean.setReceiveName(mReceiveName);
        sendGiftBean.setReceiveId(auid);
        sendGiftBean.setGiftCount(selId);
        if (!TextUtils.isEmpty(body.message)) {
            ToastUtil.show(AppCache.getContext(), body.message);
        }
        sendGiftLiveData.setValue(sendGiftBean);
    }

    /**
     * 发送礼物失败
     */
    private void handleSendGiftError(GiftModel.GrabsBean selectGrabsBean, int selId, int multiIndex, String auid, Throwable throwable) throws Exception {
        // Marks the result as failed with a null dataBean and the throwable's message. Receiver
        // name and sendToLiver are left unset in this case.
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
        throwable.printStackTrace();
        SendGiftBean sendGiftBean = new SendGiftBean();
        sendGiftBean.setGrabsBean(selectGrabsBean);
        sendGiftBean.setGiftCount(selId);
        sendGiftBean.setGiftNub(multiIndex);
        sendGiftBean.setDataBean(null);
        sendGiftBean.setReceiveId(auid);
        sendGiftBean.setErrorMessage(throwable.getMessage());
        sendGiftLiveData.setValue(sendGiftBean);
    }

    /**
     * 购买神秘礼物成功
     */
    private void handleMysteriousGiftSuccess(String grabid, int multiIndex, boolean allSend, String mReceiveName, int selId, String auid, CommonParseModel<MysteriousAndFreeGiftModel> body) throws Exception {
        // The purchased gift is only known from the response, so fresh beans are filled from
        // body.data instead of reusing a local GrabsBean.
        SendGiftBean sendGiftBean = new SendGiftBean();
        GiftModel.GrabsBean grabsBean = new GiftModel.GrabsBean();
        GiftAnimationModel.DataBean dataBean = new GiftAnimationModel.DataBean();
        copyGrabInfo(grabid, dataBean, grabsBean, body.data.getBuygrab(), body.data.getGrabinfo());
        sendGiftBean.setGrabsBean(grabsBean);
        sendGiftBean.setDataBean(dataBean);
        sendGiftBean.setGiftNub(multiIndex);
        sendGiftBean.setSendToLiver(allSend);
        sendGiftBean.setReceiveName(mReceiveName);
        sendGiftBean.setGiftCount(selId);
        sendGiftBean.setReceiveId(auid);
        if (!TextUtils.isEmpty(body.message)) {
            ToastUtil.show(AppCache.getContext(), body.message);
        }
        sendGiftLiveData.setValue(sendGiftBean);
    }

    /**
     * 复制礼物数据
     */
    private void copyGrabInfo(String grabid, GiftAnimationModel.DataBean dataBean, GiftModel.GrabsBean grabsBean, MysteriousAndFreeGiftModel.BuygrabBean buygrab, MysteriousAndFreeGiftModel.GrabinfoBean grabinfo) {
        // Gift display fields come from grabinfo, while the animation and purchase fields come
        // from buygrab.
        grabsBean.setCategory(grabinfo.getCategory());
        grabsBean.setCharge_assign(grabinfo.getCharge_assign());
        grabsBean.setCid(grabinfo.getCid());
        grabsBean.setComment(grabinfo.getComment());
        grabsBean.setId(grabinfo.getId());
        grabsBean.setGrab_name(grabinfo.getGrab_name());
        grabsBean.setGrab_price(grabinfo.getGrab_price());
        grabsBean.setGetcoin(grabinfo.getGetcoin());
        grabsBean.setImg(grabinfo.getImg());
        grabsBean.setSilver(grabinfo.getSilver());
        grabsBean.setIs_luck(grabinfo.getIs_luck());
        grabsBean.setWeight(grabinfo.getWeight());
        grabsBean.setWebp(grabinfo.getWebp());
        grabsBean.setSvga(grabinfo.getSvga());

        dataBean.setShowMsg(buygrab.getShowMsg());
        dataBean.setChargeAssign(buygrab.getChargeAssign());
        dataBean.setMedals(buygrab.getMedals());
        // mutil is stored as text. The grab id is taken from the request argument, not from the
        // response.
        dataBean.setMutil(String.valueOf(buygrab.getMutil()));
        dataBean.setRemainCoins(buygrab.getRemainCoins());
        dataBean.setGrabid(grabid);
    }

    //礼物列表
    @SuppressLint("CheckResult")
    public void loadGiftList(){
        GiftReposity giftReposity = getRepo(GiftReposity.class);
        // Errors are only printed, so giftLiveData keeps its previous value on failure.
        giftReposity.getGiftList(UserInfoManager.INSTANCE.getUserId()).subscribe(giftModel -> handleGiftList(giftModel), throwable -> throwable.printStackTrace());
    }

    //获取剩余钻石
    @SuppressLint("CheckResult")
    public void loadCoinRemain(){
        RoomReposity repo = getRepo(RoomReposity.class);
        // Same handling as the gift list: on error coinLiveData is left unchanged.
        repo.mycoinremain("" + UserInfoManager.INSTANCE.getUserId())
                .subscribe(coinBean -> handleCoinRemain(coinBean) , throwable -> throwable.printStackTrace());
    }

    @SuppressLint("CheckResult")
    public void sendGift2(String mRoomid, String mReceiveName, String auid, GiftModel.GrabsBean selectGrabsBean, boolean allSend, int multiIndex, int selId) {
        // An authenticated socket takes the send; otherwise the HTTP path below is used.
        if (SocketIOUtils.getInstance().getAuthed()) {
            SocketIOUtils.getInstance().sendGift(auid, mRoomid, selectGrabsBean.getId(), "" + multiIndex, new SocketIOUtils.GiftListener() {
                @Override
                public void OnGiftInfo(final String info) {
                    // The socket reply is moved to the main thread because
                    // sendGiftLiveData.setValue must run there.
                    MainThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonobject = null;
                                jsonobject = new JSONObject(info);
                                // optString yields "" when the key is absent, so any non-empty
                                // message means failure. For example, a reply carrying a message
                                // becomes an error bean, while one without a message is parsed as
                                // the success model.
                                String message = jsonobject.optString("message");
                                if (!message.equals("")) {
                                    ToastUtil.show(AppCache.getContext(), message);
                                    SendGiftBean sendGiftBean = new SendGiftBean();
                                    sendGiftBean.setGrabsBean(selectGrabsBean);
                                    sendGiftBean.setGiftCount(selId);
                                    sendGiftBean.setGiftNub(multiIndex);
                                    sendGiftBean.setDataBean(null);
                                    sendGiftBean.setReceiveId(auid);
                                    sendGiftBean.setErrorMessage(message);
                                    sendGiftLiveData.setValue(sendGiftBean);
                                } else {
                                    // Parses the whole reply into the same wrapper type the HTTP
                                    // path returns, so both paths fill SendGiftBean the same way.
                                    CommonParseModel<GiftAnimationModel.DataBean> body = JsonUtil.fromJson(info,
                                            new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                                            }.getType());

                                    SendGiftBean sendGiftBean = new SendGiftBean();
                                    sendGiftBean.setGrabsBean(selectGrabsBean);
                                    sendGiftBean.setGiftNub(multiIndex);
                                    sendGiftBean.setDataBean(body.data);
                                    sendGiftBean.setSendToLiver(allSend);
                                    sendGiftBean.setReceiveName(mReceiveName);
                                    sendGiftBean.setReceiveId(auid);
                                    sendGiftBean.setGiftCount(selId);
                                    if (!TextUtils.isEmpty(body.message)) {
                                        ToastUtil.show(AppCache.getContext(), body.message);
                                    }
                                    sendGiftLiveData.setValue(sendGiftBean);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and observers receive no result
                                // for this send.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            RoomReposity repo = getRepo(RoomReposity.class);
            // The HTTP fallback sends the count and allSend as strings, along with the gift's
            // silver value.
            repo.sendAndBuyGift(UserInfoManager.INSTANCE.getUserId(), auid, selectGrabsBean.getId(), "" + multiIndex, selectGrabsBean.getSilver(), String.valueOf(allSend))
                    .subscribe(body -> handleSendGiftSuccess(selectGrabsBean , multiIndex, allSend, mReceiveName, auid, selId, body),
                            throwable -> handleSendGiftError(selectGrabsBean, selId,multiIndex, auid, throwable));
        }
    }

    //购买神秘礼物
    @SuppressLint("CheckResult")
    public void sendMysteriousGift2(String auid, String grabId, int selId, boolean allSend, int multiIndex, String mReceiveName) {
        RoomReposity repo = getRepo(RoomReposity.class);
        // On failure an empty GrabsBean stands in, since no gift data came back for a mysterious
        // purchase.
        repo.sendMysteriousGift(UserInfoManager.INSTANCE.getUserId(), auid, grabId)
                .subscribe(body -> handleMysteriousGiftSuccess(grabId, multiIndex, allSend, mReceiveName, selId, auid, body), throwable -> handleSendGiftError(new GiftModel.GrabsBean(), selId, multiIndex, auid, throwable));
    }
}
