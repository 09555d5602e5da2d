package com.galmeto.base.widget;

import android.app.Activity;
import android.content.Context;

import com.galmeto.base.LoadDialog;

/**
 * One shared loading dialog (a LoadDialog) for screens that are not BaseActivity/BaseFragment
 * driven; a new dialog is made when asked from another context.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();
    private LoadDialog dialog;
    private Context dialogContext;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    public void showLoadingDialog(Context context, String text) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        if (dialog == null || dialogContext != context) {
            cancelLoadingDialog();
            dialog = new LoadDialog(context);
            dialogContext = context;
        }
        dialog.showOnce(text);
    }

    public void cancelLoadingDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
