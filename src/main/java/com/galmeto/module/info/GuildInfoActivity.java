/*
 * Shows one guild's details and lets the user apply to join it. setViewData runs initViews, which
 * fills organizeId and fromName from the intent and binds the views. It shows the apply button
 * only when the caller passed "home", asks the view model to load the guild, and wires the button
 * to applyToGuild. observeLiveData subscribes to two view-model streams: guild data is drawn by
 * showGuildInfo, and any apply-result emission switches the button to its disabled "已申请" look.
 */
package com.galmeto.module.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.GuildInfoModel;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.module.R;

import kotlin.jvm.JvmField;

@Route(path = "/guild/GuildInfo")
public class GuildInfoActivity extends BaseActivity<GuildInfoViewModel> {

    /**
     * There is no initializer, so this stays null when the extra is absent; initViews then skips
     * the load request.
     */
    @Autowired(name = "organize_id", required = true)
    @JvmField
    String organizeId;

    private TextView statementText;
    private LinearLayout memberHeadLayout;
    private ImageView headImage;
    private ImageView levelImage;
    private TextView nameText;
    private TextView activityText;
    private TextView rewardText;
    private TextView membersNumText;
    private Button applyButton;

    /**
     * Starting as "" means the "home" check in initViews has a non-null receiver even when the
     * extra is missing.
     */
    @Autowired(name = "from", required = true)
    @JvmField
    String fromName = "";

    void initViews() {
        // This must run first, because it overwrites organizeId and fromName from the intent
        // extras, and both are read just below.
        ARouter.getInstance().inject(this);
        memberHeadLayout = findViewById(R.id.ll_member_head);
        headImage = findViewById(R.id.headImg);
        levelImage = findViewById(R.id.iv_guild_level);
        nameText = findViewById(R.id.tv_guild_name);
        activityText = findViewById(R.id.tv_activity_today);
        rewardText = findViewById(R.id.tv_guild_ward);
        statementText = findViewById(R.id.tv_statement);
        membersNumText = findViewById(R.id.tv_members_num);
        applyButton = findViewById(R.id.btn_apply_guild);

        //仅从首页进入时显示申请按钮
        if (fromName.equals("home")) {
            applyButton.setVisibility(View.VISIBLE);
        } else {
            applyButton.setVisibility(View.GONE);
        }

        // Empties the row so that showGuildInfo appends avatars to a blank layout. This is the
        // only place the row is cleared.
        memberHeadLayout.removeAllViews();

        if (organizeId != null) {
            viewModel.loadGuildInfo(organizeId);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is passed to the view model along with the id. The disabled look
                // comes from the apply-result observer in observeLiveData.
                viewModel.applyToGuild(organizeId, applyButton);
            }
        });

    }

    /**
     * Fills the page from one loaded guild. Status picks the apply-button state, level picks a
     * badge, and up to six member avatars are inflated and spaced evenly across the row.
     */
    void showGuildInfo(GuildInfoModel guildInfo) {
        ImageLoader.with(this).load(guildInfo.getCover()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(headImage);

        // Status 0 enables applying, and 1 or 8 give a disabled grey button with their own text.
        // Any other status hides the button, even when the caller was "home".
        if (guildInfo.getStatus() == 0) {
            applyButton.setBackgroundResource(R.drawable.bg_btn_ff6844_ff4444_6radius);
            applyButton.setText("申请入会");
            applyButton.setEnabled(true);
        } else if (guildInfo.getStatus() == 1) {
            applyButton.setText("已申请");
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else if (guildInfo.getStatus() == 8) {
            applyButton.setText("公会已满");
            applyButton.setEnabled(false);
            applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
        } else {
            applyButton.setVisibility(View.GONE);
        }

        nameText.setText(guildInfo.getName());
        if (guildInfo.getLevel() == 1) {
            levelImage.setImageResource(R.drawable.guild_level1_small);
        } else if (guildInfo.getLevel() == 2) {
            levelImage.setImageResource(R.drawable.guild_level2_small);
        } else if (guildInfo.getLevel() == 3) {
            levelImage.setImageResource(R.drawable.guild_level3_small);
        } else if (guildInfo.getLevel() == 4) {
            levelImage.setImageResource(R.drawable.guild_level4_small);
        } else {
            levelImage.setVisibility(View.GONE);
        }

        activityText.setText(String.format("今日活跃度:%s", guildInfo.getToday_active()));

        if (guildInfo.getToday_get() == 0) {
            rewardText.setText(String.format("今日公会奖金:0金币"));
        } else {
            rewardText.setText(String.format("今日公会奖金:%s金币", guildInfo.getToday_get()));
        }
        membersNumText.setText(String.format("公会成員（%s人）", guildInfo.getMembernum_one()));
        statementText.setText(guildInfo.getStatement());

        // The gap between avatars is the screen width minus 70dp of padding and six 44dp heads,
        // split into five gaps. For example, if dip2px gives 210 and 132 on a 1080px-wide screen:
        // (1080 - 210 - 792) / 5 = 15px, after integer division.
        int headPrimaryWidth = (ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 70)
                - (ScreenUtils.dip2px(this, 44)) * 6) / 5;
        // One params object is shared by every avatar, so each one, including the last, gets a
        // 44dp width and the gap as its right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = ScreenUtils.dip2px(this, 44);
        params.rightMargin = headPrimaryWidth;

        // At most six members are drawn; with 9 members, only indexes 0 to 5 are added.
        for (int i = 0; i < (guildInfo.getMember().size() <= 6 ? guildInfo.getMember().size() : 6); i++) {
            GuildInfoModel.MemberBean memberBean = guildInfo.getMember().get(i);
            // Inflating with a null parent drops the layout's root params, so the params passed to
            // addView decide the size and margin.
            View headView = getLayoutInflater().inflate(R.layout.item_guild_info_member_head, null, false);
            // This local shadows the headImage field, so the guild cover loaded above is not
            // touched.
            ImageView headImage = headView.findViewById(R.id.iv_member_head);
            TextView headText = headView.findViewById(R.id.tv_guild_type);

            ImageLoader.with(this).load(guildInfo.getMember().get(i).getAvatar()).placeholder(R.drawable.defult_cover).transform(new CircleCrop()).into(headImage);
            // Type 3 gets the grey 管理員 tag, and types 2 and 4 get the red 会长 tag. Other types show
            // no tag.
            if (memberBean.getType() == 3) {
                headText.setVisibility(View.VISIBLE);
                headText.setBackgroundResource(R.drawable.rect_rounded_bcbcbc);
                headText.setText("管理員");
            } else if (memberBean.getType() == 2 || memberBean.getType() == 4) {
                headText.setVisibility(View.VISIBLE);
                headText.setBackgroundResource(R.drawable.rect_rounded_ff4444);
                headText.setText("会长");
            } else {
                headText.setVisibility(View.GONE);
            }

            memberHeadLayout.addView(headView, params);
        }
    }

    @Override
    protected void observeLiveData() {

        viewModel.getGuildInfoLiveData().observe(this, new Observer<GuildInfoModel>() {
            @Override
            public void onChanged(@Nullable GuildInfoModel guildInfoModel) {
                // Each emission re-renders the page, and member heads are appended again because
                // the row is cleared only in initViews.
                showGuildInfo(guildInfoModel);
            }
        });

        viewModel.getApplyButtonLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object result) {
                // The emitted value is ignored. Any emission gives the button the same disabled
                // look as status 1.
                applyButton.setText("已申请");
                applyButton.setEnabled(false);
                applyButton.setBackgroundResource(R.drawable.bg_btn_bcbcbc_6radius);
            }
        });

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.activity_guild_info;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // All view setup happens in initViews, called from this BaseActivity hook.
        initViews();
    }
}
