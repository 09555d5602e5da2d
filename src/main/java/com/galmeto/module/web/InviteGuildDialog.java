/*
 * Shows a bottom sheet that shares a guild invitation link to WeChat chat or WeChat Moments. The
 * constructor builds the invite URL, picks a matching title and content pair at random, and starts
 * an asynchronous fetch of the guild's cover image into coverUrl. show() builds the sheet on first
 * use and wires its click targets to onClick. onClick dismisses the sheet and sends the share with
 * those fields, so a tap made before the fetch returns builds the entity while coverUrl is still
 * null.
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

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildInfoModel;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.guild.GuildReposity;

import java.util.Random;

public class InviteGuildDialog implements View.OnClickListener {

    private AlertDialog dialog = null;
    private BaseActivity activity;

    private String inviteUrl;
    private String inviteTitle;
    private String inviteContent;
    private String coverUrl;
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
    public InviteGuildDialog(BaseActivity activity, String organizeId) {
        this.activity = activity;
        // The user id and organizeId are joined with an underscore, e.g. user "u1" and organizeId
        // "g9" give HOST_WEB_URL + "/inviteButlers?uid=u1_g9".
        inviteUrl = EnvironmentConfig.HOST_WEB_URL + "/inviteButlers?uid=" + UserInfoManager.INSTANCE.getUserId() + "_" + organizeId;
        // nextInt(2) yields 0 or 1, and one index selects both title and content so they stay
        // paired; both lists need at least two entries.
        int random = new Random().nextInt(2);
        inviteTitle = ConstantCacha.inviteTitle.get(random);
        inviteContent = ConstantCacha.inviteContent.get(random);
        // The subscription is not kept, which is why the CheckResult lint is suppressed; a failed
        // fetch is only printed and leaves coverUrl null.
        ReposityManager.getInstance().getReposity(GuildReposity.class)
                .getOrganizeInfo(UserInfoManager.INSTANCE.getUserId(), organizeId)
                .subscribe(model -> {
                    loadCover(model);
                }, e -> e.printStackTrace());

    }

    private void loadCover(GuildInfoModel model) throws Exception {
        coverUrl = model.getCover();
    }

    // The dialog is only built and shown the first time
    public void show() {
        // The dismissed dialog is kept in the field, so later calls skip this block and do not
        // show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its width, gravity and content are set, so the custom
            // layout replaces the alert's default content and the sheet spans the full display
            // width at the bottom.
            dialog.show();
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow()
                    .getAttributes();
            lp.width = display.getWidth();
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_invite_guild);

            memoryLayout = window.findViewById(R.id.llMemory);
            weChatLayout = window.findViewById(R.id.llWeiChat);
            rootLayout = window.findViewById(R.id.rlRoot);

            memoryLayout.setOnClickListener(this);
            // The root view shares this listener; its id matches neither branch in onClick, so
            // tapping it only dismisses the sheet.
            rootLayout.setOnClickListener(this);
            weChatLayout.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // Every click dismisses first, whichever view was tapped.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.llWeiChat) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat);
            shareEntity.setTitle(inviteTitle);
            shareEntity.setContent(inviteContent);
            shareEntity.setSummary(inviteContent);
            shareEntity.setImageUrl(coverUrl);
            shareEntity.setTargetUrl(inviteUrl);
            UShare.share(activity, shareEntity, shareListener);
        } else if (id == R.id.llMemory) {
            UShareEntity shareEntity = new UShareEntity(Platform.Wechat_Circle);
            shareEntity.setTitle(inviteTitle);
            shareEntity.setContent(inviteContent);
            shareEntity.setSummary(inviteContent);
            shareEntity.setImageUrl(coverUrl);
            shareEntity.setTargetUrl(inviteUrl);
            UShare.share(activity, shareEntity, shareListener);
            dialog.dismiss();
        }
    }
}
