package com.galmeto.base.msg.system;

import androidx.fragment.app.DialogFragment;

import com.quararen.frame.mvvm.FinalVMActivity;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.R;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.UnreadMsgHelper;
import com.galmeto.im.IMManager;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.tencent.imsdk.TIMMessage;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group system message whose body carries a "type" and a "msgBody"; msgBody is itself JSON text
 * and is parsed again for each type.
 */
public class SessionSystemMsg extends BaseGroupSystemMessage {
    public SessionSystemMsg(TIMMessage timMessage) {
        super(timMessage);
    }

    public SessionSystemMsg(int position) {
        super(position);
    }

    @Override
    protected void parseData(JSONObject body) {
        String toString = body.toString();
        final String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());

        try {
            String type = body.optString("type");
            String msgBody = body.optString("msgBody");
            // Types not listed here are ignored.
            switch (type) {
                case "normal_forceOffline": {   // 封停账号
                    // An empty or malformed msgBody throws JSONException, which is caught below,
                    // so the message is dropped.
                    JSONObject data = new JSONObject(msgBody);
                    String uid = data.optString("uid");
                    String status = data.optString("type");
                    String reason = data.optString("contents");
                    // Only status "0" aimed at the current user ends the session; the server's
                    // reason follows the toast text on a new line.
                    if (userId.equals(uid) && status.equals("0")) {

                        ToastUtil.show(AppCache.getContext(),AppCache.getContext().getString(R.string.yout_account_prohibited_use)+"\n"+reason);
                        // Order: leave IM, clear the login environment, close every activity, then
                        // open the login page.
                        IMManager.getInstance().logout2();
                        EnvironmentConfig.onLogout();

                        ActivityManager.getInstance().finishAllActivity();
                        PRouter.navigate(ActivityManager.getInstance().currentActivity(), "/login/login");
                    }
                    break;
                }
                case "normal_waplogin": { // 通知账号异地登录
                    JSONObject data = new JSONObject(msgBody);
                    String uid = data.optString("uid");
                    String tips = data.optString("showMsg");
                    if (uid.equals(userId)) {
                        // The tip has no cancel button, and logout happens only when the user
                        // confirms. The current activity must be a FinalVMActivity for the cast
                        // below; a ClassCastException is not caught here.
                        new CommonTipDialog.TipBuild()
                                .setContent(tips)
                                .isNeedCancelBtn(false)
                                .setListener(new BaseDialogFragment.BaseDialogListener() {
                                    @Override
                                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object tag) {
                                        IMManager.getInstance().logout2();
                                        EnvironmentConfig.onLogout();

                                        ActivityManager.getInstance().finishAllActivity();
                                        PRouter.navigate(ActivityManager.getInstance().currentActivity(), "/login/login");
                                    }

                                    @Override
                                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object tag) {

                                    }

                                    @Override
                                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object tag) {

                                    }

                                }).build().show(((FinalVMActivity) ActivityManager.getInstance().currentActivity()).getSupportFragmentManager());
                    }
                    break;
                }
                case "normal_officialAnnouncement": {   // 未读消息数
                    // Here msgBody is a JSON array of user ids. An empty array refreshes the
                    // unread count for everyone. Otherwise it refreshes only if the current user
                    // is listed, and the break keeps it to one refresh.
                    JSONArray jsonArray = new JSONArray(msgBody);

                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            if (userId.equals(jsonArray.getString(i))) {
                                UnreadMsgHelper.Companion.getInstance().getUnreadMsgCount();
                                break;
                            }
                        }
                    } else {
                        UnreadMsgHelper.Companion.getInstance().getUnreadMsgCount();
                    }

                    break;
                }
                case "normal_organizeWelfare": { // 发红包
                    JSONObject data = new JSONObject(msgBody);
                    String uid = data.optString("uid");
                    String contents = data.optString("contents");
                    if (userId.equals(uid)) {
                        // The dialog needs an activity context, so nothing is shown when there is
                        // none. With false, taps outside do not close it.
                        if (ActivityManager.getInstance().currentActivity()!= null){
                            MoneyAnimationDialog moneyAnimationDialog=new MoneyAnimationDialog(ActivityManager.getInstance().currentActivity(),false,contents);
                            moneyAnimationDialog.show();
                        }
                    }
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getConvShowContent() {
        return null;
    }


}
