/*
 * Shows a card announcing that a live stream has started, with the host's cover and a watch
 * button. A watch click first asks the live-state service whether a live room is already active.
 * If one is, the click either shows a toast or forwards the stream through EventWatchLive and
 * finishes the current activity. If none is, managers enter at once with password "1", and other
 * users go through a blacklist check and, for secret rooms, a password dialog. Entry always ends
 * in enterRoom, which fetches an entry model and navigates to the viewer room with it.
 */
package com.galmeto.module.chat.vh;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.ViewUtil;
import com.quararen.ut.helper.ActivityManager;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.MangerModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.ILiveStateProvider;
import com.galmeto.base.dialog.SecretDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.LiveOpenBroadcastMessage;
import com.galmeto.base.service.live.LiveReposity;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * 直播开播广播消息
 */
public class MsgViewHolderOpenLive extends MsgViewHolderBase<LiveOpenBroadcastMessage> {

    /**
     * Converted from dp once, at class load, for the cover's rounded corners.
     */
    private static final int coverRadius = ViewUtil.dp2px(16.0F);
    private ImageView coverView;
    private Button watchButton;

    public MsgViewHolderOpenLive(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findContentViews() {
        coverView = findView(R.id.anchorCoverIv);
        watchButton = findView(R.id.watchLiveBtn);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_open_live;
    }

    @Override
    protected void bindContent() {
        // Without a live model, no cover is loaded and no click listener is set here.
        if (message.liveModel != null) {
            Glide.with(context)
                    .load(message.liveModel.getCover())
                    .apply(new RequestOptions().transform(new RoundedCorners(coverRadius))
                            .placeholder(R.drawable.default_square_small)
                            .error(R.drawable.default_square_small))
                    .into(coverView);

            watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWatchClick();
                }
            });
        }
    }

    /**
     * Passes on the password unchanged: "1" for managers, "" for public rooms, and the dialog
     * input for secret rooms. It uses the host uid and the room id from the live model.
     */
    private void enterRoom(String password) {
        ReposityManager.getInstance().getReposity(LiveReposity.class)
                .getEntenModel(message.liveModel.getHost().getUid(),
                        message.liveModel.getAvRoomId(), password, UserInfoManager.INSTANCE.getUserId())
                .subscribe(new Consumer<EntenModel>() {
                    @Override
                    public void accept(EntenModel entenModel) throws Exception {
                        // The live model is flagged with setShow(false) and also sent as the only
                        // element of ROOM_LIST, next to the entry model.
                        message.liveModel.setShow(false);
                        ArrayList<LiveModel> list = new ArrayList<>(1);
                        list.add(message.liveModel);
                        Postcard postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity").withParcelable("liveModel", message.liveModel)
                                .withSerializable("entenModel", entenModel).withSerializable("ROOM_LIST", list);
                        PRouter.navigation(context, postcard);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(context, throwable.getMessage());
                    }
                });
    }

    /**
     * Returns null when the live-state service is not registered; a null or empty id means no live
     * room is active.
     */
    private String getCurrentLiveUserId() {
        ILiveStateProvider provider = (ILiveStateProvider) PRouter.getService("/liveroom/LIVE_STATE");
        if (provider != null) {
            return provider.getCurrentLiverId();
        }
        return null;
    }

    private void onWatchClick() {
        if (message.liveModel != null) {
            String currentUid = getCurrentLiveUserId();
            // The checks run in order: the same stream gives an "already in this room" toast; the
            // user's own id means they are broadcasting and must end it first; a secret stream
            // cannot be joined from here. Any other case hands the stream over by event and closes
            // the current screen.
            if (!TextUtils.isEmpty(currentUid)) {
                if (currentUid.equals(message.liveModel.getUid())) {
                    ToastUtil.show(context, "您已进入该直播間");
                } else if (currentUid.equals(UserInfoManager.INSTANCE.getUserId() + "")) {
                    ToastUtil.show(context, "请您先关播");
                } else if (message.liveModel.isSecret()) {
                    ToastUtil.show(context, "无法进入私密直播");
                } else {
                    EventBus.getDefault().post(new EventWatchLive(message.liveModel));
                    ActivityManager.getInstance().finishCurrentActivity();
                }
            } else {
                // Managers skip the blacklist and password steps and enter with the fixed password
                // "1".
                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                    enterRoom("1");
                } else {
                    checkBlacklistAndEnter();
                }
            }
        }
    }

    /**
     * Does nothing unless the host and the host uid are present.
     */
    private void checkBlacklistAndEnter() {
        LiveModel liveModel = message.liveModel;
        if (liveModel.getHost() != null && liveModel.getHost().getUid() != null) {
            // Searches the host's blacklist, passing the host uid twice plus the current user id.
            // A countNum of 0 lets the user in; any other count shows the "entry prohibited"
            // toast.
            ReposityManager.getInstance().getReposity(LiveReposity.class).getGroupManagerBlack(0,
                    liveModel.getHost().getUid(),
                    liveModel.getHost().getUid(),
                    "blacklist",
                    "search",
                    UserInfoManager.INSTANCE.getUserId())
                    .subscribe(new Consumer<CommonListResult<MangerModel>>() {
                        @Override
                        public void accept(CommonListResult<MangerModel> entity) throws Exception {
                            if (entity.countNum == 0) {
                                if (liveModel.isSecret()) {
                                    // The password dialog needs a FragmentActivity's fragment
                                    // manager; with any other context, a secret room gives no
                                    // response.
                                    if (context instanceof FragmentActivity) {
                                        SecretDialog dialog = new SecretDialog();
                                        dialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                                            @Override
                                            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                                                // The positive click is expected to deliver the
                                                // typed password as a String, which becomes the
                                                // enterRoom argument.
                                                String content = (String) data;
                                                enterRoom(content);
                                            }

                                            @Override
                                            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                                            }

                                            @Override
                                            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

                                            }
                                        }).show(((FragmentActivity) context).getSupportFragmentManager());
                                    }
                                } else {
                                    enterRoom("");
                                }
                            } else {
                                ToastUtil.show(context, context.getString(R.string.dialog_content_prohibit_goin));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(context, throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Sent cards reuse the received-side background, so the broadcast looks the same on both
     * sides.
     */
    @Override
    protected int getRightBackgroundRes() {
        return getLeftBackgroundRes();
    }
}
