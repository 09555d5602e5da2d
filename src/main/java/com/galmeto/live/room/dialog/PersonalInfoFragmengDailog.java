/*
 * Shows a live-room member's profile card in a dialog and sends actions on that member (follow,
 * report, block, mute, kick, account ban, guild invite, room-admin grant) to a view model and an
 * IM message sender. The host calls setRoomData and setPersonalDialogListener before showing it.
 * onResume asks the view model to load the member, and the LiveData observers wired in
 * createViewModelAndObserveLiveData pass each result to a handler that updates views, sends an IM
 * notice through messageSender and usually dismisses. targetUid, hostUid, roomUid, userInfo,
 * followState and muteDuration are shared by the click handlers, the action sheet and those result
 * handlers. messageSender is only created in bindUserView, so every handler that sends a message
 * depends on the profile having been bound first.
 */
package com.galmeto.live.room.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.BlockUser;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.base.bean.InviteModel;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.msg.custom.GuildInviteMessage;
import com.galmeto.base.utils.BlockSp;
import com.galmeto.base.widget.BigGuildView;
import com.galmeto.base.widget.BigUserLevelView;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.listener.AdapterItemCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseDialogFragment hooks createViewModelAndObserveLiveData, getViewLayoutId and
 * init, and acts as the click listener for the nine views wired in init.
 */
@SuppressLint("SetTextI18n")
public class PersonalInfoFragmengDailog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Starts empty until setRoomData runs; it is compared with equals everywhere, so it must never
     * become null.
     */
    private String targetUid = "";
    /**
     * setRoomData fills this and roomUid from the same argument, so the "is host" and "is room
     * owner" checks below compare against the same id.
     */
    private String hostUid = "";
    private String roomUid = "";
    /**
     * Holds either "follow" or "cancel"; bindUserView sets it, onFollowResult flips it, and
     * onClick passes it unchanged to followUser3 as the requested action.
     */
    private String followState;
    /**
     * Null until the first successful bindUserView, which replaces it on every bind.
     */
    MessageSender messageSender;
    /**
     * Only assigned through setUserInfo; onClick ignores every tap while it is null.
     */
    private UinfoModel userInfo;

    private EntenModel roomModel;
    /**
     * Room conversation from setRoomData that receives the manager and mute-status messages; the
     * one-to-one guild invite uses a separate conversation.
     */
    private TIMConversation imConversation;
    private Animatable avatarAnimation;
    private PersonalDialogListener listener; // 将接口的实现交于外部
    /**
     * Mute length sent to setNoSpeaking and inside the manager IM notices. The global-mute picker
     * overwrites it, so a later single-room mute on the same dialog reuses the last picked length.
     */
    private String muteDuration = "4294967295";
    /**
     * Kept as a field so the anonymous callbacks passed to its own constructor can dismiss it.
     */
    private HeadTipsDialog headTipsDialog;


    /**
     * Dispatches on msg.what and shows a toast for each known code; returning false also lets the
     * message reach Handler.handleMessage.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Dismisses before the toast, and uses msg.obj as the toast text, so a message
                // with this code must carry a non-null obj.
                case 1:
                    dismiss();
                    ToastUtil.show(getActivity(), msg.obj.toString());
                    break;
                // Broadcasts targetUid's muted status on the room conversation before showing the
                // toast.
                case 277:
                    sendNoSpeakMessage(targetUid, true);
                    ToastUtil.show(getActivity(), PersonalInfoFragmengDailog.this.getString(R.string.tips_no_speek_success));
                    break;
                case 278: // 踢人
                    ToastUtil.show(getActivity(), PersonalInfoFragmengDailog.this.getString(R.string.tips_goPlay_success));
                    break;
                case 273: // 加入黑名单
                    ToastUtil.show(getActivity(), PersonalInfoFragmengDailog.this.getString(R.string.tips_add_blackList));
                    break;
                case 272: // 举报某人
                    ToastUtil.show(getActivity(), PersonalInfoFragmengDailog.this.getString(R.string.dialog_report_success));
                    break;

            }
            return false;
        }
    });
    /**
     * Created in createViewModelAndObserveLiveData and scoped to this fragment by
     * ViewModelProviders.of(this).
     */
    PersonalInfoViewModel viewModel;

    /**
     * Blocking the host goes to the server with the "add" action, and the answer comes back
     * through blackListLiveData to notifyBlocked. Any other member is saved locally in BlockSp
     * with uid, nickname and avatar, confirmed at once with a toast, and reported to the listener
     * as onBlockedChanged(false).
     */
    private void blockUser() {
        // Uses the same guard as bindUserView, so blocking does nothing until a profile with a
        // non-empty avatar has been bound.
        if (userInfo == null ||avatarView == null|| userInfo.getAvatar().isEmpty()) {
            return;
        }

        if (targetUid.equals(hostUid)) {
            viewModel.blockOrUnblock(String.valueOf(UserInfoManager.INSTANCE.getUserId()),hostUid,"add");
        } else {
            BlockUser blockUser = new BlockUser(targetUid,userInfo.getNickname(),userInfo.getAvatar());
            BlockSp.INSTANCE.addToBlockUserJson(blockUser);
            ToastUtil.show(AppCache.getContext(),AppCache.getContext().getResources().getString(R.string.block_user_success));
            if (listener != null) {
                listener.onBlockedChanged(false);
            }
        }

    }

    // 设置UI
    @SuppressLint("CheckResult")
    private void bindUserView() {
        // When the profile or views are missing, or the avatar string is empty, nothing below
        // runs: no field is shown, messageSender is not created and the room-manager check is not
        // started.
        if (userInfo == null ||avatarView == null|| userInfo.getAvatar().isEmpty()) {
            return;
        }

        // A new sender is created on every bind; because onResume reloads the profile, each resume
        // replaces it.
        messageSender = new MessageSender();

        // The guild badge appears only for a level above zero; level 0 hides it.
        if (userInfo.getOrganize().getLevel() > 0) {
            guildLevelView.setDate(userInfo.getOrganize().getLevel(), userInfo.getOrganize().getName());
            guildLevelView.setVisibility(View.VISIBLE);
        } else {
            guildLevelView.setVisibility(View.GONE);
        }

        vipLevelIcon.setVisibility(View.VISIBLE);

        // The VIP code is a string. "1" maps to big_1, "3" to big_2 and so on up to "8" to big_7.
        // "2", an empty string or any other value hides the icon.
        switch (userInfo.getVip_level()) {
            case "1":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_1);
                break;
            case "3":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_2);
                break;
            case "4":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_3);
                break;
            case "5":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_4);
                break;
            case "6":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_5);
                break;
            case "7":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_6);
                break;
            case "8":
                vipLevelIcon.setImageResource(R.drawable.flag_icon_noble_big_7);
                break;
            default:
                vipLevelIcon.setVisibility(View.GONE);
                break;
        }
        if (userInfo.isIs_agent()) {
            agentIcon.setVisibility(View.VISIBLE);
        } else {
            agentIcon.setVisibility(View.GONE);
        }


        // Both the placeholder and the error image use the small default circle, so a broken
        // avatar URL still shows a round image at 110 by 110.
        ImageLoader
                .with(avatarView.getContext())
                .url(userInfo.getAvatar())
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .size(110, 110)
                .into(avatarView);


        setUserLevel(userInfo.getLevel());

        // The ID label shows the uid handed in through setRoomData, not a field from the loaded
        // profile.
        userIdText.setText("ID " + targetUid);
        nameText.setText(userInfo.getNickname());
        // Received, sent, following and fans counts are shown exactly as the server strings
        // arrive, with no formatting.
        receivedText.setText(userInfo.getGain());
        sendText.setText(userInfo.getGive());
        followCountText.setText(userInfo.getConcern());
        fansText.setText(userInfo.getFans());


        // Only "2" gets the female icon; any other value, including an empty string, gets the male
        // icon. getSex must not return null.
        if (userInfo.getSex().equals("2")) {
            sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sex_female));
        } else {
            sexIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.sex_male));
        }


        // Viewing your own card counts as followed, so the button reads "followed" and the state
        // is "cancel"; onClick never sends a follow request for yourself anyway.
        if (userInfo.isMyconcern() || targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) { // 已经关注
            followState = "cancel";
            followButton.setText(R.string.str_followed);
        } else {
            followState = "follow";
            followButton.setText(R.string.str_follow);
        }

        // An empty signature hides the line, so no blank gap is left in the card.
        if (userInfo.getSign().isEmpty()) {
            signText.setVisibility(View.GONE);
        } else {
            signText.setText(userInfo.getSign());
            signText.setVisibility(View.VISIBLE);
        }


        // The bottom action row and block link appear only for other users. For your own card
        // reportText is not touched and keeps whatever visibility it already had.
        if (!targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            bottomLayout.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
            blockText.setVisibility(View.VISIBLE);

        } else {
            blockText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // Asks whether the current user manages this room; the answer arrives later through
        // roomManagerLiveData.
        viewModel.checkRoomManager(roomUid,"" + UserInfoManager.INSTANCE.getUserId());
        // Observed with the fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        viewModel.roomManagerLiveData.observe(this,isManager->{
            updateMoreVisibility(isManager);
        });

    }

    /**
     * Target of userInfoLiveData: stores the profile, then refreshes every bound view from it.
     */
    private void setUserInfo(UinfoModel uinfo) {
        userInfo = uinfo;
        bindUserView();
    }

    // 关注/取消关注 回调
    private void onFollowResult(FollowResponse followResponse) {
        // followState still holds the action that was just sent, so "follow" here means the follow
        // succeeded and the state becomes "cancel". The listener is told only when the target is
        // the room host.
        if (followState.equals("follow")) {
            if (hostUid.equals(targetUid) && listener != null) {
                listener.onFollowChanged(followResponse.isYaMedals());
            }
            followState = "cancel";
            userInfo.setMyconcern(false);
            followButton.setText(R.string.str_followed);
            ToastUtil.show(getActivity(), getString(R.string.tips_follow_success));

        } else {
            if (hostUid.equals(targetUid) && listener != null) {
                listener.onUnfollowed();
            }
            followState = "follow";
            followButton.setText(R.string.str_follow);
            userInfo.setMyconcern(true);
            ToastUtil.show(getActivity(), getString(R.string.tips_cancal_follow));
        }
        // The dialog closes after either outcome, so the flipped button text is seen only if the
        // dialog is shown again.
        dismiss();
    }


    // 发送邀请
    private void sendGuildInvite(InviteModel invite) {
        // A null invite shows the failure toast and leaves the dialog open; a non-null invite is
        // sent and the dialog closes.
        if (invite != null) {
            IMMessage<TIMCustomElem> timMessage = new GuildInviteMessage(invite);
            // Opens a one-to-one conversation with the target, separate from the room conversation
            // held in imConversation.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetUid);
            messageSender.sendC2CMessage(conversation, timMessage.buildTimMsg(), targetUid);
            ToastUtil.show(getContext(), "邀请已发送");
            dismiss();
        } else {
            ToastUtil.show(getContext(), "邀请失败 404");
        }
    }


    // 设置禁言结果回调
    private void onSpeakMuteResult(String reason) {
        // Branches on the scope string from reasonLiveData. The two accepted strings match the
        // scopes this dialog passes to setNoSpeaking. Any other string only dismisses.
        if (reason.equals("oneroom")) {  //单房间
            ToastUtil.show(getActivity(), getString(R.string.tips_no_speek_success));
            // In the single-room branch, notices are sent only when a room conversation was
            // supplied. The global branch below sends them without that check.
            if (imConversation != null) {
                sendNoSpeakMessage(targetUid, true);
                messageSender.sendMessageManager(imConversation, 270, targetUid, "不是全局", muteDuration, "禁言");
            }
        } else if (reason.equals("globalset")) {// 全局
            ToastUtil.show(getActivity(), PersonalInfoFragmengDailog.this.getString(R.string.tips_no_speek_success));
            sendNoSpeakMessage(targetUid, true);
            messageSender.sendMessageManager(imConversation, 270, targetUid, "是全局", muteDuration, "禁言");
        }
        dismiss();
    }

    // 封号回调
    private void onSealResult(String message) {
        // Shows the success toast, then sends a 270 notice with an empty scope label, the current
        // muteDuration and the "封号" action label before closing.
        ToastUtil.show(getActivity(), getString(R.string.tips_prohibit_success));
        messageSender.sendMessageManager(imConversation, 270, targetUid,  "", muteDuration, "封号");
        dismiss();
    }

    // 禁言回调
    private void onUnmuteResult(Object isTure) {
        // Whatever groupManageLiveData delivers, this broadcasts targetUid as muted, shows the
        // mute-success toast and closes.
        sendNoSpeakMessage(targetUid, true);
        ToastUtil.show(getActivity(), getActivity().getString(R.string.tips_no_speek_success));
        dismiss();
    }

    // 踢人回调
    private void onKickResult(Boolean isTure) {
        // Boolean.TRUE.equals treats null as false. true sends a 270 manager notice labelled "踢人";
        // false or null sends a 267 message carrying the current user's info. The toast appears
        // either way.
        if (Boolean.TRUE.equals(isTure)) {
            messageSender.sendMessageManager(imConversation, 270, targetUid,  "", muteDuration, "踢人");
        } else {
            messageSender.sendMessage(imConversation, 267, targetUid, UserInfoManager.INSTANCE.getUserInfo(), null);
        }
        ToastUtil.show(getActivity(), getString(R.string.tips_goPlay_success));
        dismiss();
    }

    // 设置拉黑
    private void notifyBlocked(Integer isTrue) {

        // The delivered value is not examined; the listener always hears true here, while the
        // local block path in blockUser reports false.
        if (listener != null)
            listener.onBlockedChanged(true);
    }

    private void updateMoreVisibility(Boolean isShow) {
        // The icon hides only when the current user is not the room owner and isShow is false; the
        // owner always sees it. isShow is unboxed, so a null value would throw.
        if (!roomUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid()) && !isShow) { // 房主或房管
            moreIcon.setVisibility(View.GONE);
        }else {
            moreIcon.setVisibility(View.VISIBLE);
        }
    }

    private void showReportDialog() {
        // The reason list comes from ConstantCacha.repostList. Its positive click sends the chosen
        // entry as the report reason.
        ItemListDialog newReportdialog = ItemListDialog.Companion.newInstance(ConstantCacha.repostList);
        newReportdialog.show(getChildFragmentManager());
        newReportdialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                // The selected data is cast to String, so the list must hold strings or this
                // throws ClassCastException.
                viewModel.reportUser3(UserInfoManager.INSTANCE.getUserId(), targetUid, (String) data);
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

            }
        });
    }

    // 显示管理菜单
    private void showManageMenu() {
        // Without an attached activity the sheet cannot be built, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        // Each opening builds its menu from a copy, so entries taken out for one user stay for the next.
        List<String> listMore = new ArrayList<>(ConstantCacha.listMore);
        // Size limit used below to decide whether the three manager entries may be put in front of
        // the list.
        int maxCount;
        // With a normal guild state the join-guild entry is dropped and the limit becomes 4;
        // otherwise it stays and the limit is 5.
        if (GuildInfoManager.INSTANCE.isNormal()) {
            listMore.remove(ConstantCacha.join_guild);
            maxCount = 4;
        } else {
            maxCount = 5;
        }

        //  不是管理员，去掉三个功能
        if (!UserInfoManager.INSTANCE.getUserInfo().isManager()) {
            listMore.remove(ConstantCacha.manger_total_aga);
            listMore.remove(ConstantCacha.manger_prohibit_account);
            listMore.remove(ConstantCacha.manger_close_live);
        } else {
            // Each insert goes to index 0 in reverse order, so the list ends up starting
            // total-mute, prohibit-account, close-live. This happens only while the list has at
            // most maxCount entries.
            if (listMore.size() <= maxCount) {
                listMore.add(0, ConstantCacha.manger_close_live);
                listMore.add(0, ConstantCacha.manger_prohibit_account);
                listMore.add(0, ConstantCacha.manger_total_aga);
            }
        }

        // Only the room owner keeps the entry for granting room-manager rights.
        if (!roomUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            listMore.remove(ConstantCacha.set_room_manger);
        }

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity()).build();
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.setCanceledOnTouchOutside(true);

        // Every entry is red and shares one listener, which picks its action by comparing the
        // tapped text with the ConstantCacha constants. Entry text must match a constant exactly,
        // or the tap does nothing.
        for (String item : listMore) {
            actionSheetDialog.addItem(item, ActionSheetDialog.SheetItemColor.Red,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onItemClick(ActionSheetDialog.SheetItem item) {

                            // Filtering is handed to the listener; the toast formats targetUid
                            // into the string resource and the dialog closes.
                            if (ConstantCacha.filter_ta_speak.equals(item.getText())) { // 过滤他的发言
                                if (listener != null) {
                                    listener.onFilterSpeak(targetUid);
                                }
                                ToastUtil.show(getActivity(), String.format(getString(R.string.do_not_see_speak), targetUid));
                                dismiss();

                            } else if (ConstantCacha.manager_prohibit_speak.equals(item.getText())) { // 禁言
                                // Managers mute in "oneroom" scope with the current muteDuration;
                                // other users go through addNoWords for this room.
                                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                                    viewModel.setNoSpeaking(targetUid, UserInfoManager.INSTANCE.getUserInfo().getUid(), roomUid, "oneroom", muteDuration);
                                } else {
                                    viewModel.addNoWords(roomUid, targetUid);
                                }
                            } else if (ConstantCacha.manager_remove_from_living.equals(item.getText())) { // 踢人
                                // A non-manager kick passes their own uid and false; a manager
                                // kick passes the host uid in both slots and true.
                                if (!UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                                    viewModel.manageGroup("1", hostUid, UserInfoManager.INSTANCE.getUserInfo().getUid(), 1, 1, targetUid, false);
                                } else {
                                    viewModel.manageGroup("1", hostUid, hostUid, 1, 1, targetUid, true);
                                }
                            } else if (ConstantCacha.manger_total_aga.equals(item.getText())) {   // 全局禁言

                                // Managers first pick a length from listnospeaking; other users
                                // get the permissions toast.
                                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                                    ReportDialog dialog = new ReportDialog();
                                    dialog.showReportDialog(getActivity(), new AdapterItemCallBack() {
                                        @Override
                                        public void onItemSelected(String dataStr) {
                                            // Each label maps to seconds. For example, "30分鐘禁言"
                                            // gives 30 × 60 = 1800 and "24小時禁言" gives 24 × 3600 =
                                            // 86400. A label that matches no case keeps the
                                            // previous muteDuration.
                                            switch (dataStr) {
                                                case "10分鐘禁言":
                                                    muteDuration = String.valueOf(600);
                                                    break;
                                                case "30分鐘禁言":
                                                    muteDuration = String.valueOf(1800);
                                                    break;
                                                case "60分鐘禁言":
                                                    muteDuration = String.valueOf(3600);
                                                    break;
                                                case "120分鐘禁言":
                                                    muteDuration = String.valueOf(7200);
                                                    break;
                                                case "24小時禁言":
                                                    muteDuration = String.valueOf(86400);
                                                    break;
                                                case "永久禁言":
                                                    muteDuration = "4294967296";
                                                    break;
                                            }
                                            // The global scope sends an empty room id, unlike the
                                            // single-room mute, which sends roomUid.
                                            viewModel.setNoSpeaking(targetUid, UserInfoManager.INSTANCE.getUserInfo().getUid(), "", "globalset", muteDuration);
                                        }
                                    }, ConstantCacha.listnospeaking);
                                } else {
                                    ToastUtil.show(getContext(), getString(R.string.tips_confirm_permissions));
                                }
                            } else if (ConstantCacha.manger_prohibit_account.equals(item.getText())) { // 封号
                                // Account bans are limited to managers; the result arrives through
                                // banMessageLiveData.
                                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                                    viewModel.setNoLogin(targetUid, UserInfoManager.INSTANCE.getUserInfo().getUid());
                                } else {
                                    ToastUtil.show(getContext(), getString(R.string.tips_confirm_permissions));
                                }
                            } else if (ConstantCacha.manger_close_live.equals(item.getText())) { // 关闭直播
                                if (UserInfoManager.INSTANCE.getUserInfo().isManager()) {
                                    // Sends a 269 notice on the room conversation carrying the
                                    // target's uid, nickname and avatar. userInfo is non-null here
                                    // because onClick returns early otherwise.
                                    messageSender.sendMessageManager(imConversation, 269, targetUid, userInfo.getNickname(), userInfo.getAvatar(), targetUid);
                                } else {
                                    ToastUtil.show(getContext(), getString(R.string.tips_confirm_permissions));
                                }
                            } else if (ConstantCacha.report.equals(item.getText())) { // 举报
                                // Reporting is refused when the target is the current user.
                                if (!targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                                    showReportDialog();
                                } else {
                                    ToastUtil.show(getContext(), getString(R.string.tips_not_operate_on_yourself));
                                }
                            } else if (ConstantCacha.join_guild.equals(item.getText())) {
                                // Invites only when a target uid is present; the result reaches
                                // sendGuildInvite through inviteLiveData.
                                if (targetUid != null && !targetUid.equals("")) {
                                    joinGuild(targetUid);
                                }

                            } else if (ConstantCacha.set_room_manger.equals(item.getText())) {
                                // Sends 1 together with the target uid to addGroupAdmin.
                                viewModel.addGroupAdmin(1, targetUid);
                            }
                        }
                    });
        }
        // Shown only after every entry has been added.
        actionSheetDialog.show();
    }

    // 发送禁言状态消息
    private void sendNoSpeakMessage(String vuid, boolean isNosp) {
        // Builds a payload like {"uid":"123","isNoSpeek":true,"name":"Ann"} and sends it as type
        // 278 on the room conversation. The receiver must read these exact keys. Only put can
        // throw JSONException, and that is just logged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", vuid);
            jsonObject.put("isNoSpeek", isNosp);
            jsonObject.put("name", userInfo.getNickname());
            messageSender.sendMessage(imConversation, 278, jsonObject.toString());
            getParentFragment();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The level view takes a string, so the integer level is converted here.
     */
    private void setUserLevel(int level) {
        userLevelView.setLevel(String.valueOf(level));
    }

    /**
     * Confirming routes to the user-level page; cancelling does nothing.
     */
    private void showUpgradeDialog(String desc) {
        CommDialog commDialog = new CommDialog();
        commDialog.showFull(getActivity(),
                getString(R.string.dialog_title_tips),
                desc, false, R.color.color_ff4444, getString(R.string.dialog_confirm_updata),
                getString(R.string.dialog_btn_cancel),
                new CommDialog.Callback() {
                    @Override
                    public void onOK() {
                        PRouter.openUrl(getActivity(), "/userCenter/userLevel");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * View references bound in init; they are null before init, which is why bindUserView checks
     * avatarView.
     */
    ImageView moreIcon;
    CircleImageView avatarView;
    TextView userIdText;
    TextView nameText;
    ImageView sexIcon;
    BigUserLevelView userLevelView;
    BigGuildView guildLevelView;
    ImageView vipLevelIcon;
    LinearLayout nameLayout;
    TextView signText;
    TextView followButton;
    TextView receivedText;
    TextView sendText;
    TextView followCountText;
    TextView fansText;
    TextView reportText;
    TextView blockText;
    LinearLayout tipsContainer;
    TextView sendButton;
    TextView privateButton;
    TextView moreButton;
    TextView atButton;
    ImageView agentIcon;
    LinearLayout bottomLayout;


    @Override
    public void createViewModelAndObserveLiveData() {
        // Each LiveData feeds one handler, bound to the fragment's lifecycle. Note that
        // groupManageLiveData drives onUnmuteResult and noSpeakLiveData drives onKickResult: the
        // pairing follows this table, not the names.
        viewModel = ViewModelProviders.of(this).get(PersonalInfoViewModel.class);

        viewModel.userInfoLiveData.observe(this, this::setUserInfo);
        viewModel.followLiveData.observe(this, this::onFollowResult);
        viewModel.inviteLiveData.observe(this, this::sendGuildInvite);
        viewModel.reasonLiveData.observe(this, this::onSpeakMuteResult);
        viewModel.banMessageLiveData.observe(this, this::onSealResult);
        viewModel.groupManageLiveData.observe(this, this::onUnmuteResult);
        viewModel.noSpeakLiveData.observe(this, this::onKickResult);
        viewModel.blackListLiveData.observe(this, this::notifyBlocked);
    }

    @Override
    public int getViewLayoutId() {
        // Layout that init reads all of its view ids from.
        return R.layout.dialog_personal_info;
    }

    @SuppressLint("ServiceCast")
    @Override
    public void init() {
        // Relies on the base class calling init after the view exists; getView must not be null
        // here.
        View view = getView();
        moreIcon = view.findViewById(R.id.ivMore);
        avatarView = view.findViewById(R.id.headImg);
        userIdText = view.findViewById(R.id.strUserid);
        nameText = view.findViewById(R.id.strName);
        sexIcon = view.findViewById(R.id.iconSex);
        agentIcon = view.findViewById(R.id.ivAgent);
        userLevelView = view.findViewById(R.id.rl_user_level);
        guildLevelView = view.findViewById(R.id.rl_guild_level);
        nameLayout = view.findViewById(R.id.layoutName);
        signText = view.findViewById(R.id.strSign);
        followButton = view.findViewById(R.id.btnFollow);
        receivedText = view.findViewById(R.id.strReceived);
        sendText = view.findViewById(R.id.strSend);
        followCountText = view.findViewById(R.id.strFollow);
        fansText = view.findViewById(R.id.strFans);
        tipsContainer = view.findViewById(R.id.tipsLayout);
        sendButton = view.findViewById(R.id.btnSend);
        privateButton = view.findViewById(R.id.btnPrivate);
        moreButton = view.findViewById(R.id.btnMore);
        atButton = view.findViewById(R.id.btnAiTe);
        bottomLayout = view.findViewById(R.id.ll_info_bottom);
        vipLevelIcon = view.findViewById(R.id.ivVipLevel);
        reportText = view.findViewById(R.id.tvReport);
        blockText = view.findViewById(R.id.tvBlock);

        followButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        privateButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        blockText.setOnClickListener(this);

        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // No button does anything until the profile has loaded.
        if (userInfo == null ) {
            return;
        }
        if (i == R.id.btnFollow) {   // 关注
            // Following is skipped for your own card; the result comes back through followLiveData
            // to onFollowResult.
            if (!targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) { // 自己不能关注自己
                viewModel.followUser3(followState, targetUid);
            }
        } else if (i == R.id.ivMore) { // 更多
            // Your own card and super-manager targets are rejected with a toast before the
            // management sheet is built.
            if (targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                ToastUtil.show(getContext(), getString(R.string.tips_not_operate_on_yourself));
                return;
            }
            if (userInfo.isIsmanager()) {
                ToastUtil.show(getContext(), getString(R.string.tips_not_operate_on_super_tubes));
                return;
            }
            showManageMenu();

        } else if (i == R.id.btnSend) { // 发消息
            // Needs a listener and another user; if the listener is missing, the same
            // self-operation toast is shown.
            if (listener != null && !targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                listener.onSendMessage(targetUid, userInfo.getNickname(), userInfo.getAvatar());
                dismiss();
            } else {
                ToastUtil.show(getContext(), getString(R.string.tips_not_operate_on_yourself));
            }
        } else if (i == R.id.headImg) {
            // Offers two choices. One opens the photo viewer with a one-item list holding the
            // avatar, the other opens the profile page for targetUid; both close this tips dialog.
            headTipsDialog = new HeadTipsDialog(getActivity(), true, true, new HeadTipsDialog.OnClickCallBack() {
                @Override
                public void onPhotoClick() {
                    ImgWatchWrap imgWatch = new ImgWatchWrap();
                    imgWatch.setThumbnail(userInfo.getAvatar());
                    ArrayList<ImgWatchWrap> syLiveimgWatchMdelList = new ArrayList<>();
                    syLiveimgWatchMdelList.add(imgWatch);
                    Postcard postcard = ARouter.getInstance().build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", syLiveimgWatchMdelList);
                    PRouter.navigation(getContext(), postcard);
                    headTipsDialog.dismiss();
                }

                @Override
                public void onPersonalClick() {
                    Postcard postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity")
                            .withString("targetUid", targetUid);
                    PRouter.navigation(getActivity(), postcard);
                    headTipsDialog.dismiss();
                }
            });
            headTipsDialog.show();
        } else if (i == R.id.btnPrivate) { // 私聊
            // Chatting with yourself is refused unless you are also the host.
            if (targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid()) && !targetUid.equals(hostUid)) {
                ToastUtil.show(getContext(), getString(R.string.tips_not_operate_on_yourself));
                return;
            }
            // When the current user is the host, this path dismisses and calls the listener
            // directly; all other users go through the null check below.
            if (hostUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                dismiss();
                listener.onPrivateChat(userInfo, targetUid);
                return;
            }
            if (listener != null) {
                dismiss();
                listener.onPrivateChat(userInfo, targetUid);
            }
        } else if (i == R.id.btnAiTe) { // @ 功能
            // Both uids must be non-empty before @-mentioning is allowed.
            if (TextUtils.isEmpty(UserInfoManager.INSTANCE.getUserInfo().getUid()) || TextUtils.isEmpty(targetUid)) {
                return;
            }
            if (targetUid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid()) && !targetUid.equals(hostUid)) {
                ToastUtil.show(getContext(), "不能對自己操作");
                return;
            }
            if (listener != null) {
                dismiss();
                listener.onAtUser(userInfo, targetUid);
            }


        }else if (i == R.id.tvReport){
            // Unlike the report entry in the management sheet, this link has no self check, but
            // bindUserView hides the bottom row and block link for your own card.
            showReportDialog();
        }else if (i == R.id.tvBlock){
            // Subject to the same profile and avatar guard as bindUserView.
            blockUser();
        }
    }



    /******************生命周期********************/


    @Override
    public void onDestroyView() {
        // Pending handler messages are removed so none of them show toasts or dismiss after the
        // view is gone.
        super.onDestroyView();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (avatarAnimation != null) {
            avatarAnimation.stop();
            avatarAnimation = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile on every resume. The result travels through userInfoLiveData to
        // setUserInfo and bindUserView. setRoomData must have run first, or empty ids are sent.
        viewModel.loadRoomUserInfo(targetUid, roomUid);
    }

    public void joinGuild(String uid) {
        // Sends the current user's id and the target uid; the reply reaches sendGuildInvite.
        viewModel.inviteOrganize2(UserInfoManager.INSTANCE.getUserId(), uid);
    }



    /*****************提供给外部的接口******************/

    public void setRoomData(String host, String uid, EntenModel model, TIMConversation conversation) {
        // The first argument fills both roomUid and hostUid. Call this before the dialog is shown,
        // since onResume uses these ids.
        this.roomUid = host;
        this.hostUid = host;
        this.targetUid = uid;
        this.imConversation = conversation;
        this.roomModel = model;
    }

    public void setPersonalDialogListener(PersonalDialogListener listener) {
        // May stay null; most callbacks check for that first.
        this.listener = listener;
    }

    /**
     * Lets the hosting screen carry out chat, mention, filter, follow and block effects that this
     * dialog only starts.
     */
    public interface PersonalDialogListener {
        void onFilterSpeak(String targetUid); // 不看TA发言

        void onSendMessage(String targetUid, String nickName, String avatar);

        void onPrivateChat(UinfoModel uinfo, String targetUid);

        void onAtUser(UinfoModel uinfo, String targetUid);

        /**
         * Receives isYaMedals from the follow response.
         */
        void onFollowChanged(boolean firstFollow);

        void onUnfollowed(); // 取消关注

        /**
         * true comes from the server block result and false from the local block path.
         */
        void onBlockedChanged(Boolean isBlocked);

    }
}
