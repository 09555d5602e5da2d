/*
 * Helps a user reach a WeChat customer service account based on their noble level.
 * saveOfficialAccount stores the account name through SpUtil, and getOfficialAccount reads it
 * back, using DEFAULT_ACCOUNT when the stored value is empty. handleCustomerAction is the public
 * entry point. When count is above 1 it copies the account to the clipboard and shows a dialog
 * whose confirm button opens WeChat. Otherwise it shows a centered custom toast for the given
 * level. The dialog path casts its context to Activity.
 */
package com.galmeto.moudule.user.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.moudule.user.R;

public class ExclusiveCustomerHelper {
    public static final String SP_NAME = "sp_weixin_Official";
    public static final String KEY_OFFICIAL_ACCOUNT = "weixin_Official";
    public static final String DEFAULT_ACCOUNT = "SampleService";
    public static final int LEVEL_MIN = 3;

    /**
     * 获取微信专属客服号
     */
    private String getOfficialAccount(Context context){
        // The context argument is not read. Only an empty stored string falls back to
        // DEFAULT_ACCOUNT.
        String account = SpUtil.getInstance(ExclusiveCustomerHelper.SP_NAME)
                .getString(ExclusiveCustomerHelper.KEY_OFFICIAL_ACCOUNT);
        if(account.isEmpty()){
            account = DEFAULT_ACCOUNT;
        }
        return account;
    }

    /**
     * 打开微信客户端
     */
    private void openWechat(Context context){
        // The cast means a non-Activity Context throws ClassCastException. If WeChat is installed
        // its launcher activity is started, and otherwise the user gets a not-installed message.
        if(UShare.isInstalled((Activity) context, Platform.Wechat)){
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        }else {
            ToastUtil.showText(context,"您还未安装微信客户端");
        }
    }

    /**
     * 显示专属客服温馨提示弹窗
     */
    private void showAddCustomerDialog(Activity activity){
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Touching outside the dialog and pressing back are both disabled, so only the two buttons
        // can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_add_customer,null);
        dialog.setView(inflate);
        TextView btnCancel = inflate.findViewById(R.id.btnCancel);
        TextView btnConfirm = inflate.findViewById(R.id.btnConfirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before WeChat starts, so it does not remain when the
                // user returns.
                dialog.dismiss();
                openWechat(activity);
            }
        });
        dialog.show();
    }

    /**
     * 专属客服Toast提示
     * @param level 用户贵族等级
     */
    private void showCustomerToast(Context context, int level){
        View inflate = LayoutInflater.from(context).inflate(R.layout.toast_exclusive_customer,null);
        TextView tvCustomerTip = inflate.findViewById(R.id.tvCustomerTip);
        String noticeStr = "";
        // Levels 1 and 3 to 8 each get a message naming a rank. Level 2 or any other value leaves
        // the text empty, but the toast still shows.
        switch (level){
            case 1:
                noticeStr = "成为骑士可获得专属客服";
                break;
            case 3:
                noticeStr = "成为男爵可获得专属客服";
                break;
            case 4:
                noticeStr = "成为子爵可获得专属客服";
                break;
            case 5:
                noticeStr = "成为伯爵可获得专属客服";
                break;
            case 6:
                noticeStr = "成为侯爵可获得专属客服";
                break;
            case 7:
                noticeStr = "成为公爵可获得专属客服";
                break;
            case 8:
                noticeStr = "成为君王可获得专属客服";
                break;
        }
        tvCustomerTip.setText(noticeStr);
        // A Toast built with a custom view needs its view, duration and gravity set here before
        // show.
        Toast toast = new Toast(context);
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * 处理专属客服行为动作
     * @param userLevel 用户贵族等级
     * @param count 大于1时复制微信号并弹出提示，否则显示Toast
     * @param context
     */
    public void handleCustomerAction(int userLevel,int count,Context context){
        // The copy happens before the dialog opens, so the account is already on the clipboard
        // when confirm launches WeChat. This branch also casts the context to Activity.
        if(count>1){//复制微信号，弹出温馨提示
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("copy",getOfficialAccount(context));
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            showAddCustomerDialog((Activity) context);
        } else {
            showCustomerToast(context, userLevel);
        }
    }

    /**
     * 存储微信账号
     */
    public void saveOfficialAccount(String account){
        // Overwrites any earlier value, and an empty string later reads back as DEFAULT_ACCOUNT.
        SpUtil.getInstance(ExclusiveCustomerHelper.SP_NAME)
                .putString(ExclusiveCustomerHelper.KEY_OFFICIAL_ACCOUNT,account);
    }
}
