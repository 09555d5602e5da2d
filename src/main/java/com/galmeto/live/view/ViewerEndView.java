/*
 * Builds the screen a viewer sees when a live show ends, from an inflated layout holding the
 * anchor's name, avatar, a blurred cover and a back button. Every constructor runs initView, so
 * the child views exist before setAnchorInfo is called. Back taps are forwarded to the
 * ClickBackListener if one is set.
 */
package com.galmeto.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.utils.GlideBlurformation;
import com.galmeto.live.R;

public class ViewerEndView extends RelativeLayout{


    public ViewerEndView(Context context) {
        super(context);
        initView(context);
    }

    ClickBackListener clickBackListener;
    public void setClickBackListener(ClickBackListener clickBackListener){
        this.clickBackListener =  clickBackListener;
    }

    TextView     nameText;
    ImageView avatarImage;
    ImageView coverImage;
    TextView     backButton;
    Context      context;

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.viewer_end, this);
        avatarImage = findViewById(R.id.ivAnchorAvatar);
        coverImage = findViewById(R.id.ivCover);
        nameText = findViewById(R.id.tvAnchorName);
        backButton = findViewById(R.id.btnBack);
        // The listener is read at tap time, so setting it after construction still takes effect;
        // with none set the tap does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickBackListener != null) {
                    clickBackListener.onBack();
                }
            }
        });
    }



    public void setAnchorInfo(String name,String icon) {
        nameText.setText(name);
        ImageLoader.with(this)
                .load(icon)
                .into(avatarImage);

        // The same icon URL feeds the cover, loaded through Glide with a GlideBlurformation
        // transform built with 20 instead of being shown plainly.
        Glide.with(this)
                .load(icon).apply(RequestOptions.bitmapTransform(new GlideBlurformation(context,20))).into(coverImage);

    }

    public ViewerEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewerEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface ClickBackListener {
        void onBack();
    }
}
