/*
 * A fragment that shows a family-name tab and, when that tab is tapped, a vertical list of the
 * family's live rooms. The list, family name, level and the current room's model come in as
 * arguments in onCreate, are bound to the views in setViewData, and can later be replaced through
 * updateList. Tapping a row other than the current host's asks the inherited viewModel to enter
 * that room. The view model's LiveData answers come back through observeLiveData, which passes an
 * entered room on to the IFamilyEntenRoom listener, shows a prohibition tip, or opens a
 * SecretDialog whose dismiss retries entry with the returned text.
 */
package com.galmeto.live.room.ViewerActivity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.json.JsonUtil;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.SecretDialog;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.FamilyListAdapter;

import java.util.ArrayList;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public class FamilyLiveListFragment extends BaseFragment<FamliyLiveListViewModel> implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Despite its name, this key holds the whole room list as a JSON string, not an index.
     */
    private static final String KEY_POSITION = "position";
    private static final String KEY_NAME = "name";
    private static final String KEY_LIVE_MODEL = "liveModel";


    private static final String KEY_FAMILY_LEVEL = "familyLevel";

    /**
     * These views stay null until initView runs, which is why several public methods check them
     * before use.
     */
    RecyclerView recyclerView;
    RelativeLayout familyRoot;
    View contentLayout;
    TextView familyNameView;
    private LiveModel liveModel;
    private FamilyListAdapter adapter;
    private String familyName;
    private String familyLevel;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private IFamilyEntenRoom familyRoomListener;
    private IShowFamilyListFragment showListener;
    private ObjectAnimator showTitleAnimator;
    private ObjectAnimator hideTitleAnimator;
    /**
     * Starts empty and is replaced by the argument list in onCreate or by the list passed to
     * updateList; onItemClick indexes into it by adapter position.
     */
    private ArrayList<LiveModel> liveModels = new ArrayList<>();

    /**
     * Puts a space after every ASCII letter and trims the trailing one, so "AB1" becomes "A B 1"
     * and "ab" becomes "a b"; other characters get no added space.
     */
    public static String spaceOutLetters(String string) {
        return string.replaceAll("([a-zA-Z]{1})", "$1 ").trim();
    }



    /**
     * Removes only a fragment that was added under the tag "familyLiveListFragment". It commits
     * allowing state loss because it runs from onDestroyView, which can come after the host's
     * state has been saved.
     */
    private void removeFromBackStack() {
        if (getFragmentManager() == null)
            return;

        Fragment fragment = getFragmentManager().findFragmentByTag("familyLiveListFragment");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Levels "A", "B" and "C" each get their own drawable and text colour; null, empty or any
     * other value falls back to the common style. It needs familyNameView to be bound already.
     */
    private void updateGradeBackground() {
        if (TextUtils.isEmpty(familyLevel)) {
            familyNameView.setBackgroundResource(R.drawable.room_bg_family_fag_grade_common);
            familyNameView.setTextColor(Color.parseColor("#FFFFF7E5"));
        } else {
            if (familyLevel.equals("A")) {
                familyNameView.setTextColor(Color.parseColor("#FFFFFFFF"));
                familyNameView.setBackgroundResource(R.drawable.room_bg_family_fag_grade_a);
            } else if (familyLevel.equals("B")) {
                familyNameView.setTextColor(Color.parseColor("#FFFFFFFF"));
                familyNameView.setBackgroundResource(R.drawable.room_bg_family_fag_grade_b);
            } else if (familyLevel.equals("C")) {
                familyNameView.setTextColor(Color.parseColor("#FF835A00"));
                familyNameView.setBackgroundResource(R.drawable.room_bg_family_fag_grade_c);
            } else {
                familyNameView.setBackgroundResource(R.drawable.room_bg_family_fag_grade_common);
                familyNameView.setTextColor(Color.parseColor("#FFFFF7E5"));
            }
        }
    }

      /**
       * A null wrap from the LiveData is dropped, so the listener is never called with null.
       */
      private void handleEnterRoom(FamliyLiveListViewModel.EnterRoomWrap enterRoomWrap) {
        if (enterRoomWrap != null)
        {
            dispatchEnterRoom(enterRoomWrap);
        }
    }


      private void onProhibited(Unit unit)
     {
           showProhibitDialog();
     }

      /**
       * A null model is ignored; otherwise the password prompt is opened for that room.
       */
      private void onSecretRequired(LiveModel liveModel)
      {
          if (liveModel != null)
          {
              showSecretDialog(liveModel);
          }
      }



    /**
     * The list goes into the arguments as JSON and the current room as a Parcelable, and onCreate
     * reads both back. The adapter code later dereferences liveModel's host, so a null liveModel
     * will not survive view setup.
     */
    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> liveModels, String name, LiveModel liveModel, String familyLevel) {
        String postionJson = JsonUtil.toJson(liveModels);
        FamilyLiveListFragment fragment = new FamilyLiveListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_POSITION, postionJson);
        args.putString(KEY_NAME, name);
        args.putString(KEY_FAMILY_LEVEL, familyLevel);
        args.putParcelable(KEY_LIVE_MODEL, liveModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProhibitDialog() {

        // The tip has no cancel button, so its only choice is to acknowledge it.
        CommonTipDialog commonTipDialog = new CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build();
        commonTipDialog.show(getSupportFM());
    }

    /**
     * Only the dismiss callback does anything. Whatever data the dialog hands back is converted
     * with toString and sent to enterRoom as the room secret. The dialog is skipped entirely when
     * no fragment manager is available.
     */
    private void showSecretDialog(LiveModel liveModel) {
        if (getSupportFM() != null) {
            new SecretDialog().setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                }

                @Override
                public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object data) {

                }

                @Override
                public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object data) {
                    viewModel.enterRoom(liveModel, data.toString());
                }
            }).show(getSupportFM());
        }

    }


    /**
     * Maps full-width characters to their ASCII forms. The ideographic space becomes a plain
     * space, and characters strictly between U+FF00 and U+FF5F move down by 65248 (0xFEE0). For
     * example, 'Ａ' (65313) becomes 'A' (65). All other characters are left as they are, and a null
     * argument throws.
     */
    public String toHalfWidth(String orignal) {
        char c[] = orignal.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '　') {
                c[i] = ' ';
            } else if (c[i] > '＀' && c[i] < '｟') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }


    /**
     * Does nothing when no room listener has been set.
     */
    public void dispatchEnterRoom(FamliyLiveListViewModel.EnterRoomWrap enterRoomWrap) {
        if (familyRoomListener != null) {
            familyRoomListener.onEnterRoom(enterRoomWrap.getLiveModel());
        }
    }

    /**
     * Hides immediately without the list slide, sends the name tab back to its resting offset, and
     * also hides the whole root, unlike hideListAnimated. It also does not call onHidden.
     */
    public void hideList() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            hideTitleAnimator.start();
            contentLayout.setVisibility(View.GONE);
        }
        if (this.familyRoot != null) {
            this.familyRoot.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the slide-out animation and tells the listener onHidden, but leaves familyRoot visible
     * so the name tab can be tapped again.
     */
    public void hideListAnimated() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);

            recyclerView.startAnimation(slideOutAnimation);
            hideTitleAnimator.start();
            contentLayout.setVisibility(View.GONE);
            if (familyRoomListener != null)
                familyRoomListener.onHidden();
        }
    }

    /**
     * Skipped while the fragment is not attached. onBeforeShow runs before anything becomes
     * visible. The tab then moves 75dp left while the list slides in from 400px to the right.
     */
    public void showList() {
        if (this.isAdded()) {
            if (showListener != null) {
                showListener.onBeforeShow();
            }
            recyclerView.setVisibility(View.VISIBLE);
            showTitleAnimator.start();
            recyclerView.startAnimation(slideInAnimation);

            contentLayout.setVisibility(View.VISIBLE);
            if (familyRoomListener != null) {
                familyRoomListener.onShown();
            }
        }

    }

    /**
     * Replaces the data and the name text. The adapter is rebuilt only if one already exists, that
     * is after setViewData, because the host uid and level are passed to its constructor rather
     * than set later. When an adapter exists, liveModel and its host must be non-null.
     */
    public void updateList(ArrayList<LiveModel> liveModels, String familyName, LiveModel liveModel, String familyLevel,boolean updateHost) {
        this.liveModels = liveModels;
        this.liveModel = liveModel;
        this.familyName = familyName;
        if (this.liveModels.size() > 0 ) {
            if (familyNameView != null) {
                familyNameView.setVisibility(View.VISIBLE);
                familyNameView.setText(spaceOutLetters(toHalfWidth(this.familyName)));
                familyNameView.invalidate();
            }

            if (adapter != null) {
                adapter = new FamilyListAdapter(R.layout.item_family_list, liveModels, liveModel.getHost().getUid(), familyLevel);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no rooms the name tab is hidden, but an existing adapter is still swapped so
            // the list shows empty.
            if (familyNameView != null) {
                familyNameView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter = new FamilyListAdapter(R.layout.item_family_list, liveModels, liveModel.getHost().getUid(), familyLevel);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }

        }


        // The level is stored last and the tab style refreshed from it. This step runs whether or
        // not the adapter was rebuilt.
        this.familyLevel = familyLevel;
        if (familyNameView != null) {
            updateGradeBackground();
        }
    }

    public void setFamilyRoomListener(IFamilyEntenRoom familyRoomListener) {
        this.familyRoomListener = familyRoomListener;
    }

    /**
     * Resource id 0 removes the background; calling updateGradeBackground puts the level style
     * back.
     */
    public void clearNameBackground() {
        if (familyNameView != null) {
            familyNameView.setBackgroundResource(0);
        }
    }

    public void setShowListener(IShowFamilyListFragment showListener) {
        this.showListener = showListener;
    }

    public void showRoot() {
        if (this.familyRoot != null) {
            this.familyRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        // Forces software rendering for the fragment's whole view tree.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        familyRoot = (RelativeLayout) view.findViewById(R.id.rlFamilyRoot);
        contentLayout = view.findViewById(R.id.layout);
        familyNameView = (TextView) view.findViewById(R.id.tvFamilyName);
        // The tab offset is 75dp converted to pixels, so showing the list shifts the tab to
        // -offset and hiding it returns it to 0. The list slide instead uses a fixed 400 pixels,
        // not dp; both animations take 300ms.
        float offset = ScreenUtils.dip2px(getContext(), 75.0f);
        showTitleAnimator = ObjectAnimator.ofFloat(familyNameView, "translationX", 0.0f, -offset);
        showTitleAnimator.setDuration(300);
        hideTitleAnimator = ObjectAnimator.ofFloat(familyNameView, "translationX", -offset, 0.0f);
        hideTitleAnimator.setDuration(300);
        slideInAnimation = new TranslateAnimation(400.0f, 0, 0.0f, 0.0f);
        slideInAnimation.setDuration(300);
        slideOutAnimation = new TranslateAnimation(0.0f, 400.0f, 0.0f, 0.0f);
        slideOutAnimation.setDuration(300);
    }

    @Override
    protected void observeLiveData() {
        // The observers are tied to the fragment's lifecycle, so their callbacks stop when it is
        // destroyed.
        viewModel.getEntenModelLiveData().observe(this, enterRoomWrap -> handleEnterRoom(enterRoomWrap));
        viewModel.getBlackDialogLiveData().observe(this, unit -> onProhibited(unit));
        viewModel.getShowSecretDialogLiveModel().observe(this, liveModel -> onSecretRequired(liveModel));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name tab opens the list, and a tap on the content layout closes it with the slide.
        if (id == R.id.tvFamilyName) {
            showList();
        } else if (id == R.id.layout) {
            hideListAnimated();
        }
    }

    /**
     * Reads back what newInstance stored. Without arguments, the fields keep their defaults and
     * setViewData will fail on the null liveModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString(KEY_POSITION);
            liveModels = JsonUtil.fromJson(data, new TypeToken<ArrayList<LiveModel>>() {
            }.getType());
            familyName = bundle.getString(KEY_NAME);
            familyLevel = bundle.getString(KEY_FAMILY_LEVEL);
            liveModel = bundle.getParcelable(KEY_LIVE_MODEL);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the room list before removing this fragment from its manager.
        if (liveModels != null) {
            liveModels.clear();
        }
        removeFromBackStack();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LiveModel item = liveModels.get(position);
        if (!liveModel.getHost().getUid().equals(item.getHost().getUid())) {
            viewModel.enterLiveRoom(item);
        }
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_family_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The initial adapter is built from the argument data, with the current host's uid and the
        // family level.
        adapter = new FamilyListAdapter(R.layout.item_family_list, liveModels, liveModel.getHost().getUid(), familyLevel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The list and content layout start hidden, leaving only the name tab, and even that is
        // hidden when there are no rooms.
        recyclerView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        if (liveModels.size() <= 0) {
            familyNameView.setVisibility(View.GONE);
        }
        familyNameView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        familyNameView.setText(spaceOutLetters(toHalfWidth(familyName)));
        adapter.setOnItemClickListener(this);

        updateGradeBackground();

    }

    /**
     * Implemented by the host screen to learn when the list is shown or hidden and which room to
     * open.
     */
    public interface IFamilyEntenRoom {
        void onHidden();

        void onShown();

        void onEnterRoom(LiveModel liveModel);

    }

    public interface IShowFamilyListFragment {
        void onBeforeShow();
    }

}
