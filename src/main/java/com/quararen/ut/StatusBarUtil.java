/*
 * Reads the status-bar height and switches the colour of an activity's status-bar icons.
 */
package com.quararen.ut;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Looks the system dimension up by name; 0 comes back when it is absent.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * dark true: dark status-bar icons (for light backgrounds); false: light icons.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // The light-status-bar flag exists from API 23; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so only the light-status-bar bit changes, and a fullscreen
        // flag, for example, stays set.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
