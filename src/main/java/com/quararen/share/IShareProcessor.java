/*
 * Contract that a share back end implements. UShare obtains one and forwards login, user info,
 * install checks, auth removal, activity results, cleanup and sharing to it. Results come back
 * through UAuthListener or UShareListener rather than through return values, except for
 * isInstalled.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IShareProcessor {

    /**
     * 授权登录
     */
    void authorize(Activity activity, Platform platform, UAuthListener uAuthListener);

    /**
     * 获取用户信息
     */
    void getUserInfo(Activity activity, Platform platform, UAuthListener uAuthListener);

    /**
     * 初始化配置
     */
    void init(Context context, ShareConfig shareConfig, boolean debug);

    /**
     * 判断是否安装了某个平台的应用
     */
    boolean isInstalled(Activity activity, Platform platform);

    /**
     * 取消授权
     */
    void deleteAuth(Activity activity, Platform platform, UAuthListener uAuthListener);

    /**
     * onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 释放内存
     */
    void release(Activity activity);

    /**
     * 分享
     */
    void share(Activity activity, UShareEntity entity, UShareListener shareListener);

}
