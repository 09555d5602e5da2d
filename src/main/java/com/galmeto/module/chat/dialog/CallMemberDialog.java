/*
 * Full-height, cancelable dialog that lists guild members so the user can pick one. Tapping the
 * owner row or a member row hands that nickname to the default dialog listener's positive-click
 * callback and dismisses the dialog. init builds the list and its header, then asks the view model
 * to load. Two LiveData observers refill the shared members list: the full list shows the owner in
 * the header and lists admins before members, while search results hide the header. init calls
 * viewModel.loadMembers, so the view model must already exist when init runs, and the observers
 * use headerLayout, which is set in initHeaderView.
 */
package com.galmeto.module.chat.dialog;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.idialog.gravity.GravityEnum;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GuildMemberListModel;
import com.galmeto.base.utils.Utility;
import com.galmeto.module.chat.R;

import java.util.ArrayList;
import java.util.List;

public class CallMemberDialog extends BaseDialogFragment {


    /**
     * Backing list shared with the adapter, which receives it at construction. Observers therefore
     * change it in place and call notifyDataSetChanged instead of replacing it.
     */
    private List<GuildMemberListModel.MemeberBean> members = new ArrayList<>();
    private CallMembersViewModel viewModel;
    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    private View rootView;
    private AnimationSet enterAnimation;
    private AnimationSet exitAnimation;

    private EditText searchEdit;
    private ImageView headImg;
    private TextView nicknameText;
    private TextView levelText;
    private RelativeLayout rootLayout;
    private LinearLayout headerLayout;
    private TextView managersTipsText;
    private TextView noManagerText;

    /**
     * Every instance is cancelable and uses the full-height gravity style from the dialog library.
     */
    public CallMemberDialog() {
        applyCancelable(true);
        applyGravityStyle(GravityEnum.HeightFullScreen);
    }

    /**
     * Must run after the adapter exists, because the inflated header is attached to it. The header
     * is inflated without a parent, and both tip texts start hidden.
     */
    void initHeaderView() {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.dialog_members_tip_header, null, false);
        rootLayout = header.findViewById(R.id.rl_root);
        headerLayout = header.findViewById(R.id.ll_header);
        headImg = header.findViewById(R.id.headImg);
        managersTipsText = header.findViewById(R.id.tv_managers_tips);
        noManagerText = header.findViewById(R.id.tv_no_manager);
        nicknameText = header.findViewById(R.id.nickname);
        levelText = header.findViewById(R.id.tv_user_level);
        searchEdit = header.findViewById(R.id.edit_search);


        adapter.addHeaderView(header);
        managersTipsText.setVisibility(View.GONE);
        noManagerText.setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query and closes the keyboard.
                // Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewModel.searchMembers(searchEdit.getText().toString());
                    Utility.hideInputMethod(getContext(), searchEdit);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Fills the header with the owner's round avatar, level and nickname. A placeholder drawable
     * is used if the avatar fails to load, and the level background is picked by level. The bold
     * font is loaded from assets on each call, and this is skipped while getContext() is null.
     */
    void showOwner(GuildMemberListModel.OwnerBean owner) {
        ImageLoader.with(getContext()).load(owner.getAvatar()).error(R.drawable.defult_cover).transform(new CircleCrop()).into(headImg);
        levelText.setText(String.valueOf(owner.getLevel()));
        levelText.setBackgroundResource(Utility.getSmallLevelBg(owner.getLevel()));
        if (getContext() != null) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "DINCond-Bold.otf");
            levelText.setTypeface(typeface);
        }
        nicknameText.setText(owner.getNickname());
        // A tap on the owner row is treated like picking a member, with the owner's nickname as
        // the tag.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = owner.getNickname();
                BaseDialogListener listener = getMDefaultListener();
                if (listener != null) {
                    listener.onDialogPositiveClick(CallMemberDialog.this, tag);
                }
                dismiss();
            }
        });

    }

    @Override
    public void createViewModelAndObserveLiveData() {
        // View model scoped to this fragment, so it keeps its data while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(CallMembersViewModel.class);
        viewModel.getMembersListLiveData().observe(this, new Observer<GuildMemberListModel>() {
            @Override
            public void onChanged(@Nullable GuildMemberListModel guildMemberListModel) {
                // A full-list update always shows the header again if a search had hidden it.
                if (headerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                if (guildMemberListModel != null) {
                    showOwner(guildMemberListModel.getOwner());
                    // Admins come before regular members, and a null section is skipped. Example:
                    // 2 admins and 5 members give 7 rows, with the admins at positions 0 and 1.
                    members.clear();
                    if (guildMemberListModel.getAdmin() != null) {
                        members.addAll(guildMemberListModel.getAdmin());
                    }
                    if (guildMemberListModel.getMemeber() != null) {
                        members.addAll(guildMemberListModel.getMemeber());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        viewModel.getSearchListLiveData().observe(this, new Observer<List<GuildMemberListModel.MemeberBean>>() {
            @Override
            public void onChanged(@Nullable List<GuildMemberListModel.MemeberBean> memeberBeans) {
                // Search results replace the list completely, and the owner header is hidden. A
                // null result leaves the list empty.
                members.clear();
                headerLayout.setVisibility(View.GONE);
                if (memeberBeans != null) {
                    members.addAll(memeberBeans);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_guild_members_more;
    }

    @Override
    public void init() {
        // The casts rely on the call_in and call_out resources loading as AnimationSet instances.
        enterAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.call_in);
        exitAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.call_out);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting the dismiss to the view's queue runs it after the animation callback has
                // returned, not inside it.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // getView() is only non-null once the layout is inflated. rootView is also used by the
        // pause and resume animations.
        rootView = getView();
        recyclerView = rootView.findViewById(R.id.recycler_members);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same members list the observers change.
        adapter = new MembersListAdapter(R.layout.item_members_tip_list, members);
        // Only child views that convert registers with addOnClickListener send clicks to this
        // listener. Here that is the row root.
        adapter.setOnItemChildClickListener(itemChildClickListener);
        recyclerView.setAdapter(adapter);
        initHeaderView();
        // Starts the first load. The result arrives through the members-list observer.
        viewModel.loadMembers();
    }


    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The selected member's nickname is the tag given to the listener, the same form used
            // for the owner row.
            String tag = members.get(position).getNickname();
            BaseDialogListener baseDialogListener = getMDefaultListener();
            if (baseDialogListener != null) {
                baseDialogListener.onDialogPositiveClick(CallMemberDialog.this, tag);
            }
            dismiss();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The exit animation plays on pause, and its end listener posts the dismiss.
        rootView.startAnimation(exitAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The enter animation plays on every resume, not only on the first show.
        rootView.startAnimation(enterAnimation);
    }


    class MembersListAdapter extends BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder> {

        public MembersListAdapter(int layoutResId, @Nullable List<GuildMemberListModel.MemeberBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one member row the same way showOwner binds the owner header: round avatar with a
         * placeholder, a level text in the asset font, and a background picked by level.
         */
        @Override
        protected void convert(BaseViewHolder helper, GuildMemberListModel.MemeberBean item) {
            ImageLoader.with(mContext).load(item.getAvatar()).error(R.drawable.defult_cover).transform(new CircleCrop()).into(helper.getView(R.id.headImg));
            if (CallMemberDialog.this.getContext() != null) {
                Typeface typeface = Typeface.createFromAsset(CallMemberDialog.this.getContext().getAssets(), "DINCond-Bold.otf");
                helper.setTypeface(R.id.tv_user_level, typeface);
            }
            helper.setText(R.id.tv_user_level, String.valueOf(item.getLevel()));
            helper.setBackgroundRes(R.id.tv_user_level, Utility.getSmallLevelBg(item.getLevel()));
            helper.setText(R.id.nickname, item.getNickname());
            // Registering rl_root makes a tap anywhere on the row reach itemChildClickListener.
            helper.addOnClickListener(R.id.rl_root);
        }
    }


}
