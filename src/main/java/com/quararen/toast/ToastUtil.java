/*
 * Every public method ends up in toast(), which picks the context and runs the creator's show with
 * zero offsets and gravity 0, so the toast keeps its default position. The resource-id variants
 * first turn the id into a string with the same null-context fallback, and most of the other names
 * just forward to show.
 */
package com.quararen.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quararen.ut.AppCache;

/**
 * Shows a text toast through ToastFactory's creator, on the main thread. A null context means the
 * application's.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(Context context, CharSequence msg, int duration) {
        // Chosen on the calling thread, before any post, so the Runnable keeps this context.
        Context ctx = context != null ? context : AppCache.getContext();
        Runnable r = () -> ToastFactory.getCreator().show(ctx, msg, duration, 0, 0, 0);
        // Runs at once when already on the main thread, keeping toasts in call order there; other
        // threads post to the main looper's handler, where toasts are created and shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, text(context, resId));
    }

    /**
     * durationMillis picks the nearest of the two toast lengths (2 s or 3.5 s).
     */
    public static void showWithDuration(Context context, String msg, int durationMillis) {
        // 2750 ms lies midway between 2000 and 3500: 3000 gives LENGTH_LONG, while 2750 or 1000
        // give LENGTH_SHORT.
        toast(context, msg, durationMillis > 2750 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, int resId, int durationMillis) {
        showWithDuration(context, text(context, resId), durationMillis);
    }

    private static String text(Context context, int resId) {
        // Resolved on the calling thread, so only the finished string is posted.
        return (context != null ? context : AppCache.getContext()).getString(resId);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }
}
