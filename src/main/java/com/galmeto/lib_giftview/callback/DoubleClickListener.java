/*
 * Callback pair notified when a double click on a RelativeLayout item view starts and when it
 * ends.
 */
package com.galmeto.lib_giftview.callback;

import android.widget.RelativeLayout;

public interface DoubleClickListener {
    void onDoubleClickStart(RelativeLayout itemView);
    void onDoubleClickEnd(RelativeLayout itemView);
}
