/*
 * Shows a guild's member list with a scrolling header that holds the current managers and a search
 * box, and lets the user pick members to promote or long-press a manager to remove them.
 * setViewData injects guildLevel, builds the views, then requests the full list; all data comes
 * back through the view model's LiveData observers. The members and admins lists are the same
 * objects the two adapters display, so observers refill them in place and then notify. Ticks
 * gather in selectedMembers, capped by guild level in checkAddable, and are sent as one
 * comma-separated uid string when the toolbar save item is tapped. After any add or delete, the
 * managers-changed observer reloads the full list.
 */
package com.galmeto.module.manage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.LoadingDialog;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

@Route(path = "/guild/GuildManagersList")
public class GuildManagerListActivity extends BaseActivity<ManagerListViewModel> {

    /**
     * checkAddable compares this with "1" to "4"; any other value applies no manager cap, only the
     * self check.
     */
    @Autowired(name = "guildLevel", required = true)
    @JvmField
    String guildLevel = "";

    /**
     * Adapter position of the manager last long-pressed; onContextItemSelected reads it to pick
     * which manager to delete.
     */
    private int selectedPosition;

    private RecyclerView memberRecycler;
    private RecyclerView adminRecycler;
    private EditText searchInput;
    private LinearLayout headerLayout;
    private GuildManagersAdapter memberAdapter;
    private GuildManagersAdapter adminAdapter;
    private TextView managersNumView;
    private TextView membersNumView;
    private TextView noManagerView;

    //被选中的成员
    private ArrayList<GuildMemberListModel.MemeberBean> selectedMembers = new ArrayList<>();
    /**
     * Passed by reference to memberAdapter and adminAdapter, so they must be mutated in place,
     * never reassigned.
     */
    private List<GuildMemberListModel.MemeberBean> members = new ArrayList<>();
    private List<GuildMemberListModel.MemeberBean> admins = new ArrayList<>();

    Toolbar.OnMenuItemClickListener toolbarMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Menu.FIRST, used as the item id in onCreateOptionsMenu, is 1, so this matches the
            // save item.
            if (item.getItemId() == 1) {
                if (selectedMembers.size() == 0) {
                    ToastUtil.showText(GuildManagerListActivity.this, "请选择用户");
                } else {
                    // The dialog is dismissed by the guild-members observer when the refreshed
                    // list arrives.
                    LoadingDialog.getInstance().showLoadingDialog(GuildManagerListActivity.this);
                    // For picked uids 12 and 34 the loop builds "12,34,", and deleteCharAt drops
                    // the trailing comma to give "12,34". The buffer is never empty here because
                    // the size check above ruled that out.
                    StringBuffer uids = new StringBuffer();
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        uids.append(selectedMembers.get(i).getUid() + ",");
                    }
                    uids.deleteCharAt(uids.length() - 1);
                    saveManagers(uids.toString());
                }
            }
            return false;
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener adminItemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            openUserInfo(admins.get(position));
        }
    };

    /**
     * Returning false lets the long click continue to the view's context menu, which the creator
     * set here fills with item ids 0 (delete) and 1 (cancel).
     */
    private BaseQuickAdapter.OnItemChildLongClickListener adminItemLongClickListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
            // Stored before the menu opens because onContextItemSelected receives no position.
            selectedPosition = position;
            view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, 0, 0, "删除");
                    menu.add(0, 1, 0, "取消");
                }
            });
            return false;
        }
    };

    private BaseQuickAdapter.OnItemChildClickListener memberItemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            openUserInfo(members.get(position));
        }
    };

    /**
     * Opens the user-info route with the member's uid as "targetUid".
     */
    private void openUserInfo(GuildMemberListModel.MemeberBean bean) {

        PRouter.open(GuildManagerListActivity.this,
                ARouter.getInstance().build("/userCenter/UserInfoActivity")
                        .withString("targetUid", bean.getUid()));
    }


    private void removeManager(String uid) {
        viewModel.deleteManager(uid);
    }

    /**
     * idStr is the comma-separated uid list built by the toolbar listener.
     */
    void saveManagers(String idStr) {
        viewModel.addManagers(idStr);
    }

    @Override
    protected void observeLiveData() {
        viewModel.getGuildMembersLiveData().observe(this, new Observer<GuildMemberListModel>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel guildMemberListModel) {
                // 请求成功 关闭加载对话框
                LoadingDialog.getInstance().cancelLoadingDialog();
                // 清空选择的人
                selectedMembers.clear();
                // Both lists are rebuilt from the response, so earlier selections are cleared too,
                // keeping selectedMembers in step with what is shown.
                members.clear();
                admins.clear();

                if (guildMemberListModel.getMemeber() != null) {
                    members.addAll(guildMemberListModel.getMemeber());
                }

                if (guildMemberListModel.getAdmin() != null) {
                    admins.addAll(guildMemberListModel.getAdmin());
                }

                // The "no manager" hint is shown only while the admin list is empty.
                if (admins.size() == 0) {
                    noManagerView.setVisibility(View.VISIBLE);
                } else {
                    noManagerView.setVisibility(View.GONE);
                }

                // With 3 members this reads "公会成員（3人）"; the manager count below follows the same
                // pattern.
                membersNumView.setText("公会成員（" + members.size() + "人）");
                memberAdapter.notifyDataSetChanged();

                managersNumView.setText("管理員（" + admins.size() + "人）");
                adminAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getManagersChangedLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                // An empty key makes filterMembers show the header again and reload both lists, so
                // the adds or removals appear.
                filterMembers("");
            }
        });

        viewModel.getSearchResultLiveData().observe(this, new Observer<List<GuildMemberListModel.MemeberBean>>() {
            @Override
            public void onChanged(@Nullable List<GuildMemberListModel.MemeberBean> beans) {
                // Only the member list is replaced by search results; admins stay as loaded, while
                // filterMembers has already hidden the header.
                selectedMembers.clear();
                members.clear();

                members.addAll(beans);
                memberAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getSearchEmptyLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                // No match leaves the member list empty and shows a "user not found" toast.
                selectedMembers.clear();
                members.clear();
                memberAdapter.notifyDataSetChanged();
                ToastUtil.showTextRes(GuildManagerListActivity.this, R.string.not_find_user);
            }
        });

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                // Id 0 is the delete item added in the long-click listener; it removes the manager
                // stored in selectedPosition.
                removeManager(admins.get(selectedPosition).getUid());
                break;
            }
            case 1: {

                // Id 1 (cancel) just closes the menu; both handled ids return true to mark the
                // event consumed.
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    /**
     * 创建顶部菜单，提供"保存"按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.FIRST (1) serves as both group and item id, matching toolbarMenuListener's check.
        // SHOW_AS_ACTION_ALWAYS keeps the save button on the toolbar instead of the overflow menu.
        menu.add(Menu.FIRST, Menu.FIRST, 1, "保存");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 根据关键字过滤公会成员
     *
     * @param key
     */
    void filterMembers(String key) {
        // TextUtils.isEmpty treats null and "" alike, so both mean a full reload with the header
        // shown; any other key hides the header and runs a server search.
        if (TextUtils.isEmpty(key)) {
            headerLayout.setVisibility(View.VISIBLE);
            viewModel.loadGuildMembers();
        } else {
            headerLayout.setVisibility(View.GONE);
            viewModel.searchMembers(key);
        }
    }

    void initViews() {

        getToolbar().setOnMenuItemClickListener(toolbarMenuListener);

        // The header's manager list uses the same id, but it is looked up inside headerView, so
        // the two lookups do not collide.
        memberRecycler = findViewById(R.id.recycler_managers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        memberRecycler.setLayoutManager(layoutManager);

        // Member rows show a checkbox; manager rows, built below with false, do not.
        memberAdapter = new GuildManagersAdapter(R.layout.guild_member_list_item, members, true);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnItemChildClickListener(memberItemClickListener);

        // Inflated without a parent and added as the member adapter's header, so the manager list,
        // counts and search box scroll with the member list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.manages_list_header, null, false);
        LinearLayoutManager adminLayoutManager = new LinearLayoutManager(this);
        adminLayoutManager.setOrientation(RecyclerView.VERTICAL);
        headerLayout = headerView.findViewById(R.id.ll_header);
        searchInput = headerView.findViewById(R.id.edit_search);

        adminRecycler = headerView.findViewById(R.id.recycler_managers);
        adminRecycler.setLayoutManager(adminLayoutManager);
        adminAdapter = new GuildManagersAdapter(R.layout.guild_member_list_item, admins, false);
        adminRecycler.setAdapter(adminAdapter);

        managersNumView = (TextView) headerView.findViewById(R.id.tv_managers_num);
        membersNumView = (TextView) headerView.findViewById(R.id.tv_members_num);
        noManagerView = headerView.findViewById(R.id.tv_no_manager);

        memberAdapter.addHeaderView(headerView);
        adminAdapter.setOnItemChildClickListener(adminItemClickListener);
        adminAdapter.setOnItemChildLongClickListener(adminItemLongClickListener);


        // Only the IME search action triggers filtering; submitting empty text restores the full
        // list.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterMembers(searchInput.getText().toString());
                    Utility.hideInputMethod(GuildManagerListActivity.this, searchInput);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_manager_list;
    }

    @Override
    protected void setViewData(Bundle bundle) {
        // 针对参数用@Autowrited注解标识的，需要ARouter.getInstance().inject(this);为属性注入值。
        ARouter.getInstance().inject(this);

        // Must run after inject so guildLevel is set, and before filterMembers, which uses
        // headerLayout created here.
        initViews();

        filterMembers("");
    }

    /**
     * An inner class because its rows read and change the activity's admins, selectedMembers and
     * guildLevel.
     */
    class GuildManagersAdapter extends BaseQuickAdapter<GuildMemberListModel.MemeberBean,
            BaseViewHolder> {

        private boolean showCheckbox;

        public GuildManagersAdapter(int layoutResId,
                                    @Nullable List<GuildMemberListModel.MemeberBean> data,
                                    boolean showCheckbox) {
            super(layoutResId, data);
            this.showCheckbox = showCheckbox;
        }

        /**
         * Allowed new managers are 0 for level "1", 1 for "2", 2 for "3" and 3 for "4". Existing
         * managers and pending ticks both count: at level "3" with 1 manager and 1 ticked, 2 - 1 -
         * 1 = 0, so the next tick is refused. The self check runs on its own, so two toasts can
         * appear. userId must parse as an int.
         */
        private boolean checkAddable(String userId) {
            boolean canAdd = true;
            if (guildLevel.equals("1")) {
                canAdd = false;
                ToastUtil.showText(GuildManagerListActivity.this, "白银公会无法添加管理員");
            } else if (guildLevel.equals("2")){
                if(1 - admins.size() - selectedMembers.size() <= 0) {
                    canAdd = false;
                    ToastUtil.showText(GuildManagerListActivity.this, "黄金公会只能添加1个管理員");
                }
            } else if (guildLevel.equals("3")) {
                if(2 - admins.size() - selectedMembers.size() <= 0){
                    canAdd = false;
                    ToastUtil.showText(GuildManagerListActivity.this, "铂金公会只能添加2个管理員");
                }
            } else if (guildLevel.equals("4")) {
                if(3 - admins.size() - selectedMembers.size() <= 0){
                    canAdd = false;
                    ToastUtil.showText(GuildManagerListActivity.this, "钻石公只能可添加3个管理員");
                }
            }

            int ownId = UserInfoManager.INSTANCE.getUserId();
            // Integer.valueOf is unboxed here, so this compares numbers, not references.
            if (Integer.valueOf(userId) == ownId) {
                canAdd = false;
                ToastUtil.showText(GuildManagerListActivity.this, "不能添加自己");
            }

            return canAdd;
        }

        @Override
        protected void convert(final BaseViewHolder holder, final GuildMemberListModel.MemeberBean memeberBean) {
            if (showCheckbox) {
                holder.setGone(R.id.iv_checked, true);
            } else {
                // setGone(id, false) hides the checkbox.
                holder.setGone(R.id.iv_checked, false);
            }
            // Rows are recycled, so the tick image is reset from the bean's flag on every bind.
            if (memeberBean.isIs_checked()) {
                holder.setBackgroundRes(R.id.iv_checked, R.drawable.btn_society_select_s);
            } else {
                holder.setBackgroundRes(R.id.iv_checked, R.drawable.btn_society_select_n);
            }
            ImageLoader.with(mContext).load(memeberBean.getAvatar()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(holder.getView(R.id.iv_headImg));
            holder.setText(R.id.tv_name, memeberBean.getNickname());
            // These ids are registered so the adapter routes clicks and long clicks to the
            // item-child listeners set in initViews.
            holder.addOnLongClickListener(R.id.ll_root);
            holder.addOnClickListener(R.id.iv_checked);
            holder.addOnClickListener(R.id.ll_root);

            holder.setBackgroundRes(R.id.tv_user_level, Utility.getSmallLevelBg(memeberBean.getLevel()));
            holder.setText(R.id.tv_user_level, String.valueOf(memeberBean.getLevel()));
            holder.setTypeface(R.id.tv_user_level, Typeface.createFromAsset(getAssets(), "DINCond-Bold.otf"));

            // Unticking is always allowed, while ticking must pass checkAddable.
            // notifyDataSetChanged rebinds every row of this adapter so the images match the
            // beans' flags.
            holder.setOnClickListener(R.id.iv_checked, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memeberBean.isIs_checked()) {
                        holder.setBackgroundRes(R.id.iv_checked, R.drawable.btn_society_select_n);
                        memeberBean.setIs_checked(false);
                        selectedMembers.remove(memeberBean);
                        notifyDataSetChanged();
                    } else if (checkAddable(memeberBean.getUid())) {
                        holder.setBackgroundRes(R.id.iv_checked, R.drawable.btn_society_select_s);
                        memeberBean.setIs_checked(true);
                        selectedMembers.add(memeberBean);
                        notifyDataSetChanged();
                    }

                }
            });

        }
    }
}
