/*
 * Lets the user look up an anchor by id and start a PK with them. The keyboard's search action
 * trims the input and asks PKListViewModel for page 1. Results arrive on listResult, replace the
 * list shown by PKSelectAdapter and toggle the empty view. Tapping an item's PK action reports
 * that anchor to the PKInterface callback, which the dialog sets before adding this fragment. The
 * back button removes the fragment from the manager that holds it.
 */
package com.galmeto.live.room.pk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quararen.toast.ToastUtil;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.CommonEmptyView;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PkSearchFragment extends BaseFragment<PKListViewModel> implements View.OnClickListener {
    RecyclerView recyclerView;
    PKSelectAdapter adapter;
    CommonEmptyView emptyView;
    ImageView backButton;
    EditText idInput;
    /**
     * Shared with the adapter and changed in place, so it must be followed by
     * notifyDataSetChanged.
     */
    List<PKLiveAnchorBean> anchors = new ArrayList<>();
    PKInterface callback;

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_search_select;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.pkRecyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        emptyView.setEmptyTips(R.string.seach_anchor_for_pk);
        // Visible from the start with the search prompt, until the first result arrives.
        emptyView.setVisibility(View.VISIBLE);
        backButton = view.findViewById(R.id.ivBack);
        idInput = view.findViewById(R.id.etPKid);
        backButton.setOnClickListener(this);
        idInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utility.closeKeybord(idInput, getContext());
                    String id = idInput.getText().toString().trim();
                    // Input that is blank after trimming shows a toast and sends no request.
                    if (!TextUtils.isEmpty(id)) {
                        // Always asks for page 1; load-more is turned off below, so no later page
                        // is ever requested.
                        viewModel.searchAnchors(id, 1);
                    } else {
                        ToastUtil.show(getActivityContext(), "请输入要搜索的主播ID");
                    }
                    return true;
                }
                return false;
            }
        });

        adapter = new PKSelectAdapter(R.layout.item_pk_select, this.anchors);
        adapter.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setPkCallback(new PKSelectAdapter.PkCallback() {
            @Override
            public void onStartPk(PKLiveAnchorBean bean) {
                if (callback != null) {
                    callback.onAnchorChosen(bean);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {

    }

    @Override
    protected void observeLiveData() {
        // The fragment is the lifecycle owner, so results are delivered only while it is started.
        viewModel.listResult.observe(this, this::onSearchResult);
    }

    private void onSearchResult(CommonListResult<PKLiveAnchorBean> listResult) {
        // A null result is ignored, leaving the previous list and empty view as they were.
        if (listResult != null) {
            // Clearing first makes each search replace the previous results instead of adding to
            // them.
            anchors.clear();
            if (listResult.data.isEmpty()) {
                // An empty result swaps in a different tip text and shows the empty view again.
                emptyView.setEmptyTips("该主播不在線或未在直播");
                emptyView.setVisibility(View.VISIBLE);
            } else {
                anchors.addAll(listResult.data);
                emptyView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(PKInterface callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The holding manager is the dialog's child manager, and the tag is the one the dialog
        // gave when adding this page. Allowing state loss keeps a tap made after the state was
        // saved from failing.
        if (v == backButton && getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
