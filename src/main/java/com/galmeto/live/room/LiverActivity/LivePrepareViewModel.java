/*
 * Fetches the data an anchor needs before going live and publishes each result through LiveData
 * for the screen to observe. Each public request method calls one RoomReposity endpoint for the
 * current user and routes the RxJava success and error callbacks into private handlers that set
 * the matching LiveData, with null standing for failure. startLive also records a tracking event
 * through UploadPointManager before the request, and another when it succeeds or fails, both built
 * from the same request summary string. The three requests are independent and may be called in
 * any order.
 */
package com.galmeto.live.room.LiverActivity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.json.JsonUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.PushUrlModel;
import com.galmeto.base.bean.StartLiveModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.NetworkUtils;
import com.galmeto.base.utils.UploadPointManager;

public class LivePrepareViewModel extends BaseViewModel {

    /**
     * Receives the push address from requestPushUrl, or null when that request fails.
     */
    MutableLiveData<PushUrlModel> pushUrlLiveData  = new MutableLiveData<>();
    /**
     * Receives the server reply of startLive, or null when it fails; nothing is posted at all when
     * no user info is cached.
     */
    MutableLiveData<StartLiveModel> startLiveLiveData  = new MutableLiveData<>();
    /**
     * Receives the raw string returned by checkCanPlayLhd, or null on error, so observers must
     * treat null as failure.
     */
    MutableLiveData<String> canPlayLiveData  = new MutableLiveData<>();

    public LivePrepareViewModel(@NonNull Application application, @Nullable Bundle extras) {
        super(application, extras);
    }

    /**
     * The Disposable returned by subscribe is not kept; the annotation silences the lint check
     * about that ignored result.
     */
    @SuppressLint("CheckResult")
    public void checkCanPlayLhd() {
        getRepo(RoomReposity.class)
                .anchorCanPlayLhd(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(
                        (s) -> {
                            setCanPlayResult(s);
                        },
                        (e) -> {
                            onCanPlayError(e);
                        }
                );
    }

    /**
     * Declares throws Exception to match the RxJava Consumer lambda that calls it;
     * LiveData.setValue must run on the main thread, so the repository stream has to deliver
     * there.
     */
    private void setCanPlayResult(String s) throws Exception {
        canPlayLiveData.setValue(s);
    }

    /**
     * Posts null first so observers see the failure, then prints the stack trace and shows the
     * error message as a toast.
     */
    private void onCanPlayError(Throwable e) throws Exception {
        canPlayLiveData.setValue(null);
        e.printStackTrace();
        ToastUtil.show(AppCache.getContext(), e.getMessage());
    }

    @SuppressLint("CheckResult")
    public void requestPushUrl() {
        getRepo(RoomReposity.class)
                .mypushurl(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(
                        (pushUrlModel) -> {
                            setPushUrl(pushUrlModel);
                        },
                        (e) -> {
                            onPushUrlError(e);
                        }
                );

    }

    private void setPushUrl(PushUrlModel pushUrlModel) throws Exception {
        pushUrlLiveData.setValue(pushUrlModel);
    }

    /**
     * Unlike the can-play error path, this only posts null and prints the trace; no toast is
     * shown.
     */
    private void onPushUrlError(Throwable e) throws Exception {
        pushUrlLiveData.setValue(null);
        e.printStackTrace();
    }


    @SuppressLint("CheckResult")
    public void startLive(String secret, String title, String cover, Double latitude, Double longitude, String address, String game_type) {
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // Without cached user info the method returns before any logging or request, so
        // startLiveLiveData receives nothing.
        if (userInfo == null) {
            return;
        }

        // Builds a readable summary of the request for the tracking events only; the repository
        // call below receives its arguments separately. Values are appended without encoding, and
        // a null Double appends the text null, e.g. uid 42 with a null latitude gives
        // /live/startlive/uid=42&...&latitude=null.
        StringBuffer sb = new StringBuffer("/live/startlive/");
        sb.append("uid=");
        sb.append(userInfo.getUid());
        sb.append("&username=");
        sb.append(userInfo.getNickname());
        sb.append("&avatar=");
        sb.append(userInfo.getAvatar());
        sb.append("&secret=");
        sb.append(secret);
        sb.append("&title=");
        sb.append(title);
        sb.append("&cover=");
        sb.append(userInfo.getAvatar());
        sb.append("&chatRoomId=");
        sb.append(cover);
        sb.append("&avRoomId=");
        sb.append(cover);
        sb.append("&longitude=");
        sb.append(longitude);
        sb.append("&latitude=");
        sb.append(latitude);
        sb.append("&address=");
        sb.append(address);
        sb.append("&game_type=");
        sb.append(game_type);
        String reqInfo = sb.toString();

        // Logs the outgoing request with the network type from NetworkUtils and the current time
        // before any reply arrives.
        UploadPointManager.INSTANCE.addEventInfo(
                true,
                NetworkUtils.getAPNType(AppCache.getContext()),
                1,
                System.currentTimeMillis(),
                0,
                "",
                reqInfo
        );

        // Coordinates are turned into strings by concatenation, so a null longitude or latitude is
        // sent as the text null.
        getRepo(RoomReposity.class)
                .startlive(
                        userInfo.getUid(),
                        userInfo.getNickname(),
                        userInfo.getAvatar(),
                        secret,
                        title,
                        userInfo.getAvatar(),
                        cover,
                        cover,
                        longitude + "",
                        latitude + "",
                        address,
                        game_type
                )
                .subscribe(
                        (startLiveModel) -> {
                            onStartLiveSuccess(reqInfo, startLiveModel);
                        },
                        (e) -> {
                            onStartLiveError(e);
                        }
                );
    }

    /**
     * Logs completion with code 1000 and the request summary followed by the reply serialized by
     * JsonUtil, then publishes the reply.
     */
    private void onStartLiveSuccess(String reqInfo, StartLiveModel startLiveModel) throws Exception {
        UploadPointManager.INSTANCE.addEventInfo(
                false,
                -1,
                -1,
                0,
                System.currentTimeMillis(),
                "1000",
                reqInfo + JsonUtil.toJson(startLiveModel)
        );
        startLiveLiveData.setValue(startLiveModel);
    }

    /**
     * Logs completion with code 500 and the error message, then triggers a crash log upload.
     */
    private void onStartLiveError(Throwable e) throws Exception {
        UploadPointManager.INSTANCE.addEventInfo(
                false,
                -1,
                -1,
                0,
                System.currentTimeMillis(),
                "500",
                e.getMessage()
        );
        UploadPointManager.INSTANCE.upLoadCrashLog(false);
        // Posts null so observers see the failure, then prints the trace and shows the message as
        // a toast.
        startLiveLiveData.setValue(null);
        e.printStackTrace();
        ToastUtil.show(AppCache.getContext(), e.getMessage());
    }

}
