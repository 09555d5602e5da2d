/*
 * Reads the distribution channel that the Walle packaging tool writes into the APK, falling back
 * to the placeholder ASO000 when none is present.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.quararen.ut.AppCache;

/**
 * 获取app的渠道号
 */
public class ChannelUtil {

    private static final String CHANNEL_PLACEHOLDER = "ASO000";

    private ChannelUtil() {
    }

    /**
     * 读取apk中的渠道号
     */
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context, CHANNEL_PLACEHOLDER);
    }

    /**
     * 从application读取App渠道号
     */
    public static String getChannel() {
        // TextUtils.isEmpty covers both null and an empty string, so either one becomes the
        // placeholder.
        String channel = WalleChannelReader.getChannel(AppCache.getContext());
        return TextUtils.isEmpty(channel) ? CHANNEL_PLACEHOLDER : channel;
    }

}
