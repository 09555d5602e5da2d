/*
 * Dialog that offers two choices, opening the personal page or the photo, and reports them through
 * OnClickCallBack. onCreate inflates the layout and binds both rows. onTouchEvent handles touches
 * outside the content itself: it dismisses on a finger lift outside the content view, but only
 * when both the cancelable and canceledOnTouchOutside flags passed to the constructor are true.
 */
package com.galmeto.live.room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.live.R;

public class HeadTipsDialog extends Dialog {
    private View contentView;

    /**
     * Copies of the flags that are also passed to Dialog. onTouchEvent reads these copies.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private int mode;
    private OnClickCallBack callback;

    public interface OnClickCallBack {
        void onPersonalClick();

        void onPhotoClick();
    }

    public HeadTipsDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, OnClickCallBack callback) {
        super(context);
        this.mode = mode;
        this.cancelable = cancelable;
        this.callback = callback;
        setCancelable(cancelable);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates. The event point is tested
     * against them with inclusive edges.
     */
    private boolean isInsideView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top
                && event.getY() <= rect.bottom;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_head_tips);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        TextView tvHeadPersonal = contentView.findViewById(R.id.tv_head_go_personal);
        TextView tvHeadPhoto = contentView.findViewById(R.id.tv_head_go_photo);
        tvHeadPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is not null-checked, so tapping either row with a null callback throws
                // NullPointerException.
                callback.onPersonalClick();
            }
        });
        tvHeadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPhotoClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true without calling super, so Dialog's own outside-touch handling never
        // runs and dismissal comes only from this check. It uses dismiss(), not cancel(), so no
        // cancel listener is notified.
        if (canceledOnTouchOutside && cancelable) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (!isInsideView(contentView, event)) {
                    super.dismiss();
                }
            }
        }
        return true;
    }
}
