/*
 * Renders a chat card for a guild invitation: binding loads the guild cover with rounded corners,
 * then asks the server for the invite's current status, and that status decides whether the join
 * and refuse buttons or a status line are shown. A click on join or refuse sends the decision
 * through one of two repository calls, chosen by the invite model's is_owner flag. On success it
 * reads the status from the server again and posts an EventInvite carrying 1 for accept or 0 for
 * reject. A failed decision shows the throwable's message as a toast, while a failed status read
 * leaves the card unchanged. The view fields found in findContentViews are used by every later
 * step, so they must be set before any bind or click.
 */
package com.galmeto.module.chat.vh;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.ViewUtil;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.service.guild.GuildReposity;
import com.galmeto.module.chat.ChatAdapter;
import com.galmeto.module.chat.R;
import com.galmeto.module.chat.event.EventInvite;

import io.reactivex.functions.Consumer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请加入部落的消息卡片ViewHolder
 */
public class MsgViewHolderGuildInvite extends MsgViewHolderBase<GuildInviteMessage> {

    /**
     * Worked out once when the class loads, from the application context. Red is used only for the
     * received-side "accepted" text; gray is the default status colour.
     */
    private static int roundedCornerRadius = ViewUtil.dp2px(6.0F);
    private static int colorRed = ContextCompat.getColor(AppCache.getContext(), R.color.color_ff4444);
    private static int colorGray = ContextCompat.getColor(AppCache.getContext(), R.color.color_bcbcbc);
    private ImageView coverView;
    private View operationLayout;
    private Button joinButton;
    private Button refuseButton;
    private TextView statusText;

    public MsgViewHolderGuildInvite(ChatAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void findContentViews() {
        coverView = rootView.findViewById(R.id.iv_guild_cover);
        operationLayout = rootView.findViewById(R.id.rl_operation);
        joinButton = rootView.findViewById(R.id.btn_join);
        refuseButton = rootView.findViewById(R.id.btn_refuse);
        statusText = rootView.findViewById(R.id.tv_invitation_status);

        // Both listeners are set once per view rather than on each bind, and they read the message
        // field at click time, so they act on whichever message was bound last.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptInvite();
            }
        });


        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectInvite();
            }
        });


    }


    @Override
    protected void bindContent() {
        Glide.with(context)
                .load(message.inviteModel.cover)
                .apply(new RequestOptions().transform(new RoundedCorners(roundedCornerRadius)))
                .into(coverView);

        // The status request is asynchronous, so until it answers, the buttons and status text
        // keep whatever visibility the layout or the previous bind left.
        refreshInviteStatus();
    }


    private void acceptInvite() {
        // With is_owner set, the decision goes through dealGuildApply with the current user id,
        // organize_id, invited_log_id, type "invite" and 1. Otherwise only invited_log_id and 1 go
        // to inviteUserOperate.
        if (message.inviteModel.is_owner) {
            ReposityManager.getInstance().getReposity(GuildReposity.class)
                    .dealGuildApply(UserInfoManager.INSTANCE.getUserId(), message.inviteModel.organize_id
                            , message.inviteModel.invited_log_id, "invite", 1)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The card is not updated from local knowledge; it is redrawn from
                            // whatever status the server now reports.
                            refreshInviteStatus();
                            EventBus.getDefault().post(new EventInvite(1));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(context, throwable.getMessage());
                        }
                    });
        } else {
            ReposityManager.getInstance().getReposity(GuildReposity.class).inviteUserOperate(message.inviteModel.invited_log_id, 1)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            refreshInviteStatus();
                            EventBus.getDefault().post(new EventInvite(1));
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
     * Mirrors acceptInvite exactly, except that it sends decision 0 and posts EventInvite(0).
     */
    private void rejectInvite() {
        if (message.inviteModel.is_owner) {
            ReposityManager.getInstance().getReposity(GuildReposity.class)
                    .dealGuildApply(UserInfoManager.INSTANCE.getUserId(), message.inviteModel.organize_id
                            , message.inviteModel.invited_log_id, "invite", 0)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            refreshInviteStatus();
                            EventBus.getDefault().post(new EventInvite(0));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ToastUtil.show(context, throwable.getMessage());
                        }
                    });
        } else {
            ReposityManager.getInstance().getReposity(GuildReposity.class).inviteUserOperate(message.inviteModel.invited_log_id, 0)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            refreshInviteStatus();
                            EventBus.getDefault().post(new EventInvite(0));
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
     * Fetches the status for this user and invited_log_id and maps the numeric "status" value onto
     * button and text visibility, text and colour. The result depends on the code and on which
     * side the message is drawn.
     */
    private void refreshInviteStatus() {
        ReposityManager.getInstance().getReposity(GuildReposity.class)
                .getGuildApplyStatus(UserInfoManager.INSTANCE.getUserId(), message.inviteModel.invited_log_id)
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> data) throws Exception {
                        // A null map or a missing "status" key returns early, so nothing on the
                        // card changes.
                        if (data == null || !data.containsKey("status")) {
                            return;
                        }

                        // The value must be a decimal integer string; anything else makes parseInt
                        // throw here, before any view is touched.
                        int status = Integer.parseInt(data.get("status"));

                        // By default the buttons are hidden and a gray status line is shown. Only
                        // status 4 on the received side reverses this to show the buttons.
                        operationLayout.setVisibility(View.GONE);
                        statusText.setVisibility(View.VISIBLE);


                        statusText.setTextColor(colorGray);
                        // Codes: 1 waits for the guild leader's consent. 2 is accepted, in red on
                        // the received side. 3 is refused. 4 is pending, which shows the buttons
                        // on the received side and "invite sent" on the sender's side. 5 is
                        // expired. 6 is refused, with wording that depends on the side.
                        switch (status) {
                            case 1:

                                statusText.setText("请等待会长同意");
                                break;
                            case 2:
                                if (isLeftSide()) {
                                    statusText.setTextColor(colorRed);
                                    statusText.setText("已同意邀请");
                                } else {
                                    statusText.setText("对方已同意你的邀请");

                                }

                                break;
                            case 3:
                                statusText.setText("已拒绝邀请");
                                break;
                            case 4:
                                if (isLeftSide()) {
                                    operationLayout.setVisibility(View.VISIBLE);
                                    statusText.setVisibility(View.GONE);
                                } else {
                                    statusText.setText("已发送邀请");
                                }

                                break;
                            case 5:
                                statusText.setText("已过期");
                                break;
                            case 6:
                                if (isLeftSide()) {
                                    statusText.setText("已拒绝邀请");
                                } else {
                                    statusText.setText("对方已拒绝你的邀请");
                                }

                                break;
                            // An unknown code still hides the buttons and shows gray text, but
                            // keeps whatever text the view already held.
                            default:
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The card stays as it was when the status cannot be read.
                    }
                });
    }


    /**
     * Sent cards reuse the received-side background, so the invitation looks the same on both
     * sides.
     */
    @Override
    protected int getRightBackgroundRes() {
        return getLeftBackgroundRes();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.chat_message_item_guild_invitation;
    }

}
