/*
 * Shows a guild's member list screen, with the owner card and a nested list of admins placed in a
 * header above the ordinary members. Each time the screen resumes it asks the view model for the
 * list, and the LiveData observers refill the two backing lists and rebind the owner card. A long
 * press on a row opens a full-screen popup offering follow or unfollow and, for managers and the
 * president, removal from the guild. Follow and removal requests go through the view model; their
 * results come back through LiveData, and a confirmed removal also sends a custom message to the
 * guild's group conversation.
 */
package com.galmeto.module.member;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.event.EventMessageSend;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.msg.custom.GuildLeaveMessage;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Registered under this router path; the screen's view model type comes from the BaseActivity type
 * parameter.
 */
@Route(path = "/guild/GuildMembersMore")
public class GuildMembersMoreActivity extends BaseActivity<GuildMembersMoreViewModel> {

    RecyclerView membersRecycler;
    private PopupWindow popupWindow;

    /**
     * Two adapters over one row layout: memberAdapter drives the outer list and holds the header,
     * and adminAdapter drives the recycler inside that header.
     */
    private MembersListAdapter memberAdapter;
    private MembersListAdapter adminAdapter;
    /**
     * The adapters are built over these exact list objects, so refreshLists clears and refills
     * them in place rather than replacing them.
     */
    private List<GuildMemberListModel.MemeberBean> members = new ArrayList<>();
    private List<GuildMemberListModel.MemeberBean> admins = new ArrayList<>();
    private TextView followText;
    private TextView removeText;
    private TextView reportText;
    private ImageView ownerAvatar;
    private TextView ownerLevel;
    private TextView ownerNickname;
    private TextView todayActive;
    private TextView totalActive;
    private TextView loginStatus;
    private RelativeLayout ownerRoot;
    /**
     * Kept from the last bindOwner call so onFollowResult can flip the owner's follow flag, since
     * the popup works on a copy of the owner.
     */
    private GuildMemberListModel.OwnerBean owner;
    private RecyclerView managersRecycler;

    /**
     * Row taps on ordinary members are reported here because each row registers rl_root as a
     * clickable child in convert.
     */
    private BaseQuickAdapter.OnItemChildClickListener memberClickListener = (adapter1, view, position) -> onMemberClick(adapter1, view, position);
    private BaseQuickAdapter.OnItemChildLongClickListener memberLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            if (members != null) {
                showPopup(view, members.get(position), UserType.GuildMember.getType());
            }
            // Returns true, so the long press is reported as consumed.
            return true;
        }
    };
    /**
     * Taps on admin rows open the profile, just as member taps do, but pass the manager user type.
     */
    private BaseQuickAdapter.OnItemChildClickListener adminClickListener = (adapter1, view, position) -> onAdminClick(adapter1, view, position);
    private String boundNickname;
    private int userType;


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_members_more;
    }

    /**
     * Called by the base activity for initial setup; only the lists and header are built here, and
     * data loading waits for onResume.
     */
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initLists();
    }

    /**
     * Expects a non-null owner whose today_active and all_active are numeric strings, since
     * Float.parseFloat throws on any other text.
     */
    void bindOwner(GuildMemberListModel.OwnerBean bean) {
        owner = bean;
        ImageLoader.with(this).load(bean.getAvatar()).transform(
                new CircleCrop()).error(R.drawable.defult_cover).into(ownerAvatar);
        ownerLevel.setBackgroundResource(Utility.getSmallLevelBg(bean.getLevel()));
        ownerLevel.setText(String.valueOf(bean.getLevel()));
        // The level digits use a bundled font loaded from the app's assets on each bind.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
        ownerLevel.setTypeface(typeFace);
        ownerNickname.setText(bean.getNickname());
        // Owner totals pass through Utility.numformat, whereas member rows in convert show the raw
        // strings.
        todayActive.setText("今日活跃  " + Utility.numformat(Float.parseFloat(bean.getToday_active())));
        totalActive.setText("总活跃  " + Utility.numformat(Float.parseFloat(bean.getAll_active())));
        // The status text picks the badge style: one fixed string gets the green badge, a second
        // gets the grey badge, and any other value only gets grey text.
        if (bean.getLast_login_time().equals("在線")) {
            loginStatus.setTextColor(getResources().getColor(R.color.white));
            loginStatus.setBackgroundResource(R.drawable.bg_btn_3fce84_6radius);
        } else if (bean.getLast_login_time().equals("离线")) {
            loginStatus.setTextColor(getResources().getColor(R.color.white));
            loginStatus.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else {
            loginStatus.setTextColor(getResources().getColor(R.color.color_BCBCBC));
        }
        loginStatus.setText(bean.getLast_login_time());

        // Tapping the owner card opens the owner's profile through the router, passing the uid as
        // targetUid.
        ownerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Postcard postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", bean.getUid());
                PRouter.navigate(GuildMembersMoreActivity.this, postcard);
            }
        });
        // The long-press result from onOwnerLongClick becomes the return value, so the press
        // counts as consumed only when a popup was opened.
        ownerRoot.setOnLongClickListener(v -> onOwnerLongClick(bean, v));
    }

    /**
     * Fixed arguments, an empty string and "1", are passed on each load; the result arrives
     * through getMembersListLiveData.
     */
    void loadData() {
        viewModel.loadMemberList("", "1");
    }

    /**
     * Must run after memberAdapter exists, because the owner card and the admin recycler live
     * inside the header view added to it.
     */
    void initHeader() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.members_more_header, null, false);
        memberAdapter.addHeaderView(inflate);

        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        managersRecycler = inflate.findViewById(R.id.recycler_managers);
        managersRecycler.setLayoutManager(ll);
        ownerRoot = inflate.findViewById(R.id.rl_root);
        ownerAvatar = inflate.findViewById(R.id.headImg);
        ownerNickname = inflate.findViewById(R.id.nickname);
        ownerLevel = inflate.findViewById(R.id.tv_user_level);
        todayActive = inflate.findViewById(R.id.tv_activity_today);
        totalActive = inflate.findViewById(R.id.tv_activity_total);
        loginStatus = inflate.findViewById(R.id.tv_status);
        managersRecycler = inflate.findViewById(R.id.recycler_managers);
        // The true flag makes admin rows show the member-type label that member rows hide.
        adminAdapter = new MembersListAdapter(true, R.layout.item_member_more_list, admins);
        managersRecycler.setAdapter(adminAdapter);
        adminAdapter.setOnItemChildClickListener(adminClickListener);
        adminAdapter.setOnItemChildLongClickListener(adminLongClickListener);
    }

    /**
     * Sets up the outer member list first, then initHeader, so the header has an adapter to attach
     * to before click listeners are set.
     */
    void initLists() {
        membersRecycler = findViewById(R.id.recycler_members);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        membersRecycler.setLayoutManager(ll);
        memberAdapter = new MembersListAdapter(false, R.layout.item_member_more_list, members);
        membersRecycler.setAdapter(memberAdapter);
        initHeader();
        memberAdapter.setOnItemChildClickListener(memberClickListener);
        memberAdapter.setOnItemChildLongClickListener(memberLongClickListener);
    }

    @Override
    protected void observeLiveData() {
        // Each list response replaces both lists and rebinds the owner card.
        viewModel.getMembersListLiveData().observe(this, model -> refreshLists(model));

        // The follow result is applied locally, flipping the flag instead of reloading the list.
        viewModel.getFollowLiveData().observe(this, beanClick -> onFollowResult(beanClick));

        // Fires after a successful removal: shows a toast, tells the guild group, then reloads so
        // the removed user drops out of the list.
        viewModel.getLeaveLiveData().observe(this, new Observer<GuildMemberListModel.MemeberBean>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel.MemeberBean bean) {
                ToastUtil.show(GuildMembersMoreActivity.this, "踢出公会成功");
                sendLeaveMessage(bean.getUid(), bean.getNickname());
                loadData();
            }
        });
    }

    /**
     * A null member or admin array leaves that list empty instead of failing; each adapter is
     * notified right after its own list changes.
     */
    private void refreshLists(GuildMemberListModel model) {
        members.clear();
        if (model.getMemeber() != null) {
            members.addAll(model.getMemeber());
        }
        memberAdapter.notifyDataSetChanged();
        admins.clear();
        if (model.getAdmin() != null) {
            admins.addAll(model.getAdmin());
        }
        adminAdapter.notifyDataSetChanged();
        bindOwner(model.getOwner());
    }

    /**
     * The toast and the flip both read is_concern before it is toggled: a bean that was followed
     * gets the first message and becomes unfollowed.
     */
    private void onFollowResult(GuildMemberListModel.MemeberBean beanClick) {
        if (beanClick.isIs_concern()) {
            ToastUtil.show(GuildMembersMoreActivity.this, "\u53d6\u6d88\u8ffd\u8e64");
        } else {
            ToastUtil.show(GuildMembersMoreActivity.this, "\u8ffd\u8e64\u6210\u529f");
        }
        // Owner requests come from the wrapper built in onOwnerLongClick, so the stored owner bean
        // is flipped rather than the throwaway wrapper, and the next long press copies the updated
        // value.
        if (beanClick.isOwner()) {
            owner.setIs_concern(!owner.isIs_concern());
        } else {
            beanClick.setIs_concern(!beanClick.isIs_concern());
        }
    }

    // Wraps the owner in a member entry so the shared popup can be shown for it
    private boolean onOwnerLongClick(GuildMemberListModel.OwnerBean bean, View v) {
        // Only when the current user is not the guild president does a long press on the owner
        // open the popup; otherwise false is returned and the press is not consumed.
        if (!GuildInfoManager.INSTANCE.isGuildPresident()) {
            // Only uid, follow state and the owner marker are copied, which is all showPopup and
            // the follow flow read.
            GuildMemberListModel.MemeberBean bean1 = new GuildMemberListModel.MemeberBean();
            bean1.setOwner(true);
            bean1.setUid(bean.getUid());
            bean1.setIs_concern(bean.isIs_concern());
            showPopup(v, bean1, UserType.GuildPresident.getType());
            return true;
        }
        return false;
    }

    /**
     * Inner class so convert can use the activity's resources and assets directly.
     */
    class MembersListAdapter extends BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder> {
        private boolean showMemberType;

        public MembersListAdapter(boolean showMemberType, int layoutResId, @Nullable List<GuildMemberListModel.MemeberBean> data) {
            super(layoutResId, data);
            this.showMemberType = showMemberType;
        }

        @Override
        protected void convert(BaseViewHolder helper, GuildMemberListModel.MemeberBean item) {
            ImageLoader.with(mContext).load(item.getAvatar()).error(R.drawable.defult_cover).transform(
                    new CircleCrop()).into(helper.getView(R.id.headImg));
            // setGone with false removes the label from layout, so ordinary member rows take no
            // space for it.
            if (showMemberType) {
                helper.setVisible(R.id.tv_member_type, true);
            } else {
                helper.setGone(R.id.tv_member_type, false);
            }
            boundNickname = item.getNickname();
            helper.setText(R.id.nickname, boundNickname);
            helper.setText(R.id.tv_activity_today, "今日活跃  " + item.getToday_active());
            helper.setText(R.id.tv_activity_total, "总活跃  " + item.getAll_active());
            // Same three-way status styling as the owner card, applied per row.
            if (item.getLast_login_time().equals("在線")) {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_3fce84_6radius);
            } else if (item.getLast_login_time().equals("离线")) {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_status, R.drawable.bg_btn_bcbcbc_6radius);
            } else {
                helper.setTextColor(R.id.tv_status, getResources().getColor(R.color.color_BCBCBC));
            }
            helper.setText(R.id.tv_status, item.getLast_login_time());

            // Registering rl_root as a child view routes row taps and long presses to the
            // adapter's item-child listeners set in initLists and initHeader.
            helper.addOnClickListener(R.id.rl_root);
            helper.addOnLongClickListener(R.id.rl_root);

            helper.setBackgroundRes(R.id.tv_user_level, Utility.getSmallLevelBg(item.getLevel()));
            helper.setText(R.id.tv_user_level, String.valueOf(item.getLevel()));
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf");
            helper.setTypeface(R.id.tv_user_level, typeFace);
        }
    }


    /**
     * Admin long presses open the same popup with the admin's entry, using the member user type.
     */
    private BaseQuickAdapter.OnItemChildLongClickListener adminLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            if (members != null) {
                showPopup(view, admins.get(position), UserType.GuildMember.getType());
            }
            return true;
        }
    };

    private void onAdminClick(BaseQuickAdapter adapter2, View view, int position) {
        if (members != null) {
            openUserInfo(admins.get(position), UserType.GuildManager.getType());
        }
    }

    private void onMemberClick(BaseQuickAdapter adapter1, View view, int position) {
        if (members != null) {
            openUserInfo(members.get(position), UserType.GuildMember.getType());
        }
    }

    /**
     * Opens the profile for the given uid; the type argument is not read here.
     */
    private void openUserInfo(GuildMemberListModel.MemeberBean userInfo, int type) {
        Postcard postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", userInfo.getUid());
        PRouter.navigate(this, postcard);
    }

    /**
     * The type string selects the action, "follow" or "cancel"; the outcome comes back through
     * getFollowLiveData.
     */
    private void updateConcern(GuildMemberListModel.MemeberBean userInfo, String type) {
        viewModel.changeConcern(userInfo, type);
    }

    /**
     * Only one popup at a time: a second long press while it is showing does nothing. Pressing on
     * yourself is also ignored, by comparing the row uid with the logged-in user id turned into a
     * string.
     */
    private void showPopup(View v, GuildMemberListModel.MemeberBean userInfo, int type) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        String userId = String.valueOf(UserInfoManager.INSTANCE.getUserId());
        if (userInfo.getUid().equals(userId)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.view_popupwindow1, null);
        // The popup fills the screen; its layout supplies the cancel area and the action texts.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable, together with focusable and outside-touchable, lets back
        // presses and outside touches dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Actions are bound after showing, and each one dismisses the popupWindow field that was
        // just assigned.
        bindPopupActions(view, userInfo, type);
    }

    /**
     * The action views are looked up again for every popup, because each popup inflates a fresh
     * layout.
     */
    private void bindPopupActions(View view, GuildMemberListModel.MemeberBean userInfo, int type) {
        View cancelView = view.findViewById(R.id.view_cancel);
        followText = view.findViewById(R.id.tv_follow1);
        removeText = view.findViewById(R.id.tv_add_blacklist1);
        reportText = view.findViewById(R.id.tv_jubao_user1);
        // The removal action is offered only to a guild manager or the president; everyone else
        // sees just follow and the last button.
        if (GuildInfoManager.INSTANCE.isGuildManager() || GuildInfoManager.INSTANCE.isGuildPresident()) {
            removeText.setVisibility(View.VISIBLE);
        } else {
            removeText.setVisibility(View.GONE);
        }
        // The label comes from the current follow flag, so it reflects earlier toggles applied by
        // onFollowResult.
        if (userInfo.isIs_concern()) {
            followText.setText("\u53d6\u6d88\u8ffd\u8e64");
        } else {
            followText.setText("\u8ffd\u8e64");
        }
        removeText.setText("请离公会");
        reportText.setText("取消");
        // Both the cancel area and the last text button only dismiss the popup.
        cancelView.setOnClickListener(v -> closePopup(v));
        followText.setOnClickListener(v -> toggleFollow(userInfo, v));
        removeText.setOnClickListener(v -> showLeaveGuildDialog(userInfo, v));
        reportText.setOnClickListener(v -> dismissPopup(v));
    }

    /**
     * Dismisses first, then sends the opposite of the current follow state; the local flag changes
     * only when the result LiveData fires.
     */
    private void toggleFollow(GuildMemberListModel.MemeberBean userInfo, View v) {
        popupWindow.dismiss();
        if (userInfo.isIs_concern()) {
            updateConcern(userInfo, "cancel");
        } else {
            updateConcern(userInfo, "follow");
        }
    }

    /**
     * Removal needs confirmation: the popup closes and a tip dialog asks first, and only its
     * positive button goes on to kickMember.
     */
    private void showLeaveGuildDialog(GuildMemberListModel.MemeberBean userInfo, View v) {
        popupWindow.dismiss();
        CommonTipDialog commonTipDialog = new CommonTipDialog.TipBuild()
                .setTittle("请离公会")
                .setContent("是否要将当前用户请离公会?")
                .build();
        commonTipDialog.show(getSupportFragmentManager()).setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                kickMember(userInfo);
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

            }
        });
    }

    /**
     * Asks the view model to remove the user with the fixed "organize" argument; success is
     * reported through getLeaveLiveData.
     */
    private void kickMember(GuildMemberListModel.MemeberBean item) {
        viewModel.removeMember(item, "organize");
    }

    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    private void closePopup(View v) {
        popupWindow.dismiss();
    }

    /**
     * Builds a custom leave message for the guild's group id and sends it to that group
     * conversation.
     */
    private void sendLeaveMessage(String uid, String nickname) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,
                GuildInfoManager.INSTANCE.getGroupId());
        GuildLeaveMessage leaveMessage = new GuildLeaveMessage(uid, nickname,
                GuildInfoManager.INSTANCE.getGroupId());
        conversation.sendMessage(leaveMessage.buildTimMsg(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Only after a successful send is the message posted on the default EventBus;
                // nothing is posted when sending fails.
                EventBus.getDefault().post(new EventMessageSend(leaveMessage));
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Reloading on every resume keeps the list current after returning from a profile or another
     * screen, and also performs the first load after setViewData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }
}
