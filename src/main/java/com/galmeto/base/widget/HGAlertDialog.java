/*
 * Builds a one-button alert entirely in its constructor, which sets the layout, fills the three
 * texts and wires the button. The cancel flags control only back and outside taps, and those close
 * the dialog without reaching the listener.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmeto.base.R;

/**
 * Alert with a top line, a bottom line and one button; the button closes it and tells the
 * listener (if any).
 */
public class HGAlertDialog extends Dialog {

    public interface OnButtonClickListener {
        void onClick();
    }

    public HGAlertDialog(Context context, String topMsg, String bottomMsg, String btnMsg,
                         boolean cancelable, boolean cancelOnTouchOutside, final OnButtonClickListener listener) {
        super(context, R.style.TranslucentDialog);
        // The content view must be set before the findViewById calls below can find anything.
        setContentView(R.layout.dialog_hg_alert);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        ((TextView) findViewById(R.id.tvTopMsg)).setText(topMsg);
        ((TextView) findViewById(R.id.tvBottomMsg)).setText(bottomMsg);
        TextView button = findViewById(R.id.btnConfirm);
        button.setText(btnMsg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with a null listener the
                // button only closes it.
                dismiss();
                if (listener != null) listener.onClick();
            }
        });
    }
}
