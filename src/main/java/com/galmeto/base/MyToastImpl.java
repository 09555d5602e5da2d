/*
 * Creates and shows toasts for ToastFactory. Plain text toasts reuse one cached Toast that is
 * built with the application context from AppCache. Icon, layout and view toasts are built fresh
 * by the toast builders with the caller's context and shown at once. Each method returns the Toast
 * it worked with.
 */
package com.galmeto.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.quararen.toast.ToastFactory;
import com.quararen.toast.builder.IconToastBuilder;
import com.quararen.toast.builder.TextToastBuilder;
import com.quararen.toast.builder.ViewToastBuilder;
import com.quararen.ut.AppCache;

public class MyToastImpl implements ToastFactory.ToastCreator {

    /**
     * Created by the first show call and only updated after that, so consecutive text toasts share
     * one instance.
     */
    Toast toast;
    TextToastBuilder textToastBuilder;

    @Override
    public Toast show(Context context, CharSequence msg, int duration, int xOffset, int yOffset, int gravity) {
        /**
         * 复用同一个Toast实例；显示失败时（如在没有Looper的线程调用）交给主线程重新创建并显示
         */
        try {
            // The first call creates the toast. Later calls only replace the text, so a new
            // message updates the one on screen instead of queueing another.
            if (toast == null)
                toast = Toast.makeText(AppCache.getApp(), msg, duration);
            else
                toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            // On failure a new short toast is posted to the main looper. The cached field is not
            // set there, so if creation failed on the first call, null is returned.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppCache.getApp(), msg, Toast.LENGTH_SHORT).show());
        }
        return toast;
    }

    @Override
    public Toast showIcon(Context context, CharSequence msg, Drawable res, int duration, int gravity) {
        // Built anew on each call from the caller's context. Offsets do not apply to this variant.
        Toast toast = new IconToastBuilder(context)
                .setText(msg)
                .setIcon(res)
                .setGravity(gravity)
                .setDuration(duration)
                .build();
        toast.show();
        return toast;
    }

    @Override
    public Toast showLayout(Context context, int resId, int xOffset, int yOffset, int gravity, int duration) {
        // Built from the layout resource id with the given offsets, gravity and duration.
        Toast toast = new ViewToastBuilder(context)
                .setLayout(resId)
                .setXOffset(xOffset)
                .setYOffset(yOffset)
                .setGravity(gravity)
                .setDuration(duration)
                .build();
        toast.show();
        return toast;
    }

    @Override
    public Toast showView(Context context, View view, int duration, int xOffset, int yOffset, int gravity) {
        // The same path as showLayout, but with an already created view instead of a layout id.
        Toast toast = new ViewToastBuilder(context)
                .setView(view)
                .setXOffset(xOffset)
                .setYOffset(yOffset)
                .setGravity(gravity)
                .setDuration(duration)
                .build();
        toast.show();
        return toast;
    }

}
