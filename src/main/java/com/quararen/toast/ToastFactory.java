/*
 * Routes toast requests through one replaceable ToastCreator kept in a static field. ToastUtil
 * calls getCreator().show(...), and the default creator builds the toast with one of the three
 * builders, shows it at once and returns it so the caller can cancel it.
 */
package com.quararen.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.quararen.toast.builder.IconToastBuilder;
import com.quararen.toast.builder.TextToastBuilder;
import com.quararen.toast.builder.ViewToastBuilder;

/**
 * Holds the ToastCreator that makes and shows every toast; the app sets its own with setCreator(creator).
 * Until then a plain creator over the builders is used. A gravity of 0 keeps the toast's default
 * position.
 */
public class ToastFactory {

    /**
     * Argument order differs between methods: show and showView take duration before offsets and
     * gravity, showLayout takes gravity before duration, and showIcon has no offsets; an
     * implementation must follow each signature.
     */
    public interface ToastCreator {
        Toast show(Context context, CharSequence msg, int duration, int xOffset, int yOffset, int gravity);

        Toast showIcon(Context context, CharSequence msg, Drawable res, int duration, int gravity);

        Toast showLayout(Context context, int resId, int xOffset, int yOffset, int gravity, int duration);

        Toast showView(Context context, View view, int duration, int xOffset, int yOffset, int gravity);
    }

    /**
     * Shared by all callers; setCreator replaces it for every later call, including toasts
     * ToastUtil has posted to the main thread that run after the swap.
     */
    private static ToastCreator creator = new DefaultCreator();

    public static void setCreator(ToastCreator toastCreator) {
        creator = toastCreator;
    }

    public static ToastCreator getCreator() {
        return creator;
    }

    private static class DefaultCreator implements ToastCreator {

        @Override
        public Toast show(Context context, CharSequence msg, int duration, int xOffset, int yOffset, int gravity) {
            // The offsets take effect only with a non-zero gravity, since the builder skips
            // setGravity for 0.
            Toast toast = new TextToastBuilder(context).setText(msg).setXOffset(xOffset).setYOffset(yOffset).setGravity(gravity).setDuration(duration).build();
            toast.show();
            return toast;
        }

        @Override
        public Toast showIcon(Context context, CharSequence msg, Drawable res, int duration, int gravity) {
            // Takes no offsets; a non-zero gravity is applied with zero offsets.
            Toast toast = new IconToastBuilder(context).setText(msg).setIcon(res).setGravity(gravity).setDuration(duration).build();
            toast.show();
            return toast;
        }

        @Override
        public Toast showLayout(Context context, int resId, int xOffset, int yOffset, int gravity, int duration) {
            // The layout is inflated during this call, before the toast is built.
            Toast toast = new ViewToastBuilder(context).setLayout(resId).setXOffset(xOffset).setYOffset(yOffset).setGravity(gravity).setDuration(duration).build();
            toast.show();
            return toast;
        }

        @Override
        public Toast showView(Context context, View view, int duration, int xOffset, int yOffset, int gravity) {
            Toast toast = new ViewToastBuilder(context).setView(view).setXOffset(xOffset).setYOffset(yOffset).setGravity(gravity).setDuration(duration).build();
            toast.show();
            return toast;
        }
    }
}
