/*
 * Wraps Toast.makeText, so the toast keeps the system's text-toast look; each setter stores a
 * value and returns the builder for chaining, and build() reads them all.
 */
package com.quararen.toast.builder;

import android.content.Context;
import android.widget.Toast;

/**
 * A plain text toast: setText, setXOffset, setYOffset, setGravity, setDuration, then build() makes it.
 * A gravity of 0 keeps the default position.
 */
public class TextToastBuilder {

    private final Context context;
    private CharSequence text;
    private int xOffset;
    private int yOffset;
    private int gravity;
    /**
     * Stays short unless setDuration is called.
     */
    private int duration = Toast.LENGTH_SHORT;

    public TextToastBuilder(Context context) {
        this.context = context;
    }

    public TextToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public TextToastBuilder setXOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public TextToastBuilder setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public TextToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast build() {
        Toast toast = Toast.makeText(context, text, duration);
        // With gravity 0 any offsets that were set are ignored, since they are passed only
        // together with a gravity.
        if (gravity != 0) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }
}
