/*
 * Builds a bottom-sheet share dialog for a live room and sends the room's share content to QQ,
 * Qzone, WeChat, WeChat Moments, Facebook or LINE, or opens an invite web page. The constructor
 * reads the host, stream and download data from the LiveModel and starts an async request that
 * replaces the default title and description. showShareDialog inflates the sheet and wires the
 * tappable views to onClick, which closes the dialog and picks the target. Results from the share
 * library come back through shareListener, which logs an analytics event and reports completion to
 * an optional onMoreListener.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.prouter.PRouter;
import com.quararen.share.Platform;
import com.quararen.share.UShare;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.quararen.thirdlogin.FbShareUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.ShareBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ShareCallback;
import com.galmeto.live.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ThirdShareDialog implements View.OnClickListener {

    private LinearLayout shareQqLayout;
    private LinearLayout shareQzoneLayout;
    private LinearLayout shareWeChatLayout;
    private LinearLayout shareMemoryLayout;
    /**
     * Stays null until showShareDialog runs; onClick relies on it being set, which holds because
     * only views created there use this listener.
     */
    private AlertDialog dialog = null;
    boolean isSelfHost;
    private BaseActivity activity;
    RelativeLayout rootLayout;
    ImageView inviteImage;
    private onMoreListener moreListener;
    private String shareTitle;
    private String shareDesc;
    private String avatarUrl;

    private String appName;
    private String hostUid;
    private String downloadUrl;
    private String streamUrl;
    private boolean showMore;

    /**
     * Scans the whole installed-package list in order and compares names exactly, returning on the
     * first match. It returns false when the package manager gives a null list. Flag 0 asks for no
     * extra package details.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                if (name.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public ThirdShareDialog(BaseActivity activity, LiveModel roomBean) {
        this.activity = activity;
        // These defaults are used until the wxShareTitle response arrives, and they are kept if
        // that request fails.
        shareTitle = "這裡有一個風花雪月的故事等你";
        shareDesc = "我有一些不為人知的小秘密想告訴你";
        avatarUrl = roomBean.getHost().getAvatar();
        appName = activity.getString(R.string.app_name);
        hostUid = roomBean.getHost().getUid();
        // Picks the second stream URL when there are two or more, else the only one. For example,
        // [a, b, c] gives b and [a] gives a. An empty list leaves streamUrl null, and a null list
        // would throw here.
        if (roomBean.getSteamurl().size() != 0) {
            if (roomBean.getSteamurl().size() >= 2) {
                streamUrl = roomBean.getSteamurl().get(1);
            } else {
                streamUrl = roomBean.getSteamurl().get(0);
            }
        }
        // This download page link is the target URL for every UShare entity; shareToLine builds
        // the same link again on its own.
        downloadUrl = EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg";

        // Compares the logged-in user's uid with the host's uid; the user's uid must be non-null
        // or equals throws.
        if (UserInfoManager.INSTANCE.getUserInfo().getUid().equals(roomBean.getHost().getUid())){
            isSelfHost = true;
        } else {
            isSelfHost = false;
        }

        // The returned Disposable is not kept, which the CheckResult suppression covers. Title and
        // description therefore change whenever the request emits, possibly after the dialog is
        // already showing. Errors only print a stack trace and leave the defaults in place.
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .wxShareTitle("live")
                .subscribe(shareBean -> {
                    applyShareInfo(shareBean);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Overwrites both share strings with the server values as given, so nulls in the bean become a
     * null title or description.
     */
    private void applyShareInfo(ShareBean data) throws Exception {
        shareTitle = data.getTitle();
        shareDesc = data.getDesc();
    }

    @SuppressLint("CheckResult")
    private void notifyShareFinished() {
        // The analytics event is recorded before the listener is told, and it is recorded even
        // when no listener is set.
        MobclickAgent.onEvent(activity, "interact_anchor");
        if (this.moreListener != null) {
            this.moreListener.onFinish();
        }
    }

    /**
     * 分享app名字
     */
    public void shareWithAppName(Platform platform) {
        // Used for QQ and Qzone; the title is the app name rather than shareTitle, while text,
        // description, link and image match shareWithDetails.
        final UShareEntity shareEntity = new UShareEntity(platform);
        shareEntity.setTitle(appName);
        shareEntity.setText(shareDesc);
        shareEntity.setTargetUrl(downloadUrl);
        shareEntity.setDescription(shareDesc);
        shareEntity.setImageUrl(avatarUrl);
        UShare.share(activity, shareEntity, shareListener);
    }

    /**
     * 分享标题
     */
    private void shareWithDetails(Platform platform) {
        // Used for WeChat and WeChat Moments from both sets of buttons, with the server-provided
        // or default title.
        final UShareEntity shareEntity = new UShareEntity(platform);
        shareEntity.setTitle(shareTitle);
        shareEntity.setText(shareDesc);
        shareEntity.setDescription(shareDesc);
        shareEntity.setImageUrl(avatarUrl);
        shareEntity.setTargetUrl(downloadUrl);

        UShare.share(activity, shareEntity, shareListener);
    }

    /**
     * line分享
     *
     * @param shareUrl 分享链接
     * @param text     分享文字
     */
    public void shareToLine(String shareUrl, String text) {
        try {
            // The intent goes straight to LINE's chat picker by explicit component instead of any
            // app that accepts ACTION_SEND.
            ComponentName comp = new ComponentName("jp.naver.line.android",
                    "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            Intent intentShareLink = new Intent();
            intentShareLink.setAction(Intent.ACTION_SEND);
            intentShareLink.setType("text/plain");
            // The message body is the given text, a space and the download page URL built from
            // HOST_WEB_URL, so shareDesc "X" sends "X " followed by that link.
            intentShareLink.putExtra(Intent.EXTRA_TEXT, text + " " + EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg");
            intentShareLink.setComponent(comp);
            // Because the component is fixed, a missing or renamed LINE activity throws here, and
            // the catch below only logs it.
            activity.startActivity(Intent.createChooser(intentShareLink, ""));
        } catch (Exception e) {
            Log.d("share", "lineShare:" + e);
        }

    }


    /**
     * QQ and Qzone count as finished as soon as sharing starts, while other platforms count only
     * on success, which also shows a toast. Cancel and error only write to the log, so
     * moreListener hears about neither.
     */
    UShareListener shareListener = new UShareListener() {
        @Override
        public void onStart(Platform platform) {
            Log.d("share", "cancel");
            if (platform == Platform.QQ || platform == Platform.QZONE) {
                notifyShareFinished();

            }
        }

        @Override
        public void onCancel(Platform platform) {
            Log.d("share", "start");
        }

        @Override
        public void onSuccess(Platform platform) {
            ToastUtil.showTextRes(activity, R.string.share_success);
            notifyShareFinished();
        }

        @Override
        public void onError(Platform platform, Throwable throwable) {
            Log.d("share", platform.name() + "---" + throwable.getMessage());
        }
    };

    /**
     * Stores the listener that notifyShareFinished calls; it may be null.
     */
    public void setMoreListener(onMoreListener moreListener, boolean isWhiteTag, boolean showFgPlayAlert) {
        this.moreListener = moreListener;
    }

    public void showShareDialog() {
        // Builds and shows the sheet only on the first call. Once dialog is set, later calls
        // neither rebuild it nor show it again.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.ActionSheetDialogStyle).create();
            // Window features must be requested before the dialog installs its content, so this
            // call precedes show().
            dialog.requestWindowFeature(1);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Layout params are applied after show() so the sheet spans the full display width and
            // sits at the bottom centre.
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
            dialogParams.width = display.getWidth();
            Window window = dialog.getWindow();

            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(dialogParams);
            // Views are looked up only after this call. If the layout lacks any of these ids, the
            // lookup gives null and the setOnClickListener calls below throw.
            window.setContentView(R.layout.dialog_share_item);
            shareQqLayout = (LinearLayout) window.findViewById(R.id.shareQq);
            shareQzoneLayout = (LinearLayout) window.findViewById(R.id.shareQzone);
            shareWeChatLayout = (LinearLayout) window.findViewById(R.id.shareWeiChat);
            shareMemoryLayout = (LinearLayout) window.findViewById(R.id.shareMemory);


            inviteImage = (ImageView) window.findViewById(R.id.ivInvite);
            rootLayout = (RelativeLayout) window.findViewById(R.id.rlRoot);
            facebookText = (TextView) window.findViewById(R.id.tv_share_facebook);
            lineText = (TextView) window.findViewById(R.id.tv_share_line);
            wechatText = (TextView) window.findViewById(R.id.tv_share_wechat);
            weorzText = (TextView) window.findViewById(R.id.tv_share_weorz);
            shareQqLayout.setOnClickListener(this);
            // The root layout gets a listener too, so a tap on empty sheet space reaches onClick,
            // which closes the dialog and matches no branch.
            rootLayout.setOnClickListener(this);
            shareQzoneLayout.setOnClickListener(this);
            shareWeChatLayout.setOnClickListener(this);
            shareMemoryLayout.setOnClickListener(this);
            inviteImage.setOnClickListener(this);

            // These text labels repeat the WeChat targets and add Facebook and LINE.
            facebookText.setOnClickListener(this);
            lineText.setOnClickListener(this);
            wechatText.setOnClickListener(this);
            weorzText.setOnClickListener(this);

        }

    }

    private TextView facebookText;
    private TextView lineText;
    private TextView wechatText;
    private TextView weorzText;

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first, so any share app or web page opens with the sheet
        // already gone.
        dialog.dismiss();
        if (v.getId() == R.id.shareQq) {
            shareWithAppName(Platform.QQ);
        } else if (v.getId() == R.id.shareQzone) {
            shareWithAppName(Platform.QZONE);
        } else if (v.getId() == R.id.shareWeiChat) {
            shareWithDetails(Platform.Wechat);
        } else if (v.getId() == R.id.shareMemory) {
            shareWithDetails(Platform.Wechat_Circle);
        }else if (v.getId() == R.id.ivInvite){
            WebTransportModel model = new WebTransportModel();
            model.title = "邀请好友";
            model.auid = hostUid;
            model.url = WebUrlConfig.INSTANCE.getNewUserShare();
            // Opens the in-app web page through the ARouter path /web/web, passing the model under
            // the key web_url_model with the host uid.
            Postcard postcard = ARouter.getInstance().build("/web/web")
                    .withSerializable("web_url_model", model);
            PRouter.navigate(activity, postcard);
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_share_facebook){
            if (activity != null) {
                // Shares through FbShareUtil only when the Facebook app is installed, otherwise it
                // shows a toast. The callback bodies are empty, so neither moreListener nor
                // analytics learn the outcome.
                if (isPackageInstalled(activity, "com.facebook.katana")) {
                    FbShareUtil.Companion.shareFacebook(activity, new ShareCallback() {
                        @Override
                        public void shareSuccess() {

                        }

                        @Override
                        public void shareCancel() {

                        }

                        @Override
                        public void shareFail() {

                        }
                    });
                } else {
                    String text = "請先下載Facebook應用";
                    ToastUtil.showText(AppCache.getContext(), text);
                }
            }
        } else if (v.getId() == R.id.tv_share_line){
            // LINE receives shareDesc plus the download link only if its package is installed;
            // otherwise a toast asks the user to install it.
            if (isPackageInstalled(activity, "jp.naver.line.android")) {
                shareToLine(downloadUrl,shareDesc);
            } else {
                String text = "請先下載line應用";
                ToastUtil.showText(AppCache.getContext(), text);
            }
        }else if (v.getId() == R.id.tv_share_wechat){
            shareWithDetails(Platform.Wechat);
        } else if (v.getId() == R.id.tv_share_weorz){
            shareWithDetails(Platform.Wechat_Circle);
        }

    }


    /**
     * Completion callback set through setMoreListener; in this class only onFinish is invoked,
     * from notifyShareFinished.
     */
    public interface onMoreListener {
        public void onError();

        public void onStart();

        public void onFinish();

        public void onCancel();
    }


}
