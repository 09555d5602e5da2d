/*
 * A dialog that tells the user why a gift is locked and offers cancel and confirm buttons. The
 * constructor loads the open and close animations, and the close animation's end posts a dismiss.
 * onCreate inflates the layout, lets an optional HandleViewEvent adjust it, and then sets the tip
 * text and rank icon through getParseLockType. Each button calls the Callback and then dismisses.
 * onStart plays the open animation on llRoot. When outside-touch cancel is on, onTouchEvent
 * dismisses on a finger-up outside the content view.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.base.R;

public class VipChargeDialog extends Dialog {

    private Callback mcallback;
    private boolean canceledOnTouchOutside;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    LinearLayout llRoot;
    private String mLooktype;
    private HandleViewEvent mHandViewEvent;

    public VipChargeDialog(Context context, String lookType, boolean canceledOnTouchOutside, Callback callback) {
        super(context, R.style.alert_dialog);
        mcallback = callback;
        mLooktype = lookType;

        setCancelable(true);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        // The flag goes to Dialog and is also kept for the check in onTouchEvent.
        setCanceledOnTouchOutside(canceledOnTouchOutside);



        // The casts need both animation resources to have a set as their root.
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs dismiss after the animation callback has returned, not inside it.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

        });

    }

    /**
     * Compares the event with the view's hit rect, which is in the parent's coordinates; edges
     * count as inside, so with left 0 and right 100, x = 100 is in range.
     */
    private boolean inRangeOfView2(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom) {
            return false;
        }
        return true;
    }

    public interface Callback {

        void onOK();

        void onCancel();
    }

    public interface HandleViewEvent{
        void handleView(View contentView);
    }

    /**
     * Returns the tip text for a lock type, and for each rank type also sets the matching rank
     * icon. "chongzhi" and unknown types leave the icon unchanged. type must not be null, since
     * switching on a null String throws NullPointerException.
     */
    public String getParseLockType(String type, ImageView iv_vip_level){
        switch (type){
            case "chongzhi"://完成首充可赠送该礼物
                return "完成首充可赠送该礼物";
            case "qishi"://成为骑士可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_knight);
                return "成为骑士可赠送该礼物";
            case "zijue"://成为子爵可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_viscount);
                return "成为子爵可赠送该礼物";
            case "bojue"://成为伯爵可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_earl);
                return "成为伯爵可赠送该礼物";
            case "nanjue"://成为男爵可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_baron);
                return "成为男爵可赠送该礼物";
            case "houjue"://成为侯爵可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_marquis);
                return "成为侯爵可赠送该礼物";
            case "gongjue"://成为公爵可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_duke);
                return "成为公爵可赠送该礼物";
            case "junwang"://成为君王可赠送该礼物
                iv_vip_level.setImageResource(R.drawable.noble_icon_identity_king);
                return "成为君王可赠送该礼物";
            default://"该礼物需要解锁"
                return "该礼物需要解锁";
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_charge_tips);
        // handleView gets the content view before the fields below are looked up and bound, so
        // changes it makes to text or clicks can be overwritten.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (mHandViewEvent != null){
            mHandViewEvent.handleView(mDialogView);
        }
        TextView imageView = mDialogView.findViewById(R.id.btn_cancel);
        Button btn_confirm = mDialogView.findViewById(R.id.btn_confirm);
        TextView tv_tittle = mDialogView.findViewById(R.id.tv_tittle);
        ImageView iv_vip_level = mDialogView.findViewById(R.id.iv_vip_level);

        llRoot = mDialogView.findViewById(R.id.llRoot);

        String tipText = getParseLockType(mLooktype, iv_vip_level);
        tv_tittle.setText(tipText);

        // Cancel calls onCancel and confirm calls onOK, each before dismiss.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallback != null)
                    mcallback.onCancel();
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mcallback != null)
                    mcallback.onOK();
                dismiss();
            }
        });

    }



    @Override
    protected void onStart() {
        // llRoot is set in onCreate, which runs before onStart, so it is already present here.
        llRoot.startAnimation(mModalInAnim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a finger-up outside the content view dismisses. Every touch event is reported as
        // handled.
        if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            if (!inRangeOfView2(mDialogView, event)) {
                dismiss();
            }
        }
        return true;
    }
    /**
     * The listener is only read in onCreate, so it has to be set before the dialog is first shown.
     */
    public void setListener(HandleViewEvent listener) {
        this.mHandViewEvent = listener;

    }
}
