/*
 * Fetches prop prices for the current user from RoomReposity and publishes them on priceLiveData,
 * which SendMessageFragment observes to fill its prices and set isPriceLoaded. It also sends
 * whisper statistics with a STATE_ON or STATE_OFF flag, ignoring the outcome.
 */
package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

/**
 * 消息发送弹窗 ViewModel：加载各类消息价格配置并提供悄悄话统计记录能力
 */
public class SendMessageViewModel extends BaseViewModel {

    public static final String STATE_ON = "1";
    public static final String STATE_OFF = "0";

    public MutableLiveData<UsepropConfigModel> priceLiveData = new MutableLiveData<>();

    public SendMessageViewModel(@NonNull Application application) {
        super(application);
    }

    public SendMessageViewModel(@NonNull Application application, @Nullable Bundle bundle) {
        super(application, bundle);
    }

    /**
     * 将价格配置推送给观察者
     */
    private void postPriceConfig(UsepropConfigModel config) throws Exception {
        // setValue, unlike postValue, has to run on the main thread.
        priceLiveData.setValue(config);
    }

    /**
     * 拉取弹幕、传送门等道具价格
     */
    @SuppressLint("CheckResult")
    public void loadPrices() {
        // Errors are only printed, so priceLiveData gets no value and the fragment goes on
        // refusing to send.
        getRepo(RoomReposity.class).getallprice(
                UserInfoManager.INSTANCE.getUserId())
                .subscribe(
                        config -> postPriceConfig(config),
                        error -> error.printStackTrace());
    }

    /**
     * 上报悄悄话统计数据，不关心结果
     */
    @SuppressLint("CheckResult")
    public void recordWhisperStatistics(String state) {
        // The caller never waits on this; a success is dropped and an error is only printed.
        getRepo(RoomReposity.class).whisperStatistics(
                UserInfoManager.INSTANCE.getUserId(), state)
                .subscribe(
                        o -> {},
                        error -> error.printStackTrace());
    }
}
