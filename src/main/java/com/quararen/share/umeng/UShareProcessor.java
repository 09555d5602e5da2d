/*
 * Answers UShare's share and sign-in calls. A single CallbackManager carries the Facebook SDK's
 * login and share-dialog results back, and they arrive only if the host activity forwards
 * onActivityResult. Any other platform's share becomes a plain-text ACTION_SEND aimed at that
 * platform's app package, and sign-in requests for those platforms get an error at once.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quararen.share.IShareProcessor;
import com.quararen.share.Platform;
import com.quararen.share.R;
import com.quararen.share.ShareConfig;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The share and sign-in backend UShare loads by name. Facebook goes through the Facebook SDK (its
 * login and share dialog); the other platforms take a share as text handed to their own app, which
 * must be installed. Sign-in is offered for Facebook only.
 */
public class UShareProcessor implements IShareProcessor {

    /**
     * Shared by the login callback and by every share dialog; onActivityResult feeds it, and
     * release or deleteAuth detach the login callback from it.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Null until init; share then falls back to null for the title and summary.
     */
    private ShareConfig config;

    /**
     * Gives the app package that a share intent targets and that isInstalled looks up; QQ and
     * QZONE share one package, as do Wechat and Wechat_Circle. Only Facebook maps to null, and
     * both callers handle Facebook before calling this.
     */
    private static String appPackage(Platform platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case Wechat:
            case Wechat_Circle:
                return "com.tencent.mm";
            case Sina:
                return "com.sina.weibo";
            case Line:
                return "jp.naver.line.android";
            default:
                return null;
        }
    }

    @Override
    public void init(Context context, ShareConfig shareConfig, boolean debug) {
        this.config = shareConfig;
    }

    /** Facebook works through its SDK without its app; the others need their app. */
    @Override
    public boolean isInstalled(Activity activity, Platform platform) {
        if (platform == Platform.Facebook) {
            return true;
        }
        try {
            // Throws NameNotFoundException when the package is absent, which is turned into false.
            activity.getPackageManager().getPackageInfo(appPackage(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void authorize(Activity activity, Platform platform, final UAuthListener listener) {
        // Any other platform gets the unsupported-platform error at once and no login starts.
        if (platform != Platform.Facebook) {
            if (listener != null) {
                listener.onError(UAuthListener.ERROR_CODE, activity.getString(R.string.ushare_platform_unsupport));
            }
            return;
        }
        // Read now, while the activity is at hand, because the cancel callback may run later.
        final String cancelled = activity.getString(R.string.ushare_auth_cancel);
        // Registered before the login starts, since the result returns through onActivityResult to
        // this manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Map<String, String> data = new HashMap<>();
                // uid and openid both carry the same user id, and accessToken carries the token
                // string.
                data.put("uid", result.getAccessToken().getUserId());
                data.put("openid", result.getAccessToken().getUserId());
                data.put("accessToken", result.getAccessToken().getToken());
                ULoginBean bean = new ULoginBean();
                bean.parseRawData(data);
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onError(UAuthListener.ERROR_CODE, cancelled);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    // String.valueOf passes the exception's toString text on as the message.
                    listener.onError(UAuthListener.ERROR_CODE, String.valueOf(error));
                }
            }
        });
        // Asks for the public_profile permission only.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    @Override
    public void getUserInfo(Activity activity, Platform platform, UAuthListener listener) {
        // Runs a fresh login each time, so the listener receives the same kind of bean that
        // authorize gives.
        authorize(activity, platform, listener);
    }

    @Override
    public void deleteAuth(Activity activity, Platform platform, UAuthListener listener) {
        // Only detaches the login callback; the listener is never called.
        if (platform == Platform.Facebook) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only way SDK results get in; without this call neither login nor share-dialog
        // callbacks fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release(Activity activity) {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    @Override
    public void share(Activity activity, UShareEntity entity, final UShareListener shareListener) {
        final Platform platform = entity.getPlatform();
        // Uses the entity's title if it is non-empty, else the config's title, else null; summary
        // follows the same order with the config's text.
        String title = !TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : config == null ? null : config.getTitle();
        String summary = !TextUtils.isEmpty(entity.getSummary()) ? entity.getSummary() : config == null ? null : config.getText();
        // Prefers targetUrl and otherwise takes link as it is, which may be empty or null.
        String url = !TextUtils.isEmpty(entity.getTargetUrl()) ? entity.getTargetUrl() : entity.getLink();
        if (shareListener != null) {
            // Called before the branch, so both the dialog path and the intent path report a
            // start.
            shareListener.onStart(platform);
        }
        if (platform == Platform.Facebook) {
            ShareDialog dialog = new ShareDialog(activity);
            // Each dialog registers its own callback on the shared manager, whose results come in
            // through onActivityResult.
            dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareListener != null) shareListener.onSuccess(platform);
                }

                @Override
                public void onCancel() {
                    if (shareListener != null) shareListener.onCancel(platform);
                }

                @Override
                public void onError(FacebookException error) {
                    if (shareListener != null) shareListener.onError(platform, error);
                }
            });
            dialog.show(new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(summary)
                    .setContentUrl(url == null ? null : Uri.parse(url))
                    .build());
            return;
        }
        StringBuilder text = new StringBuilder();
        // Joins the non-empty parts with newlines, for example title "A", an empty summary and url
        // "B" give "A\nB".
        for (String part : new String[]{title, summary, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Limits the intent to that one app; if it is not installed, startActivity throws
        // ActivityNotFoundException, which the catch below reports.
        send.setPackage(appPackage(platform));
        try {
            activity.startActivity(send);
        } catch (Exception e) {
            if (shareListener != null) {
                shareListener.onError(platform, new RuntimeException(activity.getString(R.string.ushare_share_fail), e));
            }
        }
    }
}
