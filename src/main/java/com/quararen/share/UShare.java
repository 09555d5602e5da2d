/*
 * Static entry point that hands every share and login call to one IShareProcessor. The processor
 * is the one cached by init or setProcessor. Without a cached processor, each getProcessor call
 * reflectively creates a fresh instance whose init has not run, trying the umeng class before the
 * mobShare one. authorize, getUserInfo, deleteAuth and share first check that the platform app is
 * installed, and report a not-installed error to the listener instead of calling the processor.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UShare {

    private static final String LOG_TAG = "UShare";
    /**
     * Set by init; decides whether share throws or only logs when its arguments are missing.
     */
    private static boolean debug;
    private static Context context;
    private static ShareConfig config;

    private static IShareProcessor processor;

    private UShare() {
    }

    public static void authorize(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(UAuthListener.ERROR_CODE, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }
        UShare.getProcessor()
                .authorize(activity, platform, listener);
    }

    /**
     * The class lock keeps concurrent callers from racing the cached-field check. A reflected
     * instance is returned without being cached, and if neither class can be loaded and created, a
     * RuntimeException is thrown.
     */
    private static IShareProcessor getProcessor() {
        synchronized (UShare.class) {
            if (processor != null) {
                return processor;
            }
            try {
                return (IShareProcessor)
                        Class.forName("com.quararen.share.umeng.UShareProcessor")
                                .newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                //尝试下一个实现
            }

            try {
                return (IShareProcessor)
                        Class.forName("com.quararen.share.mobShare.MobShareProcessor")
                                .newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                throw new RuntimeException("not found jsonProcessor");
            }
        }
    }

    public static ShareConfig getConfig() {
        return config;
    }

    public static void getUserInfo(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(UAuthListener.ERROR_CODE, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }
        UShare.getProcessor()
                .getUserInfo(activity, platform, listener);
    }

    /**
     * Keeps the application context rather than the one passed in, caches the processor so later
     * calls reuse it, and then initialises that processor with the original context.
     */
    public static void init(Context context, ShareConfig shareConfig, boolean debug) {
        UShare.context = context.getApplicationContext();
        UShare.config = shareConfig;
        UShare.debug = debug;
        processor = UShare.getProcessor();
        processor.init(context, shareConfig, debug);
    }


    public static boolean isInstalled(Activity activity, Platform platform) {
        return UShare.getProcessor().isInstalled(activity, platform);
    }

    public static void deleteAuth(Activity activity, Platform platform, UAuthListener listener) {
        if (!UShare.isInstalled(activity, platform)) {
            if (listener != null) {
                listener.onError(UAuthListener.ERROR_CODE, activity.getString(R.string.ushare_platform_not_install));
            }
            return;
        }
        UShare.getProcessor().deleteAuth(activity, platform, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UShare.getProcessor().onActivityResult(requestCode, resultCode, data);
    }

    public static void release(Activity activity) {
        UShare.getProcessor().release(activity);
    }

    /**
     * Replaces the cached processor without initialising it; a null value makes getProcessor fall
     * back to reflection again.
     */
    public static void setProcessor(IShareProcessor processor) {
        UShare.processor = processor;
    }

    /**
     * In debug mode, a missing activity, entity or platform throws; otherwise it is only logged. A
     * platform whose app is not installed is reported through onError with the not-installed text,
     * and the listener receives no other call in that case here.
     */
    public static void share(final Activity activity, final UShareEntity entity, final UShareListener shareListener) {
        if (activity == null || entity == null || entity.getPlatform() == null) {
            if (debug) {
                throw new IllegalArgumentException("UShare: share params must not null");
            } else {
                Log.e(LOG_TAG, "share params must is null");
            }
            return;
        }

        String hint = activity.getString(R.string.ushare_platform_not_install);
        //检查平台是否安装
        if (!UShare.isInstalled(activity, entity.getPlatform())) {
            if (shareListener != null) {
                shareListener.onError(entity.getPlatform(), new RuntimeException(hint));
            }
            return;
        }
        UShare.getProcessor().share(activity, entity, shareListener);
    }

}
