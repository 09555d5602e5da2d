/*
 * Arranges three AvatarView slots in a row and fills them from an ordered list of PKAvatarBean.
 * setAvatars puts the first bean at one end and the third at the other, swapping ends when
 * reversed, while the second always goes in the middle. playAnimation then animates whichever end
 * slot received the first bean, and a click on any slot reports that slot's bean through CallBack.
 * setAvatars should run before playAnimation, so the reversed flag matches the layout.
 */
package com.galmeto.live.room.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.live.R;

import java.util.List;

public class PKAvatarView extends LinearLayout implements View.OnClickListener {

    Context context;
    AvatarView firstAvatar;
    AvatarView secondAvatar;
    AvatarView thirdAvatar;

    /**
     * First bean of the latest non-empty list, kept whichever slot shows it.
     */
    PKAvatarBean firstBean;
    public PKAvatarBean getFirstBean() {
        return firstBean;
    }


    CallBack callBack;
    /**
     * Written by setAvatars and read by playAnimation, so the animation targets the slot holding
     * the first bean.
     */
    boolean reversed;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack{
        void onAvatarClick(PKAvatarBean bean);

    }


    public void setAvatars(List<PKAvatarBean>beans, boolean reversed) {
        // A null list changes nothing; an empty list still updates reversed but leaves firstBean
        // and the slots untouched.
        if(beans == null)
            return;
        this.reversed = reversed;
        if(beans!=null && !beans.isEmpty()){
            firstBean = beans.get(0);
            final int size = beans.size();
            // Example: beans [A, B, C] with reversed false fill the slots as A, B, C; with
            // reversed true they become C, B, A.
            if(size>=1) {
                if (reversed) {
                    thirdAvatar.setBean(beans.get(0));
                } else {
                    firstAvatar.setBean(beans.get(0));
                }
            }
            // With fewer than three beans, slots beyond the list keep their earlier bean; for
            // example, a two-item list leaves the far end slot as it was.
            if(size>=2)
                secondAvatar.setBean(beans.get(1));
            if(size>=3){
                if (reversed) {
                    firstAvatar.setBean(beans.get(2));
                } else {
                    thirdAvatar.setBean(beans.get(2));
                }
            }


        }

    }

    /**
     * Uses the reversed flag from the last setAvatars call; before any call it is false, so the
     * first slot animates.
     */
    public void playAnimation(AvatarView.Callback callback) {
        if (reversed) {
            thirdAvatar.playEnterAnimation(callback);
        } else {
            firstAvatar.playEnterAnimation(callback);
        }

    }


    public PKAvatarView(Context context) {
        super(context);
        initView(context);
    }

    public PKAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PKAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three slots are looked up once and share this view as their click listener, so onClick
     * tells them apart by identity.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pk_avatar_view, this);
        firstAvatar = findViewById(R.id.avatarView1);
        secondAvatar = findViewById(R.id.avatarView2);
        thirdAvatar = findViewById(R.id.avatarView3);
        firstAvatar.setOnClickListener(this);
        secondAvatar.setOnClickListener(this);
        thirdAvatar.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each branch sends that slot's current bean, which may be null if setAvatars never filled
        // it; with no callback set, clicks are ignored.
        if (v == firstAvatar) {
            if (callBack != null) {
                callBack.onAvatarClick(firstAvatar.getBean());
            }
        } else if (v == secondAvatar) {
            if (callBack != null) {
                callBack.onAvatarClick(secondAvatar.getBean());
            }
        } else if (v == thirdAvatar) {
            if (callBack != null) {
                callBack.onAvatarClick(thirdAvatar.getBean());
            }
        }

    }
}
