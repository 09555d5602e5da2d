/*
 * Wraps the IM SDK's process-wide setup, login and logout behind a singleton and keeps shared
 * state in static fields: the context, SDK config, user-info provider, a kicked-out flag and
 * per-room do-not-disturb flags. init2 initialises the SDK once, installs listeners for forced
 * offline, expired signatures and conversation refresh, logs in when the provider has a uid, then
 * registers MessageReceiver; later init2 calls only log in again. login2 reports its outcome to
 * the callbacks added through registerCallback. setSdkConfig and setUserinfoProvider must run
 * before the first init2, since it reads both.
 */
package com.galmeto.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMLogListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * im管理
 */
public class IMManager {
    private static IMManager instance = new IMManager();
    /**
     * Supplies the uid and sign used by init2 and by the relogin after signature expiry; logout2
     * puts it back to DEFAULT.
     */
    public static UserinfoProvider userinfoProvider = UserinfoProvider.DEFAULT;
    static Context context;
    static SdkConfig sdkConfig = SdkConfig.DEFAULT;
    private String tag = IMManager.class.getSimpleName();
    private Set<TIMCallBack> callbacks = new HashSet<>();
    private MutableLiveData<List<TIMConversation>> conversations = new MutableLiveData<>();

    /**
     * Set by exitApp; once true, login2 returns without contacting the SDK, and nothing in this
     * file sets it back to false.
     */
    public static boolean kickedOut = false;

    private IMManager() {
    }

    /**
     * Quits the group and, only after the quit succeeds, applies to join it again with an empty
     * reason. Errors from either step are ignored, so a failed quit calls nothing further.
     */
    public static void rejoinGroup(final String groupId) {
        TIMGroupManager.getInstance().quitGroup(groupId,
                new TIMCallBack() {
                    @Override
                    public void onSuccess() {
                        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {
                                LogUtil.error("receiveGroupSystemMsg-->success");
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {

                    }
                });
    }

    public static IMManager getInstance() {
        return instance;
    }

    /**
     * Process-lifetime answers for rooms passed to setMsgDisturb; for those rooms the persisted
     * values are not read again. Example: after setMsgDisturb("a", true), isMsgDisturb("b") with
     * no key for b returns true from the shared key.
     */
    private static Map<String, Boolean> muteMap = new HashMap<>();

    /**
     * A room set in this process is answered from the map. Any other room reads its own
     * persisted flag, falling back to the shared flag, which holds whatever setMsgDisturb last
     * wrote for any room.
     */
    public static boolean isMsgDisturb(String roomId) {
        if (muteMap.containsKey(roomId)) {
            return muteMap.get(roomId);
        }
        return SpUtil.getInstance("config:guild").getBoolean("msg_disturb_" + roomId,
                SpUtil.getInstance("config:guild").getBoolean("msg_disturb", false));
    }


    /**
     * Marks the session as kicked out and fires a VIEW intent with the app's exit URI. It uses the
     * context stored by init2, so init2 must have run first; FLAG_ACTIVITY_NEW_TASK is needed
     * because that context is not required to be an Activity.
     */
    private void exitApp() {
        kickedOut = true;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("luckytv" + "://adventure" + "/exitApp");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends an already built message straight to the conversation for type and peer, without the
     * element assembly MessageBuilder performs; the callback receives the SDK result.
     */
    public static void sendMessage2(final TIMMessage message, String peer, TIMConversationType type, TIMValueCallBack<TIMMessage> callBack) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, peer);
        conversation.sendMessage(message, callBack);
    }

    public static void setSdkConfig(SdkConfig sdkConfig) {
        IMManager.sdkConfig = sdkConfig;
    }

    public static void setUserinfoProvider(UserinfoProvider provider) {
        userinfoProvider = provider;
    }

    /**
     * Persisted per room; the key shared by all rooms is still written and serves as the
     * fallback for rooms without their own value.
     */
    public static void setMsgDisturb(String roomId, boolean disturb) {
        muteMap.put(roomId, disturb);
        SpUtil.getInstance("config:guild").putBoolean("msg_disturb", disturb);
        SpUtil.getInstance("config:guild").putBoolean("msg_disturb_" + roomId, disturb);
    }

    public MutableLiveData<List<TIMConversation>> getConversations() {
        return conversations;
    }

    /**
     * Does nothing once kickedOut is set. Both outcomes fan out to every callback currently
     * registered.
     */
    public void login2(@NonNull String identifier, @NonNull String sign) {
        if (kickedOut) {
            return;
        }
        LogUtil.error("im login account" + identifier);
        TIMManager.getInstance().login(identifier, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                // For this code the exit link fires before the SDK is torn down and initialised
                // again. The toast and the callbacks get the replacement text instead of the SDK
                // message.
                if (code == 6208) {
                    exitApp();
                    TIMManager.getInstance().unInit();
                    // init2 runs after unInit, so it takes the full initialisation path again,
                    // reinstalling the listeners and, when a uid is present, calling login2;
                    // because exitApp has just set kickedOut, that login returns at once.
                    getInstance().init2(AppCache.getApp());
                    s = "账号已被他人踢下线，请重新登錄";
                }
                LogUtil.error("im login error" + code + "---" + s);
                Toast.makeText(AppCache.getApp(), code + "---" + s, Toast.LENGTH_SHORT).show();
                if (callbacks != null) {
                    for (TIMCallBack callback : callbacks) {
                        callback.onError(code, s);
                    }

                }

            }

            @Override
            public void onSuccess() {
                LogUtil.error("im login onSuccess");
                // If a callback adds or removes a callback through registerCallback while this
                // loop runs, the HashSet iterator throws; the exception is only printed and the
                // remaining callbacks are not called.
                try {
                    if (callbacks != null) {
                        for (TIMCallBack callback : callbacks) {
                            callback.onSuccess();
                        }

                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void logout2() {
        // Reset first, so later reads of the provider, such as a signature-expiry relogin or
        // init2, see DEFAULT rather than the logged-out user.
        userinfoProvider = UserinfoProvider.DEFAULT;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.tag(tag).info("IMLogout succ !");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtil.tag(tag).log("IMLogout fail ：" + code + " msg " + desc);
            }
        });
    }

    public void init2(Context context) {
        // Already initialised: only log in again, leaving the context, config and listeners from
        // the first call in place.
        if (TIMManager.getInstance().isInited()) {
            if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
                getInstance().login2(userinfoProvider.getUid(), userinfoProvider.getSign());
            }
            return;
        }
        IMManager.context = context;
        int appId = sdkConfig.getAppId();

        LogUtil.info("appId---> " + appId);
        // The SDK's own console printing is off; its log lines reach LogUtil through the listener
        // below instead.
        TIMSdkConfig config = new TIMSdkConfig(appId)
                .setLogLevel(2)
                .enableLogPrint(false);
        config.setLogListener(new TIMLogListener() {
            @Override
            public void log(int level, String tag, String msg) {
                LogUtil.info("tim sdk tag---> " + tag + "  msg--> " + msg);
            }
        });
        int res = TIMManager.getInstance().init(context, config);
        LogUtil.error("IM 初始化结果--》" + res);
        TIMUserConfig timUserConfig = new TIMUserConfig();
        timUserConfig.setGroupSettings(new TIMGroupSettings()); //获取群组通知时的设置。
        timUserConfig.disableAutoReport(true); // 设置是否自动上报各类sdk日志
        timUserConfig.setReadReceiptEnabled(true);
        timUserConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override   // 有可能被踢线
            public void onForceOffline() {
                exitApp();
            }

            @Override //票据过期
            public void onUserSigExpired() {
                // Logs in again with whatever sign the provider returns now; with an empty uid
                // nothing happens.
                if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
                    login2(userinfoProvider.getUid(), userinfoProvider.getSign());
                }
            }
        });
        timUserConfig.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefreshConversation(List<TIMConversation> list) {
                // Publishes the refreshed list to observers of getConversations; LiveData.setValue
                // must be called on the main thread.
                conversations.setValue(list);
            }
        });
        // Replaces the true set above, so the config handed to setUserConfig has read receipts
        // disabled.
        timUserConfig.setReadReceiptEnabled(false);
        TIMManager.getInstance().setUserConfig(timUserConfig);
        if (!TextUtils.isEmpty(userinfoProvider.getUid())) {
            getInstance().login2(userinfoProvider.getUid(), userinfoProvider.getSign());
        }

        // Runs last on the full path; each time this path runs, register adds the default parser
        // (ignored if already present) and adds this receiver as an SDK message listener.
        MessageReceiver.getInstance().register();
    }

    public void logoutAll() {
        logout2();
    }

    /**
     * true adds and false removes; adding an instance already present leaves the set unchanged.
     */
    public void registerCallback(TIMCallBack callBack, boolean isAdd) {
        if (isAdd) {
            this.callbacks.add(callBack);
        } else {
            this.callbacks.remove(callBack);
        }
    }
}
