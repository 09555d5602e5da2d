/*
 * Confirm dialog whose title, message, cancel text and cancel visibility can be set before or
 * after it is shown. Each setter stores its value and also applies it once the views exist.
 * createDialog builds the AlertDialog and its views on the first show() and copies the stored
 * values in, so earlier settings take effect then. Later show() calls reuse the same AlertDialog.
 * Both buttons report through the optional OnClickListener and then dismiss.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quararen.ut.AppCache;
import com.galmeto.live.R;

public class CustomDialog {
    public interface OnClickListener {
        void onSure();

        void onCancel();
    }

    Context context;
    TextView messageView;
    TextView titleView;
    TextView cancelView;
    TextView sureView;
    private AlertDialog dialog = null;
    String title;
    String message;
    String cancelText;
    private OnClickListener clickListener;
    boolean cancelVisible;

    public CustomDialog(Context context) {
        // Title and message both start as the R.string.tip text, and the cancel button starts
        // visible. The strings come from AppCache's application rather than the passed context.
        title = AppCache.getApp().getString(R.string.tip);
        message = AppCache.getApp().getString(R.string.tip);
        cancelText = AppCache.getApp().getResources().getString(R.string.xml_cancel);
        cancelVisible = true;
        this.context = context;
    }

    /**
     * Returns at once when the dialog exists, so views and listeners are bound only once per
     * instance.
     */
    private void createDialog(Context context) {
        if (dialog != null) {
            return;
        }

        dialog = new AlertDialog.Builder(context).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Shown before setContentView so the custom layout replaces what the AlertDialog created
        // when showing.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        window.setContentView(R.layout.dialog_common);
        messageView = window.findViewById(R.id.tvMsg);
        titleView = window.findViewById(R.id.tvTitle);
        cancelView = window.findViewById(R.id.tvCancel);
        sureView = window.findViewById(R.id.tvSure);

        titleView.setText(title);
        messageView.setText(message);
        cancelView.setText(cancelText);
        // Reads the stored flag, so hideCancel() called before the first show() still hides the
        // button.
        if (cancelVisible) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after show().
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                dialog.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSure();
                }
                dialog.dismiss();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void hideCancel() {
        cancelVisible = false;
        if (cancelView != null) {
            cancelView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    //设置sure 字体颜色
    public void setSureTextColor(int  id){
        // Unlike the other setters this stores nothing. Before the first show() sureView is null
        // and the call has no effect. id is a color resource id resolved through the stored
        // context.
        if(sureView != null) {
            int idColor = context.getResources().getColor(id);
            sureView.setTextColor(idColor);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void show() {
        // A dialog already showing is dismissed first. createDialog then returns early because the
        // dialog exists, and show() redisplays it with its current texts.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        createDialog(context);
        dialog.show();
    }

    public void showCancel() {
        cancelVisible = true;
        if (cancelView != null) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }
}
