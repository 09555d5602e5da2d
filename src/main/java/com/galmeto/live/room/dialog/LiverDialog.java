/*
 * Shows a centered, non-cancelable rule dialog whose confirm label forwards clicks to an
 * OnClickListener set through setOnSureListener. The AlertDialog is built on the first show and
 * reused after that.
 */
package com.galmeto.live.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.live.R;

public class LiverDialog {
    private AlertDialog dialog = null;
    TextView sureText;
    Context context;

    public LiverDialog(Context ctx) {
        this.context = ctx;
    }
    /**
     * Builds only on the first call; later calls keep the existing dialog and its views.
     */
    private void showDialog(Context context) {
        if (dialog != null) {
            return;
        }
        dialog = new AlertDialog.Builder(context).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_liver_rule);
        sureText = window.findViewById(R.id.tvSure);
        // Pressing confirm only notifies the listener; closing the dialog is left to the caller
        // through dismiss.
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after show still receives
                // the click.
                if (listener!=null){
                    listener.onSure();
                }
            }
        });
    }

    public void dismiss(){
        if (dialog!=null){
            dialog.dismiss();
        }
    }
    public boolean isShowing(){
        if (dialog!=null){
            return dialog.isShowing();
        }else {
            return false;
        }
    }

    private OnClickListener listener;

    public void setOnSureListener(OnClickListener listener) {
        this.listener = listener;
    }


    public void show() {
        // A dialog that is showing is dismissed and then shown again, so repeated calls re-show
        // the same instance rather than stacking new ones.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        showDialog(context);
        dialog.show();
    }

    public interface OnClickListener {
        void onSure();
    }

}
