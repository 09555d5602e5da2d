/*
 * Every value comes from the context's resources and their DisplayMetrics, so results follow that
 * context's density and display size.
 */
package com.galmeto.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds half up for positive values. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // The same rounding runs the other way: 100px at density 2.75 is about 36.4dp, giving 36.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return getScreenW(context);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status_bar_height dimension is looked up by name in the android package, and the
        // height is 0 when it is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
