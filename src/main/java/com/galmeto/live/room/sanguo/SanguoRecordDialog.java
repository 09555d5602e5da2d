/*
 * Shows a dialog whose grid turns a fetched list of round results into rows of three image cells.
 * onCreate inflates the layout, wires the close button, creates a handler and subscribes to the
 * room repository's record source. onRecordReceived expands each accepted result into three 0/1
 * cells in resultList and queues a handler message. That message's callback attaches a new
 * RecordAdapter, which then reads resultList cell by cell. A tap outside the content view
 * dismisses the dialog only when both cancel flags are set.
 */
package com.galmeto.live.room.sanguo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.galmeto.base.bean.RecordBean;
import com.galmeto.base.constants.CodeConstantKt;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.live.R;
import com.galmeto.live.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SanguoRecordDialog extends Dialog {
    /**
     * Kept alongside the Dialog's own setting because onTouchEvent checks it again for its own
     * outside-tap dismissal.
     */
    private boolean canceledOnOutsideTouch;
    private boolean cancelableOnBack;
    /**
     * Flat list of cells, three per result, where a 1 marks the winning column and a 0 marks the
     * others; this class only appends to it and never clears it.
     */
    private List<Integer> resultList = new ArrayList<>();
    private MyGridView recordGrid;
    class RecordAdapter extends BaseAdapter{

        class ViewHolder{
            ImageView resultImage;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = View.inflate(getContext(),R.layout.sanguo_gridview_item,null);
                holder = new ViewHolder();
                holder.resultImage = convertView.findViewById(R.id.iv_result);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast assumes the adapter is only attached to a MyGridView; when its skipRender
            // flag is set, the cell is returned without its image being set.
            MyGridView girdView = (MyGridView) parent;
            if (girdView.skipRender) {
                return convertView;
            }

            // Any nonzero cell shows the success image and a 0 cell shows the failed one.
            if (resultList.get(position) == 0){
                holder.resultImage.setImageResource(R.drawable.sanguo_record_failed);
            }else {
                holder.resultImage.setImageResource(R.drawable.sanguo_record_successed);
            }

            return convertView;
        }
    }

    /**
     * Edges count as inside; the hit rect is in the parent's coordinates and is compared directly
     * with the event's own x and y.
     */
    private boolean isTouchInside(View view,MotionEvent event){
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (event.getX() >= rect.left && event.getX() <= rect.right && event.getY() >= rect.top && event.getY() <= rect.bottom){
            return true;
        }
        return false;
    }

    /**
     * layoutResID is only stored here and inflated later in onCreate.
     */
    public SanguoRecordDialog(Context context, int layoutResID, boolean cancelable, boolean canceledOnOutsideTouch) {
        super(context);
        layoutResId = layoutResID;
        cancelableOnBack = cancelable;
        setCancelable(cancelable);
        this.canceledOnOutsideTouch = canceledOnOutsideTouch;
        setCanceledOnTouchOutside(canceledOnOutsideTouch);
    }

    private RecordBean recordBean;
    /**
     * onRecordReceived posts through the weak reference, while recordHandler keeps a strong
     * reference so the handler stays reachable while the dialog lives.
     */
    private WeakReference<Handler> handlerRef;
    private Handler recordHandler;

    /**
     * Results arriving after the dialog is hidden are ignored, as is any response whose code is
     * not CODE_OK. sendToTarget only queues message 1; the grid gets its adapter when the handler
     * processes it, and the adapter reads resultList at that point. Example: data [2, 1] gives
     * cells 0,1,0 then 1,0,0. Values other than 1, 2 or 3 add no cells.
     */
    private void onRecordReceived(RecordBean bean) throws Exception {
        if (!isShowing()){
            return;
        }
        recordBean = bean;
        if (recordBean != null && bean.getCode() == CodeConstantKt.CODE_OK){
            if (handlerRef != null && handlerRef.get() != null){
                handlerRef.get().obtainMessage(1).sendToTarget();
            }
            List<Integer> list = recordBean.getData();
            // An empty result list has still queued the adapter message above, so the grid is set
            // up with whatever cells already exist.
            if (list.isEmpty()){
                return;
            }

            if (list.get(0) == 1){
                resultList.add(0,1);
                resultList.add(1,0);
                resultList.add(2,0);
            }else if (list.get(0) == 2){
                resultList.add(0,0);
                resultList.add(1,1);
                resultList.add(2,0);
            }else if ((list.get(0) == 3)){
                resultList.add(0,0);
                resultList.add(1,0);
                resultList.add(2,1);
            }
            // Elements after the first use the same 1/2/3 mapping, each appended as three cells at
            // the current end.
            for (int i = 1;i<list.size();i++){
                int base = resultList.size();
                if (list.get(i) == 1){
                    // The insert index is the current end of the list, after the cells already added.
                    resultList.add(base,1);
                    resultList.add(base+1,0);
                    resultList.add(base+2,0);
                } else if (list.get(i) == 2) {
                    resultList.add(base,0);
                    resultList.add(base+1,1);
                    resultList.add(base+2,0);
                } else if (list.get(i) == 3) {
                    resultList.add(base,0);
                    resultList.add(base+1,0);
                    resultList.add(base+2,1);
                }
            }
        }
    }

    private int layoutResId;
    private View hostView;

    /**
     * The content frame of the decor view becomes hostView, which serves both the view lookups
     * below and the outside-touch test.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        if (getWindow()!= null){
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            hostView = getWindow().getDecorView().findViewById(android.R.id.content) ;
        }
        ((ImageView)(hostView.findViewById(R.id.iv_close))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        recordGrid = hostView.findViewById(R.id.record_gridview);
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                recordGrid.setAdapter(new RecordAdapter());
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
        handlerRef = new WeakReference<>(handler);
        recordHandler = handler;
        // Errors from the record source go to an empty handler, so a failed load leaves the grid
        // without an adapter.
        ReposityManager.getInstance().getRepository(RoomReposity.class)
                .getSanguoRecord()
                .subscribe(this::onRecordReceived, throwable -> { });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up events are considered, and only when both outside-touch and back
        // cancellation were enabled in the constructor.
        if (canceledOnOutsideTouch && cancelableOnBack && event.getAction() == MotionEvent.ACTION_UP){
            if (!isTouchInside(hostView,event)){
                dismiss();
            }
        }
        // Every touch reaching the dialog is reported as consumed, whether or not it dismissed it.
        return true;

    }
}
