/*
 * A dialog whose layout is passed in and must contain iv_close and recyclerview views. onCreate
 * builds a list whose rows show each item's nickname and coin, then subscribes to one of two
 * repository calls: camp 0 calls getOutComeList for the anchor id, and any other camp calls
 * getBetonList with the camp as a string. The rows are filled only if the dialog is still showing
 * and the data is not null when the result arrives; errors are ignored.
 */
package com.galmeto.live.room.sanguo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.base.bean.OutComeBean;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.quararen.frame.mvvm.architecture.ReposityManager;

import java.util.ArrayList;

/**
 * The anchor's list of a round: camp 0 lists the last winners, camps 1-3 the bets placed on that
 * camp; fetched when the dialog is created.
 */
public class OutComeListDialog extends Dialog {
    private final int layoutResId;
    private final String auid;
    private final int camp;

    public OutComeListDialog(Activity activity, int layoutResID, boolean cancelable, boolean canceledOnOutsideTouch, String auid, int camp) {
        super(activity);
        this.layoutResId = layoutResID;
        this.auid = auid;
        this.camp = camp;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnOutsideTouch);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<OutComeBean.Item, BaseViewHolder> adapter =
                new BaseQuickAdapter<OutComeBean.Item, BaseViewHolder>(android.R.layout.simple_list_item_1, new ArrayList<>()) {
                    @Override
                    protected void convert(BaseViewHolder helper, OutComeBean.Item item) {
                        // Two spaces separate name and coin, so nickname A with coin 300 reads "A
                        // 300".
                        helper.setText(android.R.id.text1, item.nickname + "  " + item.coin);
                    }
                };
        list.setAdapter(adapter);
        RoomReposity repo = ReposityManager.getInstance().getRepository(RoomReposity.class);
        (camp == 0 ? repo.getOutComeList(auid) : repo.getBetonList(auid, String.valueOf(camp)))
                .subscribe(bean -> {
                    // A result that arrives after the dialog was dismissed is dropped, so a closed
                    // dialog is never filled.
                    if (isShowing() && bean.data != null) {
                        adapter.setNewData(bean.data);
                    }
                }, e -> { });
    }
}
