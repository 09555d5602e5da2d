/*
 * Shows a list of guilds that the user can search, open or apply to join. Each LiveData stream
 * from the ViewModel refills the one guildList that backs the adapter. onResume reloads the full
 * list, and the keyboard search action replaces it with results. Apply taps send the item and its
 * button to the ViewModel, and the confirmation sets that item's status to "1" so the row redraws
 * as applied. The "from" route extra decides whether the bottom bar and the per-row apply buttons
 * are visible.
 */
package com.galmeto.module.entrance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildListModel;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.module.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

@Route(path = "/guild/ApplyGuildList")
public class ApplyGuildListActivity extends BaseActivity<ApplyGuildViewModel> implements BaseQuickAdapter.OnItemChildClickListener {
    
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GuildListAdapter adapter;
    /**
     * The adapter is built on this same list instance, so the observers change it in place and
     * then call notifyDataSetChanged instead of swapping in a new list.
     */
    private List<GuildListModel> guildList = new ArrayList<>();
    private EditText searchEdit;
    private Button createButton;
    private LinearLayout bottomLayout;
    
    /**
     * The "" default keeps the equals checks in initView and convert from failing before
     * injection, or when injection finds no extras.
     */
    @JvmField
    @Autowired(name = "from", required = true)
    String fromNameStr = "";
    
    @Override
    protected int requestLayoutId() {
        return R.layout.activity_apply_guild_list;
    }
    
    
    @Override
    protected void observeLiveData() {
        // Both list observers clear the list and then add all items, so a full reload discards any
        // search results shown before it.
        viewModel.getGuildListLiveData().observe(this, data -> {
            guildList.clear();
            guildList.addAll(data);
            adapter.notifyDataSetChanged();
        });
        viewModel.getSearchGuildListLiveData().observe(this, data -> {
            guildList.clear();
            guildList.addAll(data);
            adapter.notifyDataSetChanged();
            if (data.size() == 0) {
                //未找到相关
                ToastUtil.showResToast(this, R.string.not_find_user);
            }
        });
        // Setting status "1" makes convert draw the disabled "已申请" state; the row changes only if
        // the returned model is one of the objects held in guildList.
        viewModel.getApplyGuildLiveData().observe(this, data -> {
            ToastUtil.showToast(this, "申请成功");
            data.setStatus("1");
            adapter.notifyDataSetChanged();
        });
        // onItemChildClick gives applyGuild the tapped button, and the view emitted here is
        // disabled so it cannot be tapped again.
        viewModel.getApplyButtonLiveData().observe(this, new Observer<View>() {
            @Override
            public void onChanged(@Nullable View data) {
                data.setEnabled(false);
            }
        });
    }
    
    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initView();
    }
    
    void initView() {
        // Injection must run before fromNameStr is read below; until then the field still holds
        // its "" default.
        ARouter.getInstance().inject(this);
        
        createButton = findViewById(R.id.btn_create_guild);
        bottomLayout = findViewById(R.id.ll_bottom);
        searchEdit = findViewById(R.id.et_search_guild);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recycler_view);
        
        if (fromNameStr.equals("home")) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        
        if (GuildInfoManager.INSTANCE.isNormal()) {
            createButton.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.GONE);
        }
        
        adapter = new GuildListAdapter(R.layout.item_apply_guild, guildList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Taps on the btn_apply and rl_root children, registered in convert, arrive at
        // onItemChildClick.
        adapter.setOnItemChildClickListener(this);
        
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the create/edit screen in create mode; that screen reads this "from" value
                // to choose its title and button state.
                Postcard card = ARouter.getInstance().build("/guild/CreateOrEditGuild")
                        .withString("from", "create");
                PRouter.navigate(ApplyGuildListActivity.this, card);
            }
        });
        
        //监听搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and returning true consumes it;
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    viewModel.searchGuild(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }
    
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.btn_apply) {
            // 申请加入公会
            GuildListModel model = (GuildListModel) adapter.getData().get(position);
            viewModel.applyGuild(model, view);
        }
        if (view.getId() == R.id.rl_root) {
            // Opens the guild's info screen with its uid as organize_id and passes on fromNameStr,
            // so the next screen knows where the flow began.
            Postcard card = ARouter.getInstance().build("/guild/GuildInfo")
                    .withString("organize_id", guildList.get(position).getUid())
                    .withString("from", fromNameStr);
            PRouter.navigate(this, card);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Reloading here refreshes apply statuses whenever the screen returns to the foreground,
        // for example after the create or info screen, and it also replaces any search results.
        viewModel.loadGuildList();
    }
    
    /**
     * An inner class so that convert can read the activity's fromNameStr.
     */
    class GuildListAdapter extends BaseQuickAdapter<GuildListModel, BaseViewHolder> {
        
        public GuildListAdapter(int layoutResId, @Nullable List<GuildListModel> data) {
            super(layoutResId, data);
        }
        
        @Override
        protected void convert(BaseViewHolder helper, GuildListModel item) {
            ImageLoader.with(mContext)
                    .load(item.getCover())
                    .placeholder(R.drawable.defult_cover)
                    .into(helper.getView(R.id.iv_guild_header));
            helper.setText(R.id.tv_guild_name, item.getName());
            helper.setText(R.id.tv_guild_membernum, item.getMembernum());
            
            Button btnApply = helper.getView(R.id.btn_apply);
            // Status "0" means not applied (enabled red button), "1" means applied and "2" means
            // full (both disabled and grey); any other value leaves the button as it was.
            if (item.getStatus().equals("0")) {
                //未申请
                btnApply.setEnabled(true);
                btnApply.setBackgroundResource(R.drawable.rect_rounded_border_red);
                btnApply.setText("申请");
                btnApply.setTextColor(Color.parseColor("#FF4444"));
            } else if (item.getStatus().equals("1")) {
                //已申请
                btnApply.setEnabled(false);
                btnApply.setBackgroundResource(0);
                btnApply.setText("已申请");
                btnApply.setTextColor(Color.parseColor("#BCBCBC"));
            } else if (item.getStatus().equals("2")) {
                //已满
                btnApply.setEnabled(false);
                btnApply.setBackgroundResource(0);
                btnApply.setText("已满");
                btnApply.setTextColor(Color.parseColor("#BCBCBC"));
            }
            // Per-row apply buttons follow the same "home" rule as the bottom bar in initView.
            if (fromNameStr.equals("home")) {
                helper.setVisible(R.id.btn_apply, true);
            } else {
                helper.setVisible(R.id.btn_apply, false);
            }
            // Levels "1" to "4" each get their own small badge; any other value hides the level
            // icon.
            if (item.getLevel().equals("1")) {
                helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level1_small);
            } else if (item.getLevel().equals("2")) {
                helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level2_small);
            } else if (item.getLevel().equals("3")) {
                helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level3_small);
            } else if (item.getLevel().equals("4")) {
                helper.setImageResource(R.id.iv_guild_level, R.drawable.guild_level4_small);
            } else {
                helper.setVisible(R.id.iv_guild_level,false);
            }
            // Both ids must be registered here, or their taps never reach onItemChildClick.
            helper.addOnClickListener(R.id.btn_apply);
            helper.addOnClickListener(R.id.rl_root);
        }
    }
}
