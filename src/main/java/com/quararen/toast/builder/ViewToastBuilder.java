/*
 * Puts a given view, or one inflated from a layout, into a new Toast with the stored duration,
 * gravity and offsets; the setters only store values and return the builder.
 */
package com.quararen.toast.builder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * A toast showing a layout (f(resId)) or a view (g(view)): b(xOffset), c(yOffset), d(gravity),
 * e(duration), then a() builds it. A gravity of 0 keeps the default position.
 */
public class ViewToastBuilder {

    private final Context context;
    private View view;
    private int xOffset;
    private int yOffset;
    private int gravity;
    private int duration = Toast.LENGTH_SHORT;

    public ViewToastBuilder(Context context) {
        this.context = context;
    }

    public ViewToastBuilder setLayout(int layoutResId) {
        // Inflated at once with no parent, so layout_ attributes on the layout's root are not
        // applied; a later setLayout or setView replaces this view, and the last call wins.
        this.view = LayoutInflater.from(context).inflate(layoutResId, null);
        return this;
    }

    public ViewToastBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public ViewToastBuilder setXOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public ViewToastBuilder setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public ViewToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ViewToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast build() {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != 0) {
            // Offsets apply only with a non-zero gravity; with 0 the toast keeps its default
            // place.
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }
}
