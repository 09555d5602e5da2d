/*
 * Shows a gift panel fragment, supplied by another module, inside a dialog. newInstance packs the
 * receiver, anchor and flags into the arguments Bundle. init reads them back, looks up the gift
 * provider by route path, asks it for the panel fragment and adds that fragment to the dialog's
 * root container. The provider is kept so that gold coin updates can be forwarded to it and so
 * that onDestroy can release it.
 */
package com.galmeto.live.room;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.idialog.BaseDialogFragment;
import com.quararen.prouter.PRouter;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.live.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GiftDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private String giftReceiveId;
    private String nickName;
    private String userAvatar;
    private String liverId;
    private String firstChargeUrl;
    private FrameLayout rootLayout;

    View rootView;


    /**
     * Not assigned in this class; whatever they hold when init runs goes into the panel's
     * arguments.
     */
    ArrayList<String> multiClickIds;
    ArrayList<GiftModel.GrabsBean> giftData;
    /**
     * Set through setListeners and handed to the provider only in init, so they must be set before
     * init runs.
     */
    GiftModuleListener giftListener;
    BackpackListener backpackListener;
    boolean isLiver, showBackpack;

    /**
     * @param nickName       对方的昵称
     * @param giftReceiveId  收礼物人的userid
     * @param userAvatar     对方的头像
     * @param liverId        主播的房间id
     * @param firstChargeUrl 首充的跳转
     * @param isLiver        是否是主播
     * @param showBackpack   是否显示背包游戏
     */
    public static GiftDialogFragment newInstance(String giftReceiveId, String nickName, String userAvatar, String liverId, String firstChargeUrl, boolean isLiver, boolean showBackpack) {
        // Values go into the arguments Bundle rather than into fields, so Android can restore them
        // when it recreates the fragment; init reads the same keys back.
        GiftDialogFragment giftDialogFragment = new GiftDialogFragment();

        Bundle args = new Bundle();
        args.putString("NICK_NAME", nickName);
        args.putString("USER_AVATAR", userAvatar);
        args.putString("LIVER_ID", liverId);
        args.putString("FIRST_CHARGE_URL", firstChargeUrl);
        args.putString("GIFT_RECEIVE_ID", giftReceiveId);
        args.putBoolean("IS_LIVER", isLiver);
        args.putBoolean("IS_SHOW_BACKPACK", showBackpack);

        giftDialogFragment.setArguments(args);
        return giftDialogFragment;
    }

    public void setListeners(GiftModuleListener giftListener, BackpackListener backpackListener) {
        this.giftListener = giftListener;
        this.backpackListener = backpackListener;
    }

    /**
     * Calls made before init has obtained the provider are dropped, not queued.
     */
    public void updateGoldCoins(String gold1, String gold2, int gold3) {
        if (null != giftProvider)
            giftProvider.setGoldCoins(gold1, gold2, gold3);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_root_dialog;
    }

    IGifProvider giftProvider;

    @Override
    public void init() {
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: null strings and false flags.
        if (args != null) {
            this.nickName = args.getString("NICK_NAME");
            this.giftReceiveId = args.getString("GIFT_RECEIVE_ID");
            this.userAvatar = args.getString("USER_AVATAR");
            this.liverId = args.getString("LIVER_ID");
            this.firstChargeUrl = args.getString("FIRST_CHARGE_URL");
            this.isLiver = args.getBoolean("IS_LIVER");
            this.showBackpack = args.getBoolean("IS_SHOW_BACKPACK");
        }

        rootView = getView();

        rootLayout = rootView.findViewById(R.id.flRoot);
        // The cast assumes the route resolves to an IGifProvider implementation.
        giftProvider = (IGifProvider) PRouter.getProvider("/giftview/GiftAminViewFragment");
        Fragment fragment = giftProvider.requestGiftFragment(giftReceiveId, nickName, userAvatar, liverId, firstChargeUrl, isLiver, showBackpack, giftListener, backpackListener);
        // The panel's own arguments (receiver, anchor) are kept; these values join them, and they
        // may be null.
        Bundle bundle = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        bundle.putStringArrayList("MULTI_CLICK", multiClickIds);
        bundle.putParcelableArrayList("GIFT_DATA", giftData);
        bundle.putBoolean("IS_LIVER", isLiver);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The panel is added through the child fragment manager, so it lives and is destroyed with
        // this dialog. Its arguments are set before commit, while the transaction has not yet run,
        // so the panel sees the merged Bundle when it is created.
        ft.addToBackStack("");
        ft.add(R.id.flRoot, fragment).show(fragment);
        fragment.setArguments(bundle);
        // State loss is allowed, so committing after the host has saved its state does not throw,
        // but the add may then be missing after a restore.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void onClick(View v) {

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        // Guarded because init may never have run, which leaves the provider null.
        if (giftProvider != null) {
            giftProvider.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the undimmed setting holds each time the dialog is shown.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

//取消背景变暗
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }
}
