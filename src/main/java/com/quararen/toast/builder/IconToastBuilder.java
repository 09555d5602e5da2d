/*
 * Builds its view in code: a vertical, centred LinearLayout on a rounded, translucent black
 * background, holding the icon and then the text. The setters only store values and may come in
 * any order, and each build() makes a new view and toast.
 */
package com.quararen.toast.builder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an icon above its text: g(text), f(icon), b(gravity), c(duration), then a() builds
 * it. A gravity of 0 keeps the default position.
 */
public class IconToastBuilder {

    private final Context context;
    private CharSequence text;
    private Drawable icon;
    private int gravity;
    private int duration = Toast.LENGTH_SHORT;

    public IconToastBuilder(Context context) {
        this.context = context;
    }

    public IconToastBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public IconToastBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public IconToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public IconToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast build() {
        // Sizes are dp turned into pixels; at density 2.0 the padding is 32 px, the corner radius
        // 16 px and the gap above the text 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black with alpha 0xCC out of 0xFF, so the background is partly see-through.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ImageView iconView = new ImageView(context);
        // A null icon leaves the ImageView empty while the text still shows.
        iconView.setImageDrawable(icon);
        layout.addView(iconView);

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        if (gravity != 0) {
            // Offsets are always zero because this builder has no offset setters.
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }
}
