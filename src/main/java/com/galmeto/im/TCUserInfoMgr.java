/*
 * Fetches other users' IM profiles through the SDK friendship manager, keeps them in a
 * process-wide cache of soft references, fetches the user's own profile and updates its nickname
 * and avatar. Lookups in getUserProfile answer from the cache when possible and otherwise fetch
 * once and store the first result.
 */
package com.galmeto.im;

import com.quararen.logger.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 腾讯云im 用户信息管理类
public class TCUserInfoMgr {
    private static TCUserInfoMgr instance = new TCUserInfoMgr();
    private String tag = this.getClass().getName();

    //用户资料缓存
    private static Map<String, SoftReference<TIMUserProfile>> profileCache = new HashMap<>();

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    private TCUserInfoMgr() {
    }

    /**
     * On a cache hit the callback runs synchronously on the caller's thread before the method
     * returns; on a miss it runs later from the SDK callback.
     */
    public static void getUserProfile(final String identifier, final TIMValueCallBack<TIMUserProfile> callback) {
        final SoftReference<TIMUserProfile> cacheProfile = profileCache.get(identifier);
        // An entry whose referent has been cleared falls through to a fresh request.
        if (cacheProfile != null && cacheProfile.get() != null) {
            if (callback != null)
                callback.onSuccess(cacheProfile.get());
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(
                Collections.singletonList(identifier),
                true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    public void onError(int code, String desc) {
                        // On a request error the error is logged and passed to the caller's
                        // callback.
                        LogUtil.error("getUsersProfile failed: " + code + " desc" + desc);
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }

                    @Override
                    //请求存在返回值时，可以在onSuccess方法中获取
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // The cache is filled only when a callback was supplied, and only the
                        // first profile in the list is used.
                        if (callback != null) {
                            if (!timUserProfiles.isEmpty()) {
                                TIMUserProfile timUserProfile = timUserProfiles.get(0);
                                profileCache.put(identifier, new SoftReference<>(timUserProfile));
                                callback.onSuccess(timUserProfile);
                            } else {
                                // An empty result list is reported to the caller as an error with
                                // code -1.
                                callback.onError(-1, "UsersProfile fetch error");
                                LogUtil.error("getUsersProfile failed:timUserProfiles.isEmpty()");
                            }
                        }
                    }
                });
    }

    /**
     * Plain pass-through to the SDK; the own profile is not put in profileCache.
     */
    public void fetchSelfProfile(final TIMValueCallBack<TIMUserProfile> callback) {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void setSelfProfile(String nickname, String avatarUrl) {
        Map<String, Object> profileParam = new HashMap<String, Object>();
        // Null arguments are left out of the map, so for example setSelfProfile(null, "a.png")
        // sends only the image field; the result of the change is ignored.
        if (nickname != null)
            profileParam.put("Tag_Profile_IM_Nick", nickname);
        if (avatarUrl != null)
            profileParam.put("Tag_Profile_IM_Image", avatarUrl);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
