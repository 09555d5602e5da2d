/*
 * Reads the screen size from the system display metrics, so no Context is needed; getScreenWidth
 * takes element 0 of that array.
 */
package com.quararen.ut;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth() {
        return getScreenSize()[0];
    }
}
