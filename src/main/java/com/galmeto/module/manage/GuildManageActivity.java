/*
 * Shows the current guild's managers as a row of tappable avatars, with links to edit the guild
 * and to the managers list. setViewData runs initViews, which injects organizeId and guildLevel
 * and sends both click targets to onClick. Each onResume calls loadData, and every list the view
 * model emits goes through setMembers into renderMembers, which rebuilds the row. Any RESULT_OK
 * coming back to this activity closes it.
 */
package com.galmeto.module.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.helper.GuildInfoManager;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.module.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

@Route(path = "/guild/GuildManage")
public class GuildManageActivity extends BaseActivity<ManageViewModel> implements View.OnClickListener {

    LinearLayout editGuildLayout;
    LinearLayout membersLayout;
    ImageView addManageImage;
    TextView managersNumText;
    /**
     * Holds a copy of the latest emitted list. setMembers clears it before adding, so
     * renderMembers draws only the newest emission.
     */
    private List<GuildMemberListModel.MemeberBean> members = new ArrayList<>();

    @Autowired(name = "organize_id", required = true)
    @JvmField
    String organizeId = "";

    @Autowired(name = "guildLevel", required = true)
    @JvmField
    String guildLevel = "";

    private void setMembers(List<GuildMemberListModel.MemeberBean> list) {
        members.clear();
        members.addAll(list);
        renderMembers();
    }

    private void openUserInfo(GuildMemberListModel.MemeberBean item, View view) {
        // Opens the profile screen with the tapped member's uid as targetUid.
        PRouter.navigate(this, ARouter.getInstance().build("/userCenter/UserInfoActivity")
                .withString("targetUid", item.getUid()));
    }

    void loadData() {
        // Called from onResume, so the list is fetched again every time the screen returns to the
        // front.
        viewModel.loadManagersList();
    }

    void initViews() {
        ARouter.getInstance().inject(this);
        editGuildLayout = findViewById(R.id.ll_edit_guild);
        addManageImage = findViewById(R.id.iv_add_manage);
        membersLayout = findViewById(R.id.ll_manage_members);
        managersNumText = findViewById(R.id.tv_managers_num);

        editGuildLayout.setOnClickListener(this);
        addManageImage.setOnClickListener(this);

        if (GuildInfoManager.INSTANCE.isGuildManager()) {
            addManageImage.setVisibility(View.GONE);
        } else {
            addManageImage.setVisibility(View.VISIBLE);
        }

    }

    void renderMembers() {
        // Clearing first keeps the row in step with members; without it, each reload after
        // onResume would append duplicate avatars.
        membersLayout.removeAllViews();
        managersNumText.setText("管理員（" + members.size() + "人)");

        for (int i = 0; i < members.size(); i++) {

            GuildMemberListModel.MemeberBean item = members.get(i);

            ImageView imageView = new ImageView(this);

            ImageLoader.with(this).load(item.getAvatar())
                    .placeholder(R.drawable.defult_cover)
                    .transform(new CircleCrop())
                    .into(imageView);

            // Each avatar is a fixed 46dp square with a 10dp gap on its left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = ScreenUtils.dip2px(this, 46);
            params.height = ScreenUtils.dip2px(this, 46);
            params.leftMargin = ScreenUtils.dip2px(this, 10);
            membersLayout.addView(imageView, params);

            // item is a fresh local in each iteration, so each avatar opens its own member's
            // profile.
            imageView.setOnClickListener(view -> {
                openUserInfo(item, view);
            });

        }
    }

    @Override
    protected void observeLiveData() {
        viewModel.getManagersListLiveData().observe(this, list -> setMembers(list));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK received here finishes this screen.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_edit_guild) {
            // Opens the create/edit guild route for this guild, with from set to "modify".
            PRouter.navigate(this, ARouter.getInstance().build("/guild/CreateOrEditGuild")
                    .withString("organize_id",organizeId)
                    .withString("from", "modify"));
        } else if (id == R.id.iv_add_manage) {
            // Passes guildLevel on to the managers-list route.
            PRouter.navigate(this,ARouter.getInstance().build("/guild/GuildManagersList")
            .withString("guildLevel",guildLevel));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_manage_guild;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        initViews();
    }
}
