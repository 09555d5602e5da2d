/*
 * Shows the current user's guild: each resume asks the view model for guild data, and the observed
 * result fills the header, level badge, status, reward figures, the member and activity progress
 * bars and a five-column member grid. Which edit and upgrade controls appear depends on the guild
 * role read from GuildInfoManager at setup. The toolbar menu opens the guild list, toggles message
 * do-not-disturb for the guild id, and disbands or leaves the guild after a confirmation dialog.
 * Results of upgrade, leave and disband requests come back through LiveData observers, which
 * refresh the screen or show a toast and close it. Info icons open plain explanation dialogs, and
 * the edit, level and invite entries navigate to other routes.
 */
package com.galmeto.module.detail;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.imageloader.ImageLoader;
import com.quararen.imageloader.config.SimpleConfig;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildDetailsModel;
import com.galmeto.base.bean.OrganizeUserTypeBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.constants.UserType;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.Utility;
import com.galmeto.im.IMManager;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Other screens reach this activity through ARouter by the path "/guild/GuildDetails".
 */
@Route(path = "/guild/GuildDetails")
public class GuildDetailsActivity extends BaseActivity<GuildDetailsViewModel> implements View.OnClickListener  {
    /**
     * View references, each looked up once in initViews; bindGuildDetails and onClick rely on that
     * lookup having run first.
     */
    private TextView tvMoreMembers,tvEditGuild,tvGuildName,tvGuildLeader,tvGuildWard,tvPeopleNum,
            tvExpend,tvActivityToday,tvActivityTotal,tvGuildMoney,tvInvite;
    private LinearLayout llEditGuild,llGuildLevel;
    private Button btnGuildUpdate;
    private RecyclerView recyclerMembers;
    private ImageView ivGuildLevel,ivActivityToday,ivExpend,ivGuildMoney,ivGuildWard,ivGuildStatus;
    private ProgressBar progressPeopleNum,progressActivityTotal;
    private TextView tvGuildStatus; // 公会状态

    private MemberAdapter memberAdapter;

    /**
     * Backing list shared by the adapter and memberClickListener: the adapter is built on this
     * same list, so a click position indexes the member drawn there. bindGuildDetails clears and
     * refills it on every result.
     */
    private List<GuildDetailsModel.MemberBean> members = new ArrayList<>();
    /**
     * 公会的信息
     */
    private String guildCover, guildName, guildLevel, guildStatement, organizeId;
    private boolean pendingFlag;
    /**
     * Filled by the disband/leave menu branch just before the confirmation dialog is built.
     */
    private String tipTitle,tipContent;

    /**
     * Opens the tapped member's profile with that member's uid; only the avatar triggers it,
     * because convert registers just that child view for clicks.
     */
    private BaseQuickAdapter.OnItemChildClickListener memberClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            Postcard postcard = ARouter.getInstance().build("/userCenter/UserInfoActivity").withString("targetUid", members.get(position).getUid());
            PRouter.navigate(GuildDetailsActivity.this, postcard);
        }
    };


    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_detial;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * The result arrives later in bindGuildDetails through the create LiveData observer; called
     * from onResume and after a successful upgrade.
     */
    void refreshGuildDetails() {
        viewModel.loadMyOrganizeInfo();
    }

    void initViews() {
        tvMoreMembers = findViewById(R.id.tv_more_members);
        tvEditGuild = findViewById(R.id.tv_edit_guild);
        llEditGuild = findViewById(R.id.ll_edit_guild);
        tvGuildName = findViewById(R.id.tv_guild_name);
        tvGuildLeader = findViewById(R.id.tv_guild_leader);
        tvGuildWard = findViewById(R.id.tv_guild_ward);
        ivGuildLevel = findViewById(R.id.iv_guild_level);
        recyclerMembers = findViewById(R.id.recycler_members);
        llGuildLevel = findViewById(R.id.ll_guild_level);
        progressPeopleNum = findViewById(R.id.progress_people_num);
        progressActivityTotal = findViewById(R.id.progress_activity_total);
        tvPeopleNum = findViewById(R.id.tv_people_num);
        tvExpend = findViewById(R.id.tv_expend);
        tvActivityToday = findViewById(R.id.tv_activity_today);
        tvActivityTotal = findViewById(R.id.tv_activity_total);
        tvGuildMoney = findViewById(R.id.tv_guild_money);
        tvGuildStatus = findViewById(R.id.tv_guild_status);
        tvInvite = findViewById(R.id.tvInvite);
        btnGuildUpdate = findViewById(R.id.btn_guild_update);
        ivActivityToday = findViewById(R.id.iv_activity_today);
        ivExpend = findViewById(R.id.iv_expend);
        ivGuildMoney = findViewById(R.id.iv_guild_money);
        ivGuildWard = findViewById(R.id.iv_guild_ward);
        ivGuildStatus = findViewById(R.id.iv_guild_status);

        tvMoreMembers.setOnClickListener(this);
        tvEditGuild.setOnClickListener(this);
        btnGuildUpdate.setOnClickListener(this);
        llGuildLevel.setOnClickListener(this);

        ivActivityToday.setOnClickListener(this);
        ivExpend.setOnClickListener(this);
        ivGuildMoney.setOnClickListener(this);
        ivGuildWard.setOnClickListener(this);
        ivGuildStatus.setOnClickListener(this);

        tvInvite.setOnClickListener(this);

        // Five members per row; the GridLayoutManager fits a LinearLayoutManager variable because
        // it extends it.
        LinearLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerMembers.setLayoutManager(manager);
        // Role gate, checked only at setup: a president sees both the edit entry and the upgrade
        // button, a manager sees only the edit entry, any other user sees neither.
        if (GuildInfoManager.INSTANCE.isGuildPresident()) {
            llEditGuild.setVisibility(View.VISIBLE);
            btnGuildUpdate.setVisibility(View.VISIBLE);
        }else if (GuildInfoManager.INSTANCE.isGuildManager()){
            llEditGuild.setVisibility(View.VISIBLE);
            btnGuildUpdate.setVisibility(View.GONE);
        }else {
            llEditGuild.setVisibility(View.GONE);
            btnGuildUpdate.setVisibility(View.GONE);
        }
        // Toolbar menu clicks are handled by onMenuItemSelected, not by onOptionsItemSelected.
        getToolbar().setOnMenuItemClickListener(this::onMenuItemSelected);
    }

    /**
     * Switches on the ids added in onCreateOptionsMenu: 1 opens the apply list with from=detail, 2
     * toggles do-not-disturb, 3 confirms disband or leave; id 4, the cancel entry, matches no
     * branch and does nothing. Returns false in every case.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1){//公会列表
            PRouter.navigate(this,ARouter.getInstance().build("/guild/ApplyGuildList").withString("from","detail"));
        }else if (itemId == 2){//消息免打扰
            // Flips the IM setting for this guild and rewrites the title to the new state, e.g.
            // enabled becomes disabled and the title ends in "（已关闭）".
            if (IMManager.isMsgDisturb(organizeId)){
                IMManager.setMsgDisturb(organizeId,false);
                item.setTitle("消息免打扰（已关闭）");
            }else {
                IMManager.setMsgDisturb(organizeId,true);
                item.setTitle("消息免打扰（已开启）");
            }
        }else if (itemId == 3){//解散公会  退出公会
            // The confirmation text follows the role: a president is asked to disband, anyone else
            // to leave, with the three-day rejoin warning.
            if (GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()){
                tipTitle = "解散公会";
                tipContent= "是否解散公会?";
            }else {
                tipTitle = "退出公会";
                tipContent= "离开后三天内无法加入其他公会是否确认退出公会?";
            }
            CommonTipDialog commonTipDialog = new CommonTipDialog.TipBuild()
                    .setTittle(tipTitle)
                    .setContent(tipContent)
                    .build();

            // show returns the dialog, and the listener is attached to it right after; only the
            // positive button triggers a request.
            commonTipDialog.show(getSupportFragmentManager()).setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {
                    // The role is read again when the user confirms, not taken from when the
                    // dialog opened. Leaving sends the guild id, the current user id as a string
                    // and the literal "user".
                    if (GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()){
                        viewModel.destroyOrganize2();
                    }else {
                        viewModel.leaveOrganize(organizeId,String.valueOf(UserInfoManager.INSTANCE.getUserId()),"user");
                    }
                }

                // Cancelling or dismissing the dialog takes no action.
                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {

                }
            });
        }
        return false;
    }

    @Override
    protected void observeLiveData(){
        // Each observer ties a view-model result to its handler: guild data rebinds the screen, an
        // upgrade reloads it, and leave or disband close the activity.
        viewModel.getCreateLiveData().observe(this, this::bindGuildDetails);
        viewModel.getUpdateOrganizeLiveData().observe(this,data -> onUpgradeSuccess(data));
        viewModel.getLeaveOrganizeLiveData().observe(this,data -> onQuitSuccess(data));
        viewModel.getDestroyOrganizeLiveData().observe(this,data -> onDisbandSuccess(data));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_more_members) {
            PRouter.navigate(GuildDetailsActivity.this, "/guild/GuildMembersMore");
        }else if (id == R.id.tv_edit_guild) {
            // Passes the guild id and level kept by the latest bindGuildDetails; before the first
            // result arrives both are still null.
            PRouter.navigate(this, ARouter.getInstance().build("/guild/GuildManage").withString("organize_id", organizeId).withString("guildLevel",guildLevel));
        }else if (id == R.id.btn_guild_update) {
            //升级
            viewModel.upgradeOrganize2();
        }else if (id == R.id.ll_guild_level) {
            // The level page and the invite page both open in the shared web route, handed a
            // WebTransportModel with URL and title under the key web_url_model.
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.url = WebUrlConfig.INSTANCE.getGuildLevel();
            webTransportModel.title = "公会等級";
            PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel));
        }else if (id == R.id.iv_activity_today) { //今日活跃
            // The info icons and the status icon each open showRuleDialog with a fixed explanation
            // text.
            showRuleDialog("今日活跃根据公会成員当天在平台的各种行为如送礼，游戏等来计算，总活跃度是今日活跃度的累计");
        }else if (id == R.id.iv_expend) { //维护消耗
            showRuleDialog("公会每天20点会从总活跃度中扣除相应的维护消耗");
        } else if (id == R.id.iv_guild_money) { //公会工资
            showRuleDialog("公会等級越高公会工资越多，详见公会等級页面");
        } else if (id == R.id.iv_guild_ward) { //今日奖励
            showRuleDialog("公会奖金按照公会昨日活跃度进行计算，昨日活跃度越高，今日能够获得的奖金越多。昨日活跃度前3的成員可获得更多奖金，只有21点在線可获得，不在線成員无法获得。");
        } else if (id == R.id.iv_guild_status) { // 公会状态
            showRuleDialog("总活跃度低于每日维护消耗额度，会导致公会日常维护失败，公会进入停摆状态。停摆状态的公会可正常聊天、加人，但不发放每日工资与奖金。");
        } else if (id == R.id.tvInvite) { // 公会邀请
            LogUtil.info("点击了公会邀请");
            WebTransportModel webTransportModel = new WebTransportModel();
            webTransportModel.url = WebUrlConfig.INSTANCE.getInviteButlersIndex();
            webTransportModel.title = "公会邀请";
            PRouter.navigate(this, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // These ids 1 to 4 are what onMenuItemSelected switches on; the labels of items 2 and 3
        // are chosen from the state when the menu is created.
        menu.add(Menu.FIRST,1,1,"公会列表");
        if (IMManager.isMsgDisturb(organizeId)){
            // The initial title here depends on the same IMManager.isMsgDisturb check that onMenuItemSelected
            // uses when it toggles, so the title stays in step with each toggle.
            menu.add(Menu.FIRST,2,2,"消息免打扰（已开启）");
        }else {
            menu.add(Menu.FIRST,2,2,"消息免打扰（已关闭）");
        }
        // Uses the same president check as onMenuItemSelected, so the label matches the action the
        // dialog will offer.
        if (GuildInfoManager.INSTANCE.getUserType() == UserType.GuildPresident.getType()){
            menu.add(Menu.FIRST,3,3,"解散公会");
        }else {
            menu.add(Menu.FIRST,3,3,"退出公会");
        }
        menu.add(Menu.FIRST,4,4,"取消");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates; menu actions go through the toolbar listener set in initViews.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the screen shows fresh guild data each
        // time.
        refreshGuildDetails();
    }

    /**
     * Rebinds the whole screen from one result. A new adapter is created on each call over the
     * refilled members list, and the guild id, level, cover and name are kept for the edit entry
     * and menu actions.
     */
    void bindGuildDetails(GuildDetailsModel guildDetailsModel) {
        organizeId = guildDetailsModel.getOrganize_id();
        members.clear();
        members.addAll(guildDetailsModel.getMember());
        memberAdapter = new MemberAdapter(R.layout.item_guild_member, members);
        memberAdapter.setOnItemChildClickListener(memberClickListener);
        recyclerMembers.setAdapter(memberAdapter);
        tvGuildName.setText(guildDetailsModel.getName());
        guildLevel = guildDetailsModel.getLevel();
        guildStatement = guildDetailsModel.getStatement();
        tvGuildLeader.setText(guildDetailsModel.getOwner());
        // Levels "1" to "4" each pick a badge drawable; any other value hides the badge view.
        if (guildLevel.equals("1")){
            ivGuildLevel.setImageResource(R.drawable.guild_level1_small);
        }else if (guildDetailsModel.getLevel().equals("2")){
            ivGuildLevel.setImageResource(R.drawable.guild_level2_small);
        }else if (guildDetailsModel.getLevel().equals("3")){
            ivGuildLevel.setImageResource(R.drawable.guild_level3_small);
        }else if (guildDetailsModel.getLevel().equals("4")){
            ivGuildLevel.setImageResource(R.drawable.guild_level4_small);
        }else {
            ivGuildLevel.setVisibility(View.GONE);
        }
        // A stopped guild shows "停摆" on a grey background, otherwise "正常" on a green one.
        if (guildDetailsModel.isIs_stop()){
            tvGuildStatus.setText("停摆");
            tvGuildStatus.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        }else {
            tvGuildStatus.setText("正常");
            tvGuildStatus.setBackgroundResource(R.drawable.bg_btn_3fce84_6radius);
        }
        // Today's reward and the salary arrive as numeric strings and are parsed to float for
        // Utility.numformat. On API 24 and later the amount is drawn red through an HTML font tag,
        // while older versions show the same text uncoloured.
        String gold =  Utility.numformat(Float.parseFloat(guildDetailsModel.getToday_get()));
        String goldSalary =  Utility.numformat(Float.parseFloat(guildDetailsModel.getSalary()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvGuildWard.setText(Html.fromHtml("<font color='#fe300b'>" + gold + "</font>金币",Html.FROM_HTML_MODE_LEGACY));
            tvGuildMoney.setText(Html.fromHtml("<font color='#fe300b'>" + goldSalary + "</font>金币",Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvGuildWard.setText(gold+"金币");
            tvGuildMoney.setText(goldSalary+"金币");
        }

        // Member fill as a whole percentage of capacity, e.g. 12 of 50 members gives 12*100/50 =
        // 24; integer division drops any fraction.
        int peopleNum = (Integer.parseInt(guildDetailsModel.getMembernum_one()))*100/(Integer.parseInt(guildDetailsModel.getMembernum_two()));
        progressPeopleNum.setProgress(peopleNum);
        tvPeopleNum.setText(guildDetailsModel.getMembernum_one()+"/"+guildDetailsModel.getMembernum_two());

        float activityTotal;
        // Total activity is scaled to parts per thousand and capped: 300 of 1200 gives
        // 300*1000/1200 = 250, while any value at or above the target gives 1000.
        if (Float.parseFloat(guildDetailsModel.getAll_active_one()) >= Float.parseFloat(guildDetailsModel.getAll_active_two())){
            activityTotal = 1000;
        }else {
            activityTotal = Float.parseFloat(guildDetailsModel.getAll_active_one()) *1000/ Float.parseFloat(guildDetailsModel.getAll_active_two());
        }

        progressActivityTotal.setProgress((int)activityTotal);
        tvActivityTotal.setText(guildDetailsModel.getAll_active_one()+"/"+guildDetailsModel.getAll_active_two());
        tvActivityToday.setText(guildDetailsModel.getToday_active());
        tvExpend.setText(guildDetailsModel.getExpend());
        guildCover =  guildDetailsModel.getCover();
        guildName =  guildDetailsModel.getName();

    }

    /**
     * Reloads the guild data so the new level and its figures appear, then shows the
     * congratulation toast.
     */
    private void onUpgradeSuccess(Object o) {
        //重新刷新一遍公会详情
        refreshGuildDetails();
        ToastUtil.show(this,"恭喜您，升级成功！");
    }

    /**
     * Closes the screen once the leave request reports success.
     */
    private void onQuitSuccess(Object o) {
        ToastUtil.show(this,"已离开工会");
        finish();
    }

    /**
     * Clears the locally stored membership before closing: empty group and guild ids and the
     * Normal type for the current user, so later role checks through GuildInfoManager no longer
     * see a president.
     */
    private void onDisbandSuccess(Object o) {
        ToastUtil.show(this,"您的公会已解散");
        OrganizeUserTypeBean organizeUserTypeBean = new OrganizeUserTypeBean();
        organizeUserTypeBean.group_id = "";
        organizeUserTypeBean.organize_id = "";
        organizeUserTypeBean.uid = UserInfoManager.INSTANCE.getUserId();
        organizeUserTypeBean.organize_user_type = UserType.Normal.getType();
        GuildInfoManager.INSTANCE.updateOrganizeUserType(organizeUserTypeBean);
        finish();
    }

    /**
     * Draws each member's avatar, with the default cover as the error fallback, and a role tag
     * under it.
     */
    class MemberAdapter extends BaseQuickAdapter<GuildDetailsModel.MemberBean, BaseViewHolder> {

        public MemberAdapter(int layoutResId, @Nullable List<GuildDetailsModel.MemberBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GuildDetailsModel.MemberBean item) {
            SimpleConfig.ConfigBuilder builder = ImageLoader.with(mContext).load(item.getAvatar())
                    .error(R.drawable.defult_cover);
            builder.into(helper.getView(R.id.iv_member_head));
            // Type 3 gets the grey manager tag and types 2 and 4 the red president tag; any other
            // type hides the tag through setGone(false).
            if (item.getType()==3) { //管理员
                helper.setVisible(R.id.tv_guild_type,true);
                helper.setBackgroundRes(R.id.tv_guild_type, R.drawable.rect_rounded_bcbcbc);
                helper.setText(R.id.tv_guild_type, "管理員");
            } else if (item.getType()==2||item.getType()==4) {
                helper.setVisible(R.id.tv_guild_type,true);
                helper.setBackgroundRes(R.id.tv_guild_type, R.drawable.rect_rounded_ff4444);
                helper.setText(R.id.tv_guild_type, "会长");
            }else {
                helper.setGone(R.id.tv_guild_type,false);
            }
            // Registers the avatar as a child click target, which is what makes
            // memberClickListener fire.
            helper.addOnClickListener(R.id.iv_member_head);
        }
    }
    
    /**
     * Shows the given text as the body of a message-only dialog with no buttons; despite the
     * parameter name it is not used as a title.
     */
    void showRuleDialog(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
