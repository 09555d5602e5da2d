/*
 * Loads a value for a room from RoomReposity and publishes it on valueLiveData. A success posts
 * the value, and an error posts null and prints the stack trace, so observers must treat null as a
 * failed load.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.PKValueBean;
import com.galmeto.base.service.room.RoomReposity;

public class PKViewModel extends BaseViewModel {

    public PKViewModel(@NonNull Application application, @Nullable Bundle params) {
        super(application,params);
    }

    MutableLiveData<PKValueBean> valueLiveData = new MutableLiveData<>();

    private void onValueLoaded(PKValueBean value) throws Exception {
        // setValue must run on the main thread, so the repository stream has to deliver its result
        // there.
        valueLiveData.setValue(value);
    }

    private void onError(Throwable throwable) throws Exception {
        // Posting null lets observers leave a waiting state even when the request fails.
        valueLiveData.setValue(null);
        throwable.printStackTrace();
    }

    @SuppressLint("CheckResult")
    public void fetchTopUid(String roomId) {
        getRepo(RoomReposity.class).getPKBuyGrabTopUid(roomId).subscribe(this::onValueLoaded, this::onError);
    }
}
