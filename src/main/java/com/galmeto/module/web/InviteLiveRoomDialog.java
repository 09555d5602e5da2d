/*
 * Shows a bottom sheet that shares an invitation to the current user's live room to WeChat chat or
 * WeChat Moments. The constructor reads the user's avatar, builds the invite URL and picks a
 * matching title and content pair at random, all synchronously, so the share fields are ready
 * before the sheet appears. show() builds the sheet on first use and routes its clicks to onClick,
 * which dismisses it and hands a share entity to UShare with the avatar as image.
 */
package com.galmeto.module.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;

import java.util.Random;

public class InviteLiveRoomDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private BaseActivity activity;

    private String inviteUrl;
    private String liveTitle;
    private String liveContent;
    private String avatar;
    private String appName;
    private LinearLayout memoryLayout, weChatLayout;
    RelativeLayout rootLayout;

    /**
     * Only a successful share gives feedback, a toast; start, cancel and error do nothing.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform platform) {
            if (platform == Platform.QQ || platform == Platform.QZONE) {
            }
        }

        @Override
        public void onCancel(Platform platform) {

        }

        @Override
        public void onSuccess(Platform platform) {
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {

        }
    };


    @SuppressLint("CheckResult")
    public InviteLiveRoomDialog(BaseActivity activity) {
        this.activity = activity;
        // The avatar is read once here and used as the share image; later changes to the profile
        // are not picked up.
        this.avatar = UserInfoManager.INSTANCE.getUserInfo().getAvatar();
        this.appName = activity.getString(R.string.app_name);
        // The URL carries only the user id, e.g. user "u1" gives HOST_WEB_URL +
        // "/inviteFri?uid=u1".
        inviteUrl = EnvironmentConfig.HOST_WEB_URL + "/inviteFri?uid=" + UserInfoManager.INSTANCE.getUserId();
        // nextInt(2) yields 0 or 1 and the same index picks title and content, so both lists need
        // at least two entries.
        int random = new Random().nextInt(2);
        liveTitle = ConstantCacha.liveTitle.get(random);
        liveContent = ConstantCacha.liveContent.get(random);
    }

    // The dialog is only built and shown the first time
    public void show() {
        // The dismissed dialog stays in the field, so later calls leave it hidden.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.width = display.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            // The guild invite layout is reused, so it must keep the llMemory, llWeiChat and
            // rlRoot ids looked up below.
            window.setContentView(R.layout.dialog_invite_guild);

            memoryLayout = window.findViewById(R.id.llMemory);
            weChatLayout = window.findViewById(R.id.llWeiChat);
            rootLayout = window.findViewById(R.id.rlRoot);

            memoryLayout.setOnClickListener(this);
            // The root view's id matches neither share branch, so tapping it only dismisses the
            // sheet.
            rootLayout.setOnClickListener(this);
            weChatLayout.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.llWeiChat) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setTitle(liveTitle);
            shareEntity.setContent(liveContent);
            shareEntity.setSummary(liveContent);
            shareEntity.setImageUrl(avatar);
            shareEntity.setTargetUrl(inviteUrl);
            UShare.share(activity, shareEntity, shareListener);
        } else if (id == R.id.llMemory) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setTitle(liveTitle);
            shareEntity.setContent(liveContent);
            shareEntity.setSummary(liveContent);
            shareEntity.setImageUrl(avatar);
            shareEntity.setTargetUrl(inviteUrl);
            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        }
    }
}
