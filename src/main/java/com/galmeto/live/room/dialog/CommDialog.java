/*
 * Shows a centered confirm dialog with title, message, a confirm button and an optional cancel
 * button, and reports the choice through Callback. showSimple and showDialog both forward to
 * showFull, which builds the AlertDialog only while the dialog field is null. After that, later
 * showFull calls do nothing, and reshow() redisplays the existing dialog. Each button calls the
 * stored callback first and then dismisses.
 */
package com.galmeto.live.room.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.live.R;

public class CommDialog {
    /**
     * Set once by showFull and never cleared, which is what makes later showFull calls no-ops.
     */
    private AlertDialog dialog = null;
    private Callback callback;

    public void showSimple(Activity activity, String message, int btnColor, Callback callback) {
        // Null title and button texts keep the layout's own text, and false keeps the cancel
        // button visible.
        showFull(activity, null, message, false, btnColor, null, null, callback);
    }

    public void showDialog(Activity activity, String title, String message, boolean cancelHide,
            int btnColor, String sureText, String cancelText, Callback callback) {
        showFull(activity, title, message, cancelHide, btnColor, sureText, cancelText, callback);
    }

    public void showFull(Activity activity, String title, String message, boolean cancelHide,
            int btnColor, String sureText, String cancelText, Callback callback) {
        // With a null activity nothing is built, and dismissDialog and reshow then do nothing.
        if (dialog == null && activity != null) {
            dialog = new AlertDialog.Builder(activity).create();
            this.callback = callback;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            // When the activity is finishing, the dialog is configured but not shown. reshow() can
            // show it later.
            if (!activity.isFinishing()) {
                dialog.show();
            }
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);

            // Set after show() so the custom layout replaces the content the AlertDialog put in
            // place while showing.
            window.setContentView(R.layout.dialog_commnd);
            TextView contentView = window.findViewById(R.id.content);
            TextView titleView = window.findViewById(R.id.title);
            TextView btnCancel = window.findViewById(R.id.btnCancel);
            TextView btnConfirm = window.findViewById(R.id.btnConfirm);

            if (sureText != null) {
                btnConfirm.setText(sureText);
            }

            // btnColor is a color resource id, not an ARGB value. A value of 0 selects
            // R.color.color_ff4444.
            if (btnColor == 0) {
                btnColor = R.color.color_ff4444;
            }

            btnConfirm.setTextColor(activity.getResources().getColor(btnColor));

            if (title != null) {
                titleView.setText(title);
            }

            if (message != null) {
                contentView.setText(message);
            }

            if (cancelHide) {
                btnCancel.setVisibility(View.GONE);
            }
            if (cancelText != null) {
                btnCancel.setText(cancelText);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, which is assigned in this same block from the callback
                    // argument of the first showFull call.
                    if (CommDialog.this.callback != null) {
                        CommDialog.this.callback.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommDialog.this.callback != null) {
                        CommDialog.this.callback.onOK();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    public void dismissDialog() {
        try {
            if( dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reshow() {
        if( dialog != null && ! dialog.isShowing()) {
            dialog.show();
        }
    }

    public static interface Callback {
        void onOK();
        void onCancel();
    }
}
