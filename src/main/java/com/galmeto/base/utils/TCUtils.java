package com.galmeto.base.utils;

import android.content.Context;

/**
 * Helpers of the live video pages.
 */
public class TCUtils {

    public static int dp2pxConvertInt(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    /** Maps progress (0..total) onto 0..max, e.g. a 0-100 slider onto a beauty level 0-9. */
    public static int filtNumber(int max, int total, int progress) {
        return progress * max / total;
    }
}
