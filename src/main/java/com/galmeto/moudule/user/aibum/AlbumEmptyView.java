/*
 * Shows a white overlay for album states such as no network or no photos, hidden until
 * setErrorType picks a state. setErrorType shows the view, swaps the image and tips, and sets
 * whether taps pass on to the listener given through setOnEmptyClickListener. The errorType field
 * links setErrorType, onClick and the setVisibility override: any hide through setVisibility(GONE)
 * sets it to 3, so getErrorType reports 3 whenever the overlay has been hidden.
 */
package com.galmeto.moudule.user.aibum;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.quararen.ut.AppCache;
import com.quararen.ut.NetUtil;
import com.galmeto.base.widget.IEmptyView;
import com.galmeto.moudule.user.R;

public class AlbumEmptyView extends FrameLayout implements View.OnClickListener, IEmptyView {
    /**
     * onClick returns at once while this is false; state 1 clears it and states 2 and 4 set it
     * again.
     */
    private boolean clickEnabled = true;
    private String tips = "";
    ImageView emptyImage;
    TextView tipsText;
    private View.OnClickListener externalClickListener;
    /**
     * Holds 3 right after construction, because initView hides the view through the overridden
     * setVisibility.
     */
    private int errorType;

    public AlbumEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_album_empty, this);
        // Starts hidden, which through the override also marks errorType as 3 before any state is
        // chosen.
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
        // Both the whole overlay and the image send taps to onClick, so either one can reach the
        // external listener.
        setOnClickListener(this);
        emptyImage = findViewById(R.id.iv_empty_img);
        tipsText = findViewById(R.id.tv_empty_tips);
        emptyImage.setOnClickListener(this);
    }
    public int getErrorType() {
        return errorType;
    }

    /**
     * 设置图片
     * @param resId
     */
    public void setEmptyImageResource(int resId) {
        emptyImage.setImageResource(resId);
    }

    /**
     * 设置提示
     * @param resId
     */
    public void setEmptyTipsResource(@StringRes int resId) {
        setTips(getContext().getString(resId));
    }

    /**
     * 设置提示
     *
     * @param text
     */
    public void setTips(String text) {
        tips = text;
        // The tips string is stored even when no TextView is found, and the text is applied only
        // if the view exists.
        if (tipsText != null) {
            tipsText.setText(text);
        }
    }

    /**
     * 设置空布局有效的点击事件
     *
     * @param listener
     */
    public void setOnEmptyClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(clickEnabled == false){
            return;
        }
        if (errorType == 1) {  //没网络不跳转界面
            Toast.makeText(AppCache.getContext(), "TODO, Network Settings", Toast.LENGTH_LONG);
        } else {
            // With no listener set, taps in states 2 and 4 do nothing.
            if (externalClickListener != null) {
                externalClickListener.onClick(v);
            }
        }
    }

    @Override
    public void setErrorType(int type) {
        // Shown before the switch so case 3 can hide it again; an unknown code leaves the view
        // visible with its earlier image and tips.
        setVisibility(VISIBLE);
        NetUtil.checkNetwork(getContext());
        switch (type) {
            case 1: // no network
                errorType = 1;
                tipsText.setVisibility(GONE);
                // The picture is set as the ImageView background, so an image given through
                // setEmptyImageResource would draw on top of it.
                emptyImage.setBackgroundResource(com.galmeto.base.R.drawable.pic_empty_network);
                emptyImage.setVisibility(VISIBLE);
                clickEnabled = false;
                break;

            case 3: // hide
                setVisibility(GONE);
                break;

            // Cases 2 and 4 run the same steps and differ only in the code they store, which
            // callers can read back through getErrorType.
            case 2:
                errorType = 2;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                tipsText.setVisibility(VISIBLE);
                placeholder();
                clickEnabled = true;
                break;

            case 4:
                errorType = 4;
                emptyImage.setBackgroundResource(R.drawable.ic_no_photo_inner);
                emptyImage.setVisibility(VISIBLE);
                tipsText.setVisibility(VISIBLE);
                placeholder();
                clickEnabled = true;
                break;

            default:
                break;
        }
    }
    private void placeholder() {
    }
    @Override
    public void setVisibility(int visibility) {
        // Every hide, whether from a caller or from case 3, marks errorType as 3, while showing
        // the view keeps the stored code.
        if (visibility == GONE) {
            errorType = 3;
        }
        super.setVisibility(visibility);
    }

}
