package com.galmeto.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Status bar look of full-screen pages.
 */
public class StatusBarUtils {

    /** Draws the page under a status bar of the given colour (0: transparent). */
    public static void hideState(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(color);
    }
}
